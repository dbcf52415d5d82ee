/*
 * Contract for one JSP validation stage: execute runs it over inputs for a project and classpath,
 * getResult returns the findings, and getType reports which stage it is.
 */
package com.ibm.etools.validation.jsp;

import com.ibm.etools.validation.IReporter;

import java.util.Collection;

import org.eclipse.core.resources.IProject;

public interface IJspValidationOperation {

	public static int JSP_TRANSLATION = 0;

	public static int JAVA_COMPILATION = 1;

	public void execute(
		Collection jspFiles,
		IProject aProject,
		String classpath,
		IReporter reporter);

	public Collection getResult();

	public int getType();

}
