package com.ibm.etools.validation.jsp;

import java.io.File;

import org.eclipse.core.resources.IProject;

/**
 * The Java side of a JSP being validated: the generated Java file and its text.
 */
public interface JavaContext {

	/**
	 * The Java file generated from the JSP, whose lines the compile results refer to.
	 */
	public File getJavaSource();

	/** The text of the Java file, with the line map comments. */
	public char[] getContents();

	public IProject getProject();
}
