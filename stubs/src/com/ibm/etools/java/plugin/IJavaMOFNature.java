/*
 * Stand-in for the Java model nature of the Java tooling (com.ibm.etools.java.plugin), outside
 * this product: the nature of a Java project, which the J2EE web nature extends.
 */
package com.ibm.etools.java.plugin;

import org.eclipse.core.resources.IProjectNature;

public interface IJavaMOFNature extends IProjectNature {
}
