/*
 * Stand-in for the links collection's plain collector notifier (outside this product).
 */
package com.ibm.etools.linkscollection.collection;

import java.util.ArrayList;
import java.util.Iterator;

import com.ibm.etools.linksmanagement.collection.ILinkCollectorListener;
import com.ibm.etools.linksmanagement.collection.ILinkCollectorNotifier;

public class BasicLinkCollectorNotifier implements ILinkCollectorNotifier {

	private final ArrayList fListeners = new ArrayList();

	public synchronized void addListener(ILinkCollectorListener listener) {
		if (!fListeners.contains(listener))
			fListeners.add(listener);
	}

	public synchronized void removeListener(ILinkCollectorListener listener) {
		fListeners.remove(listener);
	}

	/** Tells every listener that collection is over. */
	public void cleanup() {
		ArrayList copy;
		synchronized (this) {
			copy = new ArrayList(fListeners);
		}
		for (Iterator it = copy.iterator(); it.hasNext();)
			((ILinkCollectorListener) it.next()).end();
	}
}
