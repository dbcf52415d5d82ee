/*
 * Stand-in for the tag library registry's entry (outside this product).
 */
package com.ibm.etools.taglib;

import org.eclipse.core.resources.IProject;

public interface ITaglibInfo {
	/** The URI the tag library descriptor declares. */
	String getURI();

	/** Whether the descriptor belongs to a library project (a lib module) of the web project. */
	boolean isLibModule();

	/** The project that holds the descriptor. */
	IProject getSourceProject();
}
