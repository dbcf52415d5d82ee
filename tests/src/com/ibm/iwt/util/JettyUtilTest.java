package com.ibm.iwt.util;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Jetty helpers, chosen by the version of the installed Jetty bundle, on a running Jetty 9 server. */
public class JettyUtilTest {

	private final Server server = new Server();
	private final ServerConnector connector = new ServerConnector(server);
	private final ResourceHandler handler = new ResourceHandler();

	@Before
	public void startServer() throws Exception {
		// as in a program that runs Jetty: its bundle is ACTIVE
		Platform.getBundle("org.eclipse.jetty.server").start();
		// Bound to loopback only.
		connector.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port; the real one is read after start.
		connector.setPort(0);
		server.addConnector(connector);
		server.setHandler(handler);
		server.start();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void givesThePortOfTheServer() {
		assertEquals(connector.getLocalPort(), JettyPortFromServerUtil.getInstance().getPort(server));
	}

	@Test
	public void givesTheMimeTypeOrEmpty() {
		assertEquals("text/css", JettyUtil.getInstance().getMimeByExtension(handler, "Master.css"));
		// An unknown extension gives an empty string, not null.
		assertEquals("", JettyUtil.getInstance().getMimeByExtension(handler, "notes.unknownext"));
	}
}
