package com.ibm.iwt.crawler.wizards.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.etools.ftp.FTPPlugin;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.ftp.FtpTestServer;
import com.ibm.iwt.ui.preferences.FileExtensionProperties;
import com.ibm.iwt.ui.preferences.FileExtensionRegistry;
import com.ibm.iwt.webtools.WebToolsPlugin;

/** File > Import > FTP, as the wizard runs it, against an FTP server on 127.0.0.1. */
public class FTPImportTest {
	private FtpTestServer server;
	private IProject project;
	private byte[] gif;
	private boolean finished;

	@Before
	public void setUp() throws Exception {
		server = new FtpTestServer();
		// The image holds every byte value from 0 to 255, so any line-ending conversion during
		// transfer would show up in the exact comparison below.
		gif = new byte[256];
		for (int i = 0; i < gif.length; i++)
			gif[i] = (byte) i;
		server.put("site/index.html", "<html>\r\n<a href=\"a.txt\">a</a>\r\n</html>\r\n".getBytes());
		// This file has LF-only line endings. An ASCII-mode transfer turns them into CRLF, while a
		// binary transfer keeps them.
		server.put("site/a.txt", "one\ntwo\n".getBytes());
		server.put("site/logo.gif", gif);
		server.put("site/sub/b.txt", "b\r\n".getBytes());
		// With the depth limit set to 1, sub/b.txt is imported but sub/deep/c.txt is not.
		server.put("site/sub/deep/c.txt", "c\r\n".getBytes());
		// The old folder is the one added to the exclusion list, so nothing under it may be
		// imported.
		server.put("site/old/x.txt", "x\r\n".getBytes());
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("ftpsite");
		project.create(null);
		project.open(null);
		project.getFolder("WebContent").create(true, true, null);
	}

	@After
	public void tearDown() throws Exception {
		// Set before the server stops, so that a dialog watcher that is still pending returns
		// without rescheduling itself.
		finished = true;
		server.stop();
		project.delete(true, true, null);
	}

	@Test
	public void importsTreeSkippingExcludedFolderWithinDepth() throws Exception {
		assertTrue(runImport("secret", "old", false));
		// After the import, the dialog settings must hold an empty string under the password key.
		assertEquals("", WebToolsPlugin.getWebToolsPlugin().getDialogSettings().get("FTPImportPage2.FtpPasswordField"));
		IFile index = project.getFile("WebContent/index.html");
		// The HTML page must match the server's copy byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(server.root, "site/index.html").toPath()), read(index));
		assertArrayEquals(gif, read(project.getFile("WebContent/logo.gif")));
		// ASCII mode rewrote the LF line endings of a.txt as CRLF.
		assertEquals("one\r\ntwo\r\n", new String(read(project.getFile("WebContent/a.txt"))));
		assertEquals("b\r\n", new String(read(project.getFile("WebContent/sub/b.txt"))));
		assertFalse(project.getFile("WebContent/sub/deep/c.txt").exists());
		assertFalse(project.getFolder("WebContent/old").exists());

		// .txt made binary in the FTP transfer-mode preferences: the next import follows it.
		FileExtensionRegistry registry = (FileExtensionRegistry) FTPPlugin.getDefault().getFileExtensionRegistry();
		FileExtensionProperties txt = registry.getFileExtensionProperties("txt");
		// Turning off ASCII mode for .txt makes the second import transfer a.txt unchanged. The
		// finally block switches the mode back on so that other tests see the usual setting.
		txt.setFtpAsciiMode(false);
		try {
			assertTrue(runImport("secret", "old", false));
			assertEquals("one\ntwo\n", new String(read(project.getFile("WebContent/a.txt"))));
		} finally {
			txt.setFtpAsciiMode(true);
		}
	}

	@Test
	public void wrongPasswordIsReported() throws Exception {
		// The watcher is armed before the import because performFinish opens the error dialog
		// while it runs. message[0] is filled in once that dialog is found.
		String[] message = answerErrorDialog();
		assertFalse(runImport("wrong", null, false));
		assertEquals(ResourceHandler.getString("Invalid_user_name_or_passw_EXC_"), message[0]);
	}

	@Test
	public void firewallWithoutSettingsIsReported() throws Exception {
		String[] message = answerErrorDialog();
		// The firewall option is selected while no firewall settings are given.
		assertFalse(runImport("secret", null, true));
		assertEquals(ResourceHandler.getString("connection_to_proxy_failed_EXC_"), message[0]);
	}

	@Test
	public void hostThatIsNoFtpUrlIsRefused() throws Exception {
		FTPImportWizard wizard = new FTPImportWizard();
		WizardDialog dialog = open(wizard);
		try {
			FTPImportPage1 page1 = (FTPImportPage1) wizard.getPage("ftpImportPage1");
			((Combo) field(page1, "fStartHostField")).setText("http://127.0.0.1");
			assertFalse(page1.isPageComplete());
			assertEquals(ResourceHandler.getString("Invalid_FTP_Server_URL._UI_"), page1.getErrorMessage());
		} finally {
			dialog.close();
		}
	}

	/** Once the import error dialog opens: keeps its message and closes it. */
	private String[] answerErrorDialog() {
		// The one-element array lets the anonymous runnable hand the dialog text back to the
		// caller.
		final String[] message = new String[1];
		final Display display = Display.getCurrent();
		display.timerExec(200, new Runnable() {
			public void run() {
				if (finished)
					return;
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++)
					if (shells[i].getText().equals(ResourceHandler.getString("Import_Error_UI_"))) {
						// The message is taken from the second Label in the dialog's widget tree,
						// or from the last Label if there are fewer than two.
						message[0] = ((Label) find(shells[i], Label.class, 1)).getText();
						shells[i].close();
						return;
					}
				// The runnable keeps polling every 200 ms until the error dialog appears or the
				// test has finished.
				display.timerExec(200, this);
			}
		});
		return message;
	}

	/**
	 * Fills page 1 with the server address, the site folder, the user web, the given password,
	 * passive mode, the firewall choice, a depth limit of 1 and the target folder
	 * ftpsite/WebContent. Page 2 is set to overwrite without warning and not to fix links. Returns
	 * what performFinish returns, and always closes the dialog.
	 */
	private boolean runImport(String password, String excludedFolder, boolean useFirewall) throws Exception {
		FTPImportWizard wizard = new FTPImportWizard();
		WizardDialog dialog = open(wizard);
		try {
			FTPImportPage1 page1 = (FTPImportPage1) wizard.getPage("ftpImportPage1");
			((Combo) field(page1, "fStartHostField")).setText("127.0.0.1:" + server.port);
			((Combo) field(page1, "fStartFolderField")).setText("site");
			((Text) field(page1, "fFtpLoginField")).setText("web");
			((Text) field(page1, "fFtpPasswordField")).setText(password);
			((Button) field(page1, "fPasvModeCheckBox")).setSelection(true);
			((Button) field(page1, "fUseFirewallCheckbox")).setSelection(useFirewall);
			// Switches from no depth limit to a limited depth before the depth field is filled in.
			click((Button) field(page1, "fLimitToRadio"), (Button) field(page1, "fNoDepthLimitRadio"));
			((Text) field(page1, "fDepthField")).setText("1");
			((Text) field(page1, "fContainerNameField")).setText("ftpsite/WebContent");
			// Typing a folder name does not add it to the list by itself. The Add button's
			// selection listeners must be fired for that.
			if (excludedFolder != null) {
				((Text) field(page1, "fExcludedFolderField")).setText(excludedFolder);
				((Button) field(page1, "fAddButton")).notifyListeners(SWT.Selection, new Event());
			}
			// Page 2 is taken by its index and its fields are read by reflection, so it stays
			// typed as Object.
			Object page2 = wizard.getPages()[1];
			((Button) field(page2, "fOverwriteWithoutWarningCheckBox")).setSelection(true);
			((Button) field(page2, "fFixLinkCheckBox")).setSelection(false);
			return wizard.performFinish();
		} finally {
			dialog.close();
		}
	}

	/**
	 * The dialog opens without blocking, so the test can go on filling fields while it is showing.
	 */
	private static WizardDialog open(FTPImportWizard wizard) {
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static void click(Button on, Button off) {
		on.setSelection(true);
		off.setSelection(false);
		// Setting the selection on a Button sends no event, so the Selection listeners are
		// notified explicitly.
		on.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * getDeclaredField looks only at the page's own class, not at its superclasses.
	 */
	private static Object field(Object page, String name) throws Exception {
		Field f = page.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(page);
	}

	private static byte[] read(IFile file) throws Exception {
		// Reads the file through its local file-system location rather than through the workspace.
		return Files.readAllBytes(file.getLocation().toFile().toPath());
	}

	private static org.eclipse.swt.widgets.Control find(org.eclipse.swt.widgets.Control c, Class type, int skip) {
		java.util.List found = new java.util.ArrayList();
		collect(c, type, found);
		// The index is clamped to the last match. If there are no matches at all, the index
		// becomes -1 and get throws.
		return (org.eclipse.swt.widgets.Control) found.get(Math.min(skip, found.size() - 1));
	}

	/**
	 * Walks the widget tree depth-first, adding each control before its children.
	 */
	private static void collect(org.eclipse.swt.widgets.Control c, Class type, java.util.List found) {
		if (type.isInstance(c))
			found.add(c);
		if (c instanceof org.eclipse.swt.widgets.Composite) {
			org.eclipse.swt.widgets.Control[] children = ((org.eclipse.swt.widgets.Composite) c).getChildren();
			for (int i = 0; i < children.length; i++)
				collect(children[i], type, found);
		}
	}
}
