/*
 * Stand-in for the J2EE tooling's project name and location checks (outside this product).
 */
package com.ibm.etools.j2ee.common.wizard;

import com.ibm.etools.j2ee.common.nls.ResourceHandler;
import com.ibm.etools.j2ee.plugin.J2EEPlugin;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;

public class J2EEProjectValidation {

	/** The error for a missing or invalid name, or, when asked, for a project that exists. */
	public static String validateProjectName(String name, boolean mustNotExist) {
		if (name == null || name.trim().length() == 0)
			return ResourceHandler.getString("Project_name_must_be_speci_UI_"); //$NON-NLS-1$
		IStatus status = J2EEPlugin.getWorkspace().validateName(name, IResource.PROJECT);
		if (!status.isOK())
			return status.getMessage();
		if (mustNotExist && J2EEPlugin.getWorkspace().getRoot().getProject(name).exists())
			return ResourceHandler.getString("Project_exists_UI_", new Object[]{name}); //$NON-NLS-1$
		return null;
	}

	/** The error for a missing or relative location; the default location needs no check. */
	public static String validateProjectLocation(String location, boolean useDefault) {
		if (useDefault)
			return null;
		if (location == null || location.trim().length() == 0)
			return ResourceHandler.getString("Location_must_be_specified_UI_"); //$NON-NLS-1$
		if (!new Path(location).isAbsolute())
			return ResourceHandler.getString("Location_is_invalid_UI_", new Object[]{location}); //$NON-NLS-1$
		return null;
	}
}
