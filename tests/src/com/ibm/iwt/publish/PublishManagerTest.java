/*
 * Runs PublishOperation against a loopback FtpTestServer. operation targets the "/pub" folder in
 * passive mode with an overwrite query that always replaces, and its type string picks the publish
 * engine: "FTP" sends the files, and an unknown type fails with the engine-not-found message. One
 * test runs the operation forked under a ProgressMonitorDialog while a display timer closes the
 * warning that a missing file raises. The last test checks that the plug-in objects and the
 * publish and export managers agree on the install location and the engines listed.
 */
package com.ibm.iwt.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.junit.Test;

import com.ibm.etools.webtools.filetransfer.wizards.FileTransferWizardsPlugin;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.ftp.FtpTestServer;
import com.ibm.iwt.publish.api.PublishServerInfo;
import com.ibm.iwt.publish.wizards.PublishOperation;
import com.ibm.iwt.webtools.WebToolsPlugin;

/** The publish API as a caller uses it: the FTP engine comes from its manifest in the install folder. */
public class PublishManagerTest {
	static final IOverwriteQuery ALL = new IOverwriteQuery() {
		// Inside the anonymous class, ALL names the String constant it inherits from
		// IOverwriteQuery, not the enclosing field, so every path is answered with "overwrite
		// all".
		public String queryOverwrite(String path) {
			return ALL;
		}
	};

	static PublishOperation operation(IProject project, String type, FtpTestServer server) {
		PublishServerInfo info = new PublishServerInfo();
		info.setServerName("127.0.0.1");
		info.setFtpPort(Integer.toString(server.port));
		info.setFtpFolder("/pub");
		info.setPassiveMode(true);
		info.setConnectionTimeout(10000);
		info.setUserLogin("web");
		info.setPassword("secret");
		return new PublishOperation(project, new StructuredSelection(project), info, type, ALL);
	}

	static void publish(IProject project, String type, FtpTestServer server) throws Exception {
		operation(project, type, server).run(new NullProgressMonitor());
	}

	@Test
	public void publishesThroughTheFtpEngineAndRejectsAnUnknownType() throws Exception {
		FtpTestServer server = new FtpTestServer();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("PublishSite");
		project.create(null);
		project.open(null);
		try {
			project.getFolder("css").create(true, true, null);
			project.getFile("css/site.css").create(new ByteArrayInputStream("a {}\n".getBytes()), true, null);
			// Begins with CR LF, so a text-mode transfer would change the bytes that are checked
			// exactly below.
			project.getFile("b.jpg").create(new ByteArrayInputStream(new byte[] { '\r', '\n', 7 }), true, null);
			publish(project, "FTP", server);
			// The project root maps to /pub, and subfolders such as css are created beneath it.
			assertArrayEquals("a {}\n".getBytes(), Files.readAllBytes(server.root.toPath().resolve("pub/css/site.css")));
			assertArrayEquals(new byte[] { '\r', '\n', 7 }, Files.readAllBytes(server.root.toPath().resolve("pub/b.jpg")));
			try {
				publish(project, "Gopher", server);
				fail();
			} catch (java.lang.reflect.InvocationTargetException e) {
				assertEquals(ResourceHandler.getString("Publish_engine_plugin_not__EXC_"), ((CoreException) e.getCause()).getStatus().getMessage());
			}
		} finally {
			server.stop();
			project.delete(true, null);
		}
	}

	/** A file that cannot be sent is reported in a warning while the publish runs forked, and the rest is sent. */
	@Test
	public void fileErrorIsReportedFromTheForkedPublish() throws Exception {
		FtpTestServer server = new FtpTestServer();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("PublishGone");
		project.create(null);
		project.open(null);
		try {
			project.getFile("a.html").create(new ByteArrayInputStream("a".getBytes()), true, null);
			project.getFile("gone.html").create(new ByteArrayInputStream("b".getBytes()), true, null);
			// Deleting the file on disk leaves the workspace listing gone.html, so sending it
			// fails while a.html still goes through.
			project.getFile("gone.html").getLocation().toFile().delete();
			final Display display = Display.getCurrent();
			final String[] warning = { null };
			// On the UI thread every 100 ms, looks for a shell titled with the warning text,
			// records the title and closes it so the modal warning can't block the test; it
			// reschedules itself until one is found.
			display.timerExec(100, new Runnable() {
				public void run() {
					Shell[] shells = display.getShells();
					for (int i = 0; i < shells.length; i++)
						if (shells[i].getText().equals(ResourceHandler.getString("Warning_UI_"))) {
							warning[0] = shells[i].getText();
							shells[i].close();
							return;
						}
					display.timerExec(100, this);
				}
			});
			// Forked and not cancelable; the dialog runs the event loop while the operation works,
			// which is what lets the timer fire.
			new ProgressMonitorDialog(null).run(true, false, operation(project, "FTP", server));
			assertEquals(ResourceHandler.getString("Warning_UI_"), warning[0]);
			assertEquals("a", new String(Files.readAllBytes(server.root.toPath().resolve("pub/a.html"))));
		} finally {
			server.stop();
			project.delete(true, null);
		}
	}

	/** The file transfer part's plug-in object lives on the web tools bundle, which keeps its own plug-in object. */
	@Test
	public void fileTransferPluginManagersLoadTheEnginesOfTheBundle() {
		assertEquals(WebToolsPlugin.getInstallLocation(), FileTransferWizardsPlugin.getInstallLocation());
		// Each manager lists exactly one method: "FTP" for publishing and "FTP Export" for export.
		assertEquals(Arrays.asList("FTP"), FileTransferWizardsPlugin.getDefault().getPublishManager().getPublishMethods());
		assertEquals(Arrays.asList("FTP Export"), FileTransferWizardsPlugin.getDefault().getExportManager().getPublishMethods());
		assertSame(WebToolsPlugin.getDefault(), Platform.getPlugin("com.ibm.etools.webtools"));
	}
}
