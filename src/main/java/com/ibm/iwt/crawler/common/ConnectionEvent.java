package com.ibm.iwt.crawler.common;

import java.util.EventObject;

/**
 * Tells the listeners of a connection the state it has entered.
 */
public class ConnectionEvent extends EventObject
{
	private int fState;

	public ConnectionEvent(Connection source, int state)
	{
		super(source);
		// The state is fixed when the event is built, and the source is always the connection that
		// changed.
		fState = state;
	}

	public int getState()
	{
		return fState;
	}
}
