package com.ibm.etools.webtools.wizards.webfilewizard;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;

import org.eclipse.core.resources.IContainer;

/**
 * Tells whether a container can take web files: it must be in an open web project.
 */
public class BaseWebSelectionValidator {

	/**
	 * @return null if the container can be used, otherwise the reason why not
	 */
	public static String whyCanINotUseWeb(IContainer container) {
		// Either a J2EE or a static web runtime is enough; a closed project has neither, so it is
		// rejected.
		if (container.getProject() != null && WebNatureRuntimeUtilities.getRuntime(container.getProject()) != null)
			return null;
		return ResourceHandler.getString("Web_Project_does_not_exist_1"); //$NON-NLS-1$
	}
}
