/*
 * Stand-in for the J2EE common archive model factory (outside this product): the model types
 * of the J2EE module archives, and the opening of a WAR file.
 */
package com.ibm.etools.commonarchive.impl;

import com.ibm.etools.archive.exception.OpenFailureException;
import com.ibm.etools.commonarchive.WARFile;
import com.ibm.etools.emf.ecore.EClass;

public class CommonarchiveFactoryImpl {
	private static final Package PACKAGE = new Package();
	private static final CommonarchiveFactoryImpl FACTORY = new CommonarchiveFactoryImpl();

	public static CommonarchiveFactoryImpl getActiveFactory() {
		return FACTORY;
	}

	/** Reads the WAR file at the path; a file that is not a zip cannot be opened. */
	public WARFile openWARFile(String path) throws OpenFailureException {
		return new WARFile(path);
	}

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
