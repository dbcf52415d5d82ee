/*
 * Stand-in for the J2EE tooling's module import wizard type (outside this product).
 */
package com.ibm.etools.j2ee.common.wizard;

public interface IJ2EEImportWizard extends IJ2EEProjectWizard {
}
