/*
 * Stand-in for the taglib registry of a web project (com.ibm.etools.taglib), outside this product.
 */
package com.ibm.etools.taglib;

public interface ITaglibRegistry {
	/** The taglib known under the URI, or under the "/"-rooted path of its TLD; null if none. */
	ITaglibInfo getTaglib(String uri);

	/** The taglibs the pages of the document root can use. */
	ITaglibInfo[] getVisibleTaglibs();
}
