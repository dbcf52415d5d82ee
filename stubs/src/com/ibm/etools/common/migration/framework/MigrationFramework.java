/*
 * Stand-in for the migration framework (com.ibm.etools.common.migration), outside this product:
 * runs the migration steps registered under the extension point
 * com.ibm.etools.webtools.migrations on a project.
 */
package com.ibm.etools.common.migration.framework;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;

public class MigrationFramework {
	private MigrationFramework() {
	}

	/**
	 * Runs each registered step that has files to change in the project, after the files are made
	 * writable; returns the steps' statuses.
	 */
	public static IStatus migrate(IProject project, IProgressMonitor monitor) throws CoreException {
		MultiStatus result = new MultiStatus("com.ibm.etools.webtools", 0, "Migration of " + project.getName(), null); //$NON-NLS-1$ //$NON-NLS-2$
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.etools.webtools.migrations"); //$NON-NLS-1$
		for (int i = 0; i < elements.length; i++) {
			AbstractMigration migration = (AbstractMigration) elements[i].createExecutableExtension("class"); //$NON-NLS-1$
			List<IFile> files = migration.getResourcesToChange(project, monitor);
			if (files == null || files.isEmpty())
				continue;
			IStatus edit = ResourcesPlugin.getWorkspace().validateEdit(files.toArray(new IFile[files.size()]), null);
			result.add(edit.isOK() ? migration.migrate(project, monitor) : edit);
		}
		return result;
	}
}
