/*
 * Stand-in for the tag library registry of a web project (outside this product).
 */
package com.ibm.etools.taglib;

public interface ITaglibRegistry {
	/** The tag libraries the web project's pages can use. */
	ITaglibInfo[] getVisibleTaglibs();
}
