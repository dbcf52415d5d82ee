/*
 * Stand-in for a project deployable of the old server tools (com.ibm.etools.server.core),
 * outside this product.
 */
package com.ibm.etools.server.core.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public interface IDeployableProject extends IDeployable {
	IProject getProject();

	/** The project relative folder whose contents are deployed. */
	IPath getRootFolder();
}
