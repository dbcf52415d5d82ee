/*
 * Stand-in for the J2EE tooling's application.xml resource (outside this product).
 */
package com.ibm.etools.application;

import com.ibm.etools.ear.earproject.EARNatureRuntime;

public class ApplicationResource {
	private final EARNatureRuntime nature;

	public ApplicationResource(EARNatureRuntime nature) {
		this.nature = nature;
	}

	/** The application the file holds, or null when it holds none. */
	public Application getApplication() {
		return nature.hasApplication() ? new Application(nature) : null;
	}
}
