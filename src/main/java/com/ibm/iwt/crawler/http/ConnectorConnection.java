package com.ibm.iwt.crawler.http;

import com.ibm.iwt.crawler.common.Connection;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/** 
 * This class represents the state machine for connecting
 * to a remote server.
 */

public class ConnectorConnection extends Connection
{
	InetAddress address;
	int port;

	Socket socket = null;
	
	/**
	 * Connection states below this base belong to the superclass; CONNECT_FAILED is base minus 1
	 * and CONNECT_SUCCEDED equals base.
	 */
	public final static int CONNECTOR_STATE_BASE = 5;

	/* States specific to this Connection. */
	public final static int
		CONNECT_FAILED = CONNECTOR_STATE_BASE - 1,
		CONNECT_SUCCEDED = CONNECTOR_STATE_BASE;
		
	public ConnectorConnection(InetAddress address, int port)
	{
		this.address = address;
		this.port = port;
	}

	/**
	 * Only to be called in the CONNECT_SUCCEEDED state.
	 *
	 */
	public Socket getSocket()
	{
		// Null unless perform() reached CONNECT_SUCCEDED.
		return socket;
	}
		
	/**
	 * Worker thread starting point.
	 *
	 */
	public void perform()
	{
		try
		{
			// Blocking connect; any IOException only moves the state to CONNECT_FAILED with no
			// exception passed on.
			socket = new Socket(address, port);
		}
		catch (IOException ioe)
		{
			setState(CONNECT_FAILED);
			return;
		}
		setState(CONNECT_SUCCEDED);
	}
}
