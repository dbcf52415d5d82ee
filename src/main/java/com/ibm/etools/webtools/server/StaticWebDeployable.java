package com.ibm.etools.webtools.server;

import org.eclipse.core.resources.IProject;

/**
 * The server deployable of a static web project: its web content folder.
 */
public class StaticWebDeployable extends WebDeployable {

	public StaticWebDeployable(IProject project) {
		super(project);
	}

	public String getFactoryId() {
		return "com.ibm.etools.webtools.server.static"; //$NON-NLS-1$
	}

	public boolean exists() {
		try {
			// exists() is checked first, so hasNature is reached only for an existing project; any
			// exception, such as from a closed project, reads as false.
			return getProject().exists() && getProject().hasNature("com.ibm.etools.j2ee.StaticWebNature"); //$NON-NLS-1$
		} catch (Exception e) {
			return false;
		}
	}
}
