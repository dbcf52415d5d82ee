package com.ibm.iwt.crawler.common;

/**
 * Told each time a connection changes its state.
 */
public interface ConnectionListener
{
	/**
	 * Called on the thread that ran setState(), while the connection's listener vector is locked.
	 */
	public void connectionStateChanged(ConnectionEvent event);
}
