/*
 * Stand-in for the J2EE common archive model factory (outside this product): the model types
 * of the J2EE module archives.
 */
package com.ibm.etools.commonarchive.impl;

import com.ibm.etools.emf.ecore.EClass;

public class CommonarchiveFactoryImpl {
	private static final Package PACKAGE = new Package();

	public static Package getPackage() {
		return PACKAGE;
	}

	public static class Package {
		private final EClass warFile = new EClass("WARFile"); //$NON-NLS-1$

		public EClass getWARFile() {
			return warFile;
		}
	}
}
