package com.ibm.iwt.webproject;

/**
 * What a web project feature knows of the project being made.
 */
public interface IWebProjectWizardInfo {
	/**
	 * Returns the name of the project being made.
	 */
	String getProjectName();
}
