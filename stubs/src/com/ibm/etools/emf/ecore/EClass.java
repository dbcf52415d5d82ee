/*
 * Stand-in for the IBM EMF class of a model object (outside this product): names the type.
 */
package com.ibm.etools.emf.ecore;

public class EClass {
	private final String name;

	public EClass(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
