/*
 * Wraps a web project as a deployable. The constructor finds the project's web nature through
 * WebNatureRuntimeUtilities and calls setDeployable on it with itself. exists requires both an
 * existing project resource and the web nature. getRootFolder maps the nature's root publishable
 * folder to a project-relative path.
 */
package com.ibm.etools.webtools.server;

import com.ibm.etools.server.core.model.IDeployableProject;
import com.ibm.etools.server.core.util.DeployableProject;
import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.IWebNatureConstants;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public class WebDeployable extends DeployableProject implements IDeployableProject, IWebNatureConstants {
	public WebDeployable(IProject project) {
		super(project);
		// Runs inside the constructor, so an overriding getWebNature or setWebNature runs before
		// subclass fields are set; a null nature throws NullPointerException here.
		setWebNature(getWebNature());
	}

	protected IBaseWebNature getWebNature() {
		return WebNatureRuntimeUtilities.getRuntime(project);
	}

	public String getFactoryId() {
		return "com.ibm.etools.webtools.server";
	}

	protected void setWebNature(IBaseWebNature wn) {
		wn.setDeployable(this);
	}

	public boolean exists() {
		if (getProject() != null && ((IResource) getProject()).exists()) {
			try {
				return project.hasNature("com.ibm.etools.j2ee.WebNature");
			} catch (Exception e) { 
				// A failing hasNature check is printed and then falls through to false.
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public IPath getRootFolder() {
		// The nature is looked up again on every call, not kept from the constructor.
		return ((IResource) getWebNature().getRootPublishableFolder()).getProjectRelativePath();
	}
}
