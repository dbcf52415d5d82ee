package com.ibm.etools.webtools.server;

import com.ibm.etools.server.core.model.IDeployableProject;
import com.ibm.etools.server.core.util.DeployableProjectFactoryDelegate;

import org.eclipse.core.resources.IProject;

/**
 * Creates a LooseArchiveDeployable for each qualifying project and gives it the same id this
 * factory reports.
 */
public class LooseArchiveDeployableFactory extends DeployableProjectFactoryDelegate {
	private static final String ID = "com.ibm.etools.server.looseArchive";
	
	public LooseArchiveDeployableFactory() {
		super();
	}

	public String getFactoryId() {
		return ID;
	}

	/**
	 * A project qualifies only if it has the Java nature and lacks the web nature; any exception
	 * while checking makes it not qualify.
	 */
	protected boolean isValidDeployable(IProject project) {
		try {
			return project.hasNature("org.eclipse.jdt.core.javanature") && !project.hasNature("com.ibm.etools.j2ee.WebNature");
		} catch (Exception e) {
			return false;
		}
	}

	protected IDeployableProject createDeployable(IProject project) {
		return new LooseArchiveDeployable(project, ID);
	}
}
