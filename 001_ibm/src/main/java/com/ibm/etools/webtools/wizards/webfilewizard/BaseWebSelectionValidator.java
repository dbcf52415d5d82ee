package com.ibm.etools.webtools.wizards.webfilewizard;

import com.ibm.etools.webtools.nls.ResourceHandler;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Tells whether a container can take web files: it must be in an open web project.
 */
public class BaseWebSelectionValidator {

	/**
	 * @return null if the container can be used, otherwise the reason why not
	 */
	public static String whyCanINotUseWeb(IContainer container) {
		IProject project = container.getProject();
		try {
			if (project != null && project.isOpen()
				&& (project.hasNature("com.ibm.etools.j2ee.WebNature") || project.hasNature("com.ibm.etools.j2ee.StaticWebNature"))) //$NON-NLS-1$ //$NON-NLS-2$
				return null;
		} catch (CoreException e) {
		}
		return ResourceHandler.getString("Web_Project_does_not_exist_1"); //$NON-NLS-1$
	}
}
