/*
 * Stand-in for a loose archive of the application server tools (com.ibm.etools.websphere.tools),
 * outside this product: a Java project deployed as a jar from its output folder.
 */
package com.ibm.etools.websphere.tools.model;

import com.ibm.etools.server.core.model.IDeployableProject;

import org.eclipse.core.runtime.IPath;

public interface ILooseArchive extends IDeployableProject {
	/** The file-system location the archive runs from. */
	IPath getLocation();

	/** Whether the project holds binaries only. */
	boolean isBinary();
}
