/*
 * Supplies deployables for projects that carry the static web nature. isValidDeployable accepts a
 * project only if hasNature reports that nature. createDeployable reuses the deployable already
 * stored on the nature, or else builds a StaticWebDeployable for the nature's project. Both
 * methods catch every exception, answering false or null instead.
 */
package com.ibm.etools.webtools.server;

import com.ibm.etools.server.core.model.IDeployableProject;
import com.ibm.etools.server.core.util.DeployableProjectFactoryDelegate;
import com.ibm.itp.wt.nature.IBaseWebNature;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

public class StaticWebDeployableFactory extends DeployableProjectFactoryDelegate {
	/**
	 * getFactoryId returns this constant.
	 */
	private static final String ID = "com.ibm.etools.webtools.server.static";
	
	public StaticWebDeployableFactory() {
		super();
	}
	
	public String getFactoryId() {
		return ID;
	}

	protected boolean isValidDeployable(IProject project) {
		try {
			return project.hasNature("com.ibm.etools.j2ee.StaticWebNature");
		} catch (Exception e) {
			return false;
		}
	}

	protected IDeployableProject createDeployable(IProject project) {
		try {
			IDeployableProject dc = null;
			IBaseWebNature wn = (IBaseWebNature) project.getNature("com.ibm.etools.j2ee.StaticWebNature");
			dc = (IDeployableProject) wn.getDeployable();
			// Runs only when the nature holds no deployable yet.
			if (dc == null)
				dc = new StaticWebDeployable(((IProjectNature) wn).getProject());
			return dc;
		} catch (Exception e) {
			// A missing nature, a failed cast or a null nature from getNature all end here as
			// null.
			return null;
		}		
	}
}
