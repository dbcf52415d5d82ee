/*
 * Node adapter contract with overloaded add and remove methods for two kinds of listener:
 * DOM-change listeners and taglib-change listeners.
 */
package com.ibm.etools.webtools.server.internal;

import org.eclipse.wst.sse.core.internal.provisional.INodeAdapter;

public interface HTMLModelChangeAdapter extends INodeAdapter {
	public void addListener(IHTMLModelChangeListener listener);
	
	public void removeListener(IHTMLModelChangeListener listener);

	public void addListener(ITagLibChangeListener listener);
	
	public void removeListener(ITagLibChangeListener listener);
	
}
