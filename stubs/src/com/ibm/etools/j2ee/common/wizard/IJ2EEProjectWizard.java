/*
 * Stand-in for the J2EE tooling's project wizard interface (outside this product): what the
 * wizard pages ask their wizard.
 */
package com.ibm.etools.j2ee.common.wizard;

public interface IJ2EEProjectWizard {
	String getEARProjectName();

	String getModuleProjectName();
}
