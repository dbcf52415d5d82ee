package com.ibm.itp.wt.nature;

import org.eclipse.core.resources.IProject;

/**
 * A Java project that a web project holds as a JAR file in WEB-INF/lib.
 */
public interface ILibModule {
	/**
	 * The file name of the jar inside WEB-INF/lib.
	 */
	String getJarName();

	/**
	 * The name of the Java project the jar stands for.
	 */
	String getProjectName();

	IProject getProject();
}
