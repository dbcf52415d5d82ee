/*
 * Tests FtpSupport against a loopback FtpTestServer, against a bare socket that sends a broken
 * greeting, and through its static list-line parsers fed single OS/400 and DOS lines. The server
 * test uploads two paths, logs in as the server's only user and lists the home folder. The int
 * argument of each parser selects the line format: these tests pass 0 for the OS/400 line and 2
 * for the DOS lines.
 */
package com.ibm.iwt.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

/** The listing formats FtpSupport knows: Unix (from a real server), OS/400 and DOS; a reply cut short. */
public class FtpSupportTest {

	@Test
	public void listParsesUnixListingOfServerInActiveMode() throws Exception {
		FtpTestServer server = new FtpTestServer();
		try {
			server.put("a b.txt", "hello".getBytes());
			server.put("sub/c.gif", new byte[] { 1, 2, 3 });
			FtpSupport ftp = new FtpSupport();
			ftp.openServer("127.0.0.1", server.port);
			ftp.login("web", "secret");
			Map items = new HashMap();
			Vector list = ftp.list();
			// Items are keyed by name so the asserts don't depend on the order the server lists
			// entries in.
			for (int i = 0; i < list.size(); i++)
				items.put(((IDirectoryItem) list.get(i)).getName(), list.get(i));
			ftp.closeServer();
			IDirectoryItem file = (IDirectoryItem) items.get("a b.txt");
			assertFalse(file.isDirectory());
			// Five is the length of "hello" as written by put.
			assertEquals(5, file.getSize());
			// The listing has no "sub" entry of its own from put, but writing "sub/c.gif" created
			// that folder on disk, so it is listed as a directory.
			assertTrue(((IDirectoryItem) items.get("sub")).isDirectory());
		} finally {
			server.stop();
		}
	}

	@Test(timeout = 10000)
	public void greetingCutShortFailsTheConnection() throws Exception {
		// Port 0 lets the system pick a free port, and the backlog of 1 is enough for the single
		// client.
		final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run() {
				try (Socket client = socket.accept()) {
					// "220-" with a hyphen opens a multi-line reply whose closing "220 " line
					// never arrives; the socket is then closed, so openServer must end with an
					// IOException, and the test timeout stops a hang from passing silently.
					client.getOutputStream().write("220-Welcome\r\n".getBytes());
				} catch (IOException e) {
				}
			}
		}.start();
		try {
			new FtpSupport().openServer("127.0.0.1", socket.getLocalPort());
			fail();
		} catch (IOException expected) {
		} finally {
			socket.close();
		}
	}

	@Test
	public void parsesOS400Listing() {
		String line = "WEB          4096 02/14/05 10:21:55 *DIR       my dir/";
		assertTrue(FtpSupport.parseListLineForDirectoryAttribute(line, 0));
		// The parsed directory name keeps both its inner space and its trailing slash.
		assertEquals("my dir/", FtpSupport.parseListLineForFileName(line, 0, true));
		assertEquals(4096, FtpSupport.parseListLineForSize(line, 0));
		assertTrue(FtpSupport.parseListLineForDate(line, 0) != null);
	}

	@Test
	public void parsesDosListing() {
		String file = "11-04-05  02:40PM                 1604 output file.txt";
		assertFalse(FtpSupport.parseListLineForDirectoryAttribute(file, 2));
		assertEquals("output file.txt", FtpSupport.parseListLineForFileName(file, 2, false));
		assertEquals(1604, FtpSupport.parseListLineForSize(file, 2));
		String dir = "11-04-05  02:40PM       <DIR>          images";
		assertTrue(FtpSupport.parseListLineForDirectoryAttribute(dir, 2));
		assertEquals("images", FtpSupport.parseListLineForFileName(dir, 2, true));
	}
}
