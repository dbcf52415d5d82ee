/*
 * Stand-in for the J2EE tooling's EAR edit model (outside this product): the EAR project's
 * META-INF/application.xml, read through its EAR nature.
 */
package com.ibm.etools.ear.earproject;

import com.ibm.etools.application.Application;
import com.ibm.etools.application.ApplicationResource;

import org.eclipse.core.runtime.CoreException;

public class EAREditModel {
	private final EARNatureRuntime nature;

	EAREditModel(EARNatureRuntime nature) {
		this.nature = nature;
	}

	/** The resource of application.xml, or null when the file does not exist. */
	public ApplicationResource getApplicationXmiResource() {
		return nature.getApplicationXml().exists() ? new ApplicationResource(nature) : null;
	}

	/** The application, or null when application.xml is missing or holds none. */
	public Application getApplication() {
		ApplicationResource resource = getApplicationXmiResource();
		return resource != null ? resource.getApplication() : null;
	}

	/** Creates application.xml with an application that lists no modules. */
	public void makeDeploymentDescriptorWithRoot() throws CoreException {
		nature.writeNewApplication();
	}

	/** Gives the existing application.xml, which holds no application, an empty one. */
	public void makeRoot(ApplicationResource resource) throws CoreException {
		nature.writeNewApplication();
	}
}
