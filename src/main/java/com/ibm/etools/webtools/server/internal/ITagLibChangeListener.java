/*
 * Argument-free callback, so a listener learns nothing of what changed.
 */
package com.ibm.etools.webtools.server.internal;

public interface ITagLibChangeListener {
	
	public void taglibDirectiveChanged();
}
