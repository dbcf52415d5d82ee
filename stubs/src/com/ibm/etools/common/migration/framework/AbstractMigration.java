/*
 * Stand-in for a migration step of the migration framework (com.ibm.etools.common.migration),
 * outside this product.
 */
package com.ibm.etools.common.migration.framework;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractMigration {
	/** The files that migrate would change in the project; null or empty when none. */
	public abstract List<IFile> getResourcesToChange(IProject project, IProgressMonitor monitor);

	public abstract IMigrationStatus migrate(IProject project, IProgressMonitor monitor);
}
