/*
 * Stand-in for the links builder's collector notifier (outside this product): the listeners it
 * holds are told when link collection is over.
 */
package com.ibm.etools.linksmanagement.collection;

public interface ILinkCollectorNotifier {
	void addListener(ILinkCollectorListener listener);

	void removeListener(ILinkCollectorListener listener);
}
