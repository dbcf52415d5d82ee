/*
 * Exports a web project's WebContent folder to a loopback FtpTestServer with FtpExportOperation
 * and checks the uploaded bytes, the stats string and the error string. Each test gets a fresh
 * server and a fresh "ExportSite" project holding index.html and images/logo.gif, both removed
 * after the test. export runs the operation synchronously with a continue query that records every
 * path it is asked about: overwrite answers "YES" only for .html paths, and a file error answers
 * IGNOREALL.
 */
package com.ibm.iwt.ftpexport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.ftp.FtpTestServer;
import com.ibm.iwt.ftpexport.wizards.FtpExportOperation;
import com.ibm.iwt.publish.api.PublishServerInfo;

/** Export of a web project's content to an FTP server, as the export wizard runs it. */
public class FtpExportTest {
	static final byte[] HTML = "<html>\n<body>page</body>\n</html>\n".getBytes();
	/**
	 * Holds CR, LF, a zero byte and 0xff, so any line-ending conversion or text-mode transfer
	 * would change the file read back from the server.
	 */
	static final byte[] GIF = { 'G', 'I', 'F', '8', '9', 'a', '\r', '\n', 0, (byte) 0xff, '\n', '\r' };

	FtpTestServer server;
	IProject project;
	IFolder web;
	/**
	 * JUnit makes a new instance for each test, so these lists start empty in every test.
	 */
	List asked = new ArrayList();
	List errors = new ArrayList();

	@Before
	public void setUp() throws Exception {
		server = new FtpTestServer();
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("ExportSite");
		project.create(null);
		project.open(null);
		web = project.getFolder("WebContent");
		web.create(true, true, null);
		web.getFile("index.html").create(new ByteArrayInputStream(HTML), true, null);
		web.getFolder("images").create(true, true, null);
		web.getFile("images/logo.gif").create(new ByteArrayInputStream(GIF), true, null);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		project.delete(true, null);
	}

	PublishServerInfo server(String password) {
		PublishServerInfo info = new PublishServerInfo();
		info.setServerName("127.0.0.1");
		info.setFtpPort(Integer.toString(server.port));
		// The relative folder "site" lands under server.root, which is where the asserts read
		// uploaded files from.
		info.setFtpFolder("site");
		info.setPassiveMode(true);
		info.setConnectionTimeout(10000);
		info.setUserLogin("web");
		info.setPassword(password);
		return info;
	}

	FtpExportOperation export(PublishServerInfo info) throws Exception {
		FtpExportOperation operation = new FtpExportOperation(web, new StructuredSelection(web), info,
				ResourceHandler.getString("FTP_Export"), new IContinueQuery() {
					public String queryOverwrite(String path) {
						asked.add(path);
						return path.endsWith(".html") ? "YES" : "NO";
					}
					public String queryFileError(String path) {
						errors.add(path);
						return IGNOREALL;
					}
				});
		operation.run(new NullProgressMonitor());
		return operation;
	}

	@Test
	public void exportsFoldersAndFilesThenAsksBeforeOverwriting() throws Exception {
		FtpExportOperation first = export(server("secret"));
		assertNull(first.getErrorString());
		assertArrayEquals(HTML, Files.readAllBytes(server.root.toPath().resolve("site/WebContent/index.html")));
		assertArrayEquals(GIF, Files.readAllBytes(server.root.toPath().resolve("site/WebContent/images/logo.gif")));
		// The arguments match 2 of 2 files sent, 100 percent, on a first export into an empty
		// folder.
		assertEquals(ResourceHandler.getString("ExportStat_UI_", new Object[] { "2", "2", "100" }), first.getStatsString());

		IFile index = web.getFile("index.html");
		index.setContents(new ByteArrayInputStream("<html/>\n".getBytes()), true, false, null);
		web.getFile("images/logo.gif").setContents(new ByteArrayInputStream(new byte[] { 1 }), true, false, null);
		FtpExportOperation second = export(server("secret"));
		// Both files already exist remotely, so the query is asked once for each; "YES" replaces
		// index.html and "NO" keeps the first GIF, which gives 1 of 2 sent and 50 percent below.
		assertEquals(2, asked.size());
		assertEquals("<html/>\n", new String(Files.readAllBytes(server.root.toPath().resolve("site/WebContent/index.html"))));
		assertArrayEquals(GIF, Files.readAllBytes(server.root.toPath().resolve("site/WebContent/images/logo.gif")));
		assertEquals(ResourceHandler.getString("ExportStat_UI_", new Object[] { "1", "2", "50" }), second.getStatsString());
	}

	@Test
	public void fileErrorsAreAskedOnceWhenIgnoredAll() throws Exception {
		web.getFile("gone1.html").create(new ByteArrayInputStream(HTML), true, null);
		web.getFile("gone2.html").create(new ByteArrayInputStream(HTML), true, null);
		// The files are deleted on disk behind the workspace, so it still lists them but reading
		// them fails during export; after the first error is answered with IGNOREALL the second is
		// not asked, leaving one recorded error and 2 of 4 sent.
		web.getFile("gone1.html").getLocation().toFile().delete();
		web.getFile("gone2.html").getLocation().toFile().delete();
		FtpExportOperation operation = export(server("secret"));
		assertEquals(1, errors.size());
		assertEquals(ResourceHandler.getString("ExportStat_UI_", new Object[] { "2", "4", "50" }), operation.getStatsString());
	}

	@Test
	public void refusedLoginIsReported() throws Exception {
		// A wrong password must come back as the invalid user name or password message, not as an
		// exception.
		assertEquals(ResourceHandler.getString("Invalid_user_name/password_EXC_"), export(server("wrong")).getErrorString());
	}

	@Test
	public void firewallWithoutSettingsIsReported() throws Exception {
		PublishServerInfo info = server("secret");
		info.setUseFirewall(true);
		// Turning the firewall on without giving any proxy settings must fail with the proxy
		// connection message.
		assertEquals(ResourceHandler.getString("connection_to_proxy_failed_EXC_"), export(info).getErrorString());
	}
}
