/*
 * Stand-in for the J2EE tooling's application model (outside this product): the modules that an
 * EAR project's application.xml lists.
 */
package com.ibm.etools.application;

import com.ibm.etools.ear.earproject.EARNatureRuntime;

import org.eclipse.core.runtime.CoreException;

public class Application {
	private final EARNatureRuntime nature;

	public Application(EARNatureRuntime nature) {
		this.nature = nature;
	}

	/** The module of the URI, given as its URI, or null when the application does not list it. */
	public Object getModule(String uri) {
		try {
			return nature.getModuleURIs().contains(uri) ? uri : null;
		} catch (CoreException e) {
			return null;
		}
	}
}
