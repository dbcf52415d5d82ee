/*
 * Stand-in for the common Java tooling's name environment (outside this product): the JDT batch
 * compiler's file system over the class path entries and the files being compiled.
 */
package com.ibm.etools.common.java;

import org.eclipse.jdt.internal.compiler.batch.FileSystem;

public class JavaNameEnvironment extends FileSystem {
	public JavaNameEnvironment(String[] classpath, String[] javaFiles) {
		super(classpath, javaFiles, null);
	}
}
