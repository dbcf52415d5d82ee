package com.ibm.etools.webtools.server.internal;

import org.eclipse.wst.sse.core.internal.provisional.INodeAdapter;
import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;

/**
 * An adapter that will house the tag library util that should be used for a given document
 */
public class TaglibUtilityAdapter implements INodeAdapter {

	public static final Class ADAPTER_KEY = TaglibUtilityAdapter.class;
	private TaglibPrefixUtil taglibPrefixUtil = null;
	
	/* (non-Javadoc)
	 * @see org.eclipse.wst.sse.core.internal.provisional.INodeAdapter#isAdapterForType(java.lang.Object)
	 */
	public boolean isAdapterForType(Object type) {
		// A null type throws here; only the class object itself matches, not subclasses.
		return type.equals(ADAPTER_KEY);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.sse.core.internal.provisional.INodeAdapter#notifyChanged(org.eclipse.wst.sse.core.internal.provisional.INodeNotifier, int, java.lang.Object, java.lang.Object, java.lang.Object, int)
	 */
	public void notifyChanged(INodeNotifier notifier, int eventType, Object changedFeature, Object oldValue, Object newValue, int pos) {
	}

	/**
	 * @return Returns the taglibPrefixUtil.
	 */
	public TaglibPrefixUtil getTaglibPrefixUtil() {
		return taglibPrefixUtil;
	}
	/**
	 * @param taglibPrefixUtil The taglibPrefixUtil to set.
	 */
	public void setTaglibPrefixUtil(TaglibPrefixUtil taglibPrefixUtil) {
		this.taglibPrefixUtil = taglibPrefixUtil;
	}
}
