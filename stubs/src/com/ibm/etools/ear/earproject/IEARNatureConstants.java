/*
 * Stand-in for the J2EE tooling's EAR nature ids (outside this product).
 */
package com.ibm.etools.ear.earproject;

public interface IEARNatureConstants {
	String NATURE_ID = "com.ibm.etools.j2ee.EARNature"; //$NON-NLS-1$
	String EAR13_NATURE_ID = "com.ibm.etools.j2ee.EAR13Nature"; //$NON-NLS-1$
	String[] NATURE_IDS = {NATURE_ID, EAR13_NATURE_ID};
}
