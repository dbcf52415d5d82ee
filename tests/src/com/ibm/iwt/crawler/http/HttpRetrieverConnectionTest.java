/*
 * Connects a socket to a loopback server socket that never accepts it, then runs a retrieval whose
 * output-stream generator either declines (returns false) or throws. In both cases the client
 * socket must end up closed. A decline leaves the retriever in state 0, while a failure sets
 * RETRIEVE_FAILED.
 */
package com.ibm.iwt.crawler.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;

import com.ibm.etools.net.ResourceElement;

/** The HTTP import's retrieval of one page when the body's output stream is not given. */
public class HttpRetrieverConnectionTest {

	/** Runs a retrieval whose generator declines (or fails, when fail is set); returns the retriever. */
	private static HttpRetrieverConnection retrieve(final boolean fail, Socket[] socket) throws Exception {
		// Port 0 picks a free port, and the backlog of 1 is enough for the single connection. The
		// try-with-resources closes the server once perform returns.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			socket[0] = new Socket("127.0.0.1", server.getLocalPort());
			HttpRetrieverConnection retriever = new HttpRetrieverConnection(socket[0],
					new HttpRequest(new ResourceElement(new URL("http://127.0.0.1:" + server.getLocalPort() + "/a.html"))), 0);
			retriever.setOSGenerator(new HTTPOutputStreamGenerator() {
				// Returning false declines to supply a stream. With fail set, an IOException is
				// thrown instead.
				public boolean getOutputStream(URL requestURL, HttpResponse response) throws IOException {
					if (fail)
						throw new IOException("no temp file");
					return false;
				}

				public void cancelStream(HttpResponse response) {
				}
			});
			retriever.perform();
			return retriever;
		}
	}

	@Test
	public void declinedOrFailedOutputStreamClosesTheSocket() throws Exception {
		// The one-element array lets the helper hand back the socket it created, so the test can
		// check that the socket was closed.
		Socket[] socket = new Socket[1];
		HttpRetrieverConnection declined = retrieve(false, socket);
		assertTrue(socket[0].isClosed());
		assertEquals(0, declined.getState());

		// The second call overwrites socket[0], so the following check reads the new connection's
		// socket.
		HttpRetrieverConnection failed = retrieve(true, socket);
		assertTrue(socket[0].isClosed());
		assertEquals(HttpRetrieverConnection.RETRIEVE_FAILED, failed.getState());
	}
}
