/*
 * Stand-in for the links builder's collector listener (outside this product).
 */
package com.ibm.etools.linksmanagement.collection;

public interface ILinkCollectorListener {
	/** Called once when link collection is over. */
	void end();
}
