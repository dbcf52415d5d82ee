/*
 * Runs the HTTP import wizard against an HttpServer on a free loopback port. The server serves
 * pages from the site map, answers 404 for unknown paths, and answers 401 with a Basic challenge
 * for /secure/ paths that lack the expected Authorization header. openWizard sets the wizard's
 * private widgets by reflection. finish calls the first page's finish while a repeating UI-thread
 * timer records every dialog that opens and answers it from a map keyed by shell title, closing it
 * when no answer is given. Tests then read the imported files from the site project's WebContent
 * folder, which setUp recreates empty, and check the recorded dialogs.
 */
package com.ibm.iwt.crawler.wizards.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** File > Import > HTTP against a site served on the loopback address. */
public class HTTPImportWizardTest {

	/**
	 * Maps a request path to a page body. Tests fill it before opening the wizard, and the handler
	 * reads it on every request.
	 */
	private final Map<String, String> site = new HashMap<>();
	private HttpServer server;
	private IFolder target;
	private WizardDialog dialog;
	/** The dialogs seen while the import ran: title, then the labels' text. */
	private final List<String> dialogs = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port. url() reads the bound port back, so no test
		// hard-codes one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// No Content-Type is sent: the import takes the type from the file name.
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// A path ending in a slash is served from its index.html, so / maps to /index.html.
			String page = site.get(path.endsWith("/") ? path + "index.html" : path);
			String auth = "Basic " + Base64.getEncoder().encodeToString("web:secret".getBytes());
			int status = page == null ? 404 : 200;
			// Credentials are checked only under /secure/. A missing or different header gets 401
			// and a Basic challenge for the realm named site, whether or not the page exists.
			if (path.startsWith("/secure/") && !auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"site\"");
				status = 401;
			}
			// Every non-200 response has the body no, so a 404 or 401 never carries page text.
			byte[] body = (status == 200 ? page : "no").getBytes();
			// A positive length makes HttpServer send a fixed-length body. Every body here is at
			// least two bytes, so the length is never 0, which would ask for chunked encoding.
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("site");
		if (!project.exists())
			project.create(null);
		project.open(null);
		target = project.getFolder("WebContent");
		// Deleting and recreating the folder keeps files from earlier tests from satisfying exists
		// checks or triggering overwrite prompts.
		if (target.exists())
			target.delete(true, null);
		target.create(true, true, null);
	}

	@After
	public void tearDown() {
		// The wizard is closed before the server stops. stop(0) gives open exchanges no time to
		// finish.
		if (dialog != null)
			dialog.close();
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Opens the wizard on the target folder and fills page 1 with the URL and the depth. */
	private HTTPImportPage1 openWizard(String url, String depth) throws Exception {
		HTTPImportWizard wizard = new HTTPImportWizard();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(target));
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		// Radio buttons set in code do not clear each other, so the no-limit radio is cleared
		// explicitly before the limit radio is chosen.
		HTTPImportPage1 page1 = (HTTPImportPage1) wizard.getPage("httpImportPage1");
		((Combo) field(page1, "fStartUrlField")).setText(url);
		((Button) field(page1, "fNoDepthLimitRadio")).setSelection(false);
		((Button) field(page1, "fLimitToRadio")).setSelection(true);
		((Text) field(page1, "fDepthField")).setText(depth);
		// Link fixing is turned on and silent overwrite turned off, so a file already present in
		// the target produces the Question prompt.
		Object page2 = wizard.getPage("httpImportPage2");
		((Button) field(page2, "fFixLinkCheckBox")).setSelection(true);
		((Button) field(page2, "fOverwriteWithoutWarningCheckBox")).setSelection(false);
		return page1;
	}

	/**
	 * Reads a private field by reflection. Only fields declared on the object's own class are
	 * found, not inherited ones, and an unknown name throws NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Answers each dialog that opens while the wizard finishes; others are closed. */
	private boolean finish(HTTPImportPage1 page, Map<String, Consumer<Shell>> answers) {
		Display display = Display.getCurrent();
		// Runs every 100 ms on the UI thread while finish works, and stops rescheduling itself
		// once the wizard dialog's shell is gone.
		Runnable watch = new Runnable() {
			public void run() {
				if (dialog.getShell() == null)
					return;
				for (Shell shell : display.getShells()) {
					// Only visible child shells other than the wizard count as dialogs. Each is
					// recorded as its title followed by its label texts, then answered by the
					// entry for its title or closed.
					if (shell.getParent() != null && shell != dialog.getShell() && shell.isVisible()) {
						StringBuilder seen = new StringBuilder(shell.getText());
						labels(shell, seen);
						dialogs.add(seen.toString());
						answers.getOrDefault(shell.getText(), Shell::close).accept(shell);
					}
				}
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, watch);
		try {
			// The timer can fire only while finish spins the event loop, as a modal dialog does.
			return page.finish();
		} finally {
			// A delay of -1 cancels the pending run, so the watcher does not outlive this call
			// even when finish throws.
			display.timerExec(-1, watch);
		}
	}

	/**
	 * Appends each Label's text depth-first, each preceded by a | character; the unreachable-host
	 * test matches whole labels between these separators.
	 */
	private static void labels(Composite c, StringBuilder b) {
		for (Control child : c.getChildren()) {
			if (child instanceof Label)
				b.append('|').append(((Label) child).getText());
			if (child instanceof Composite)
				labels((Composite) child, b);
		}
	}

	/**
	 * Collects every descendant of the given type depth-first in child order. The credentials test
	 * relies on this order putting the user field before the password field.
	 */
	private static List<Control> all(Composite c, Class<?> type, List<Control> found) {
		for (Control child : c.getChildren()) {
			if (type.isInstance(child))
				found.add(child);
			if (child instanceof Composite)
				all((Composite) child, type, found);
		}
		return found;
	}

	private String contents(String path) throws Exception {
		IFile file = target.getFile(path);
		assertTrue(path + " imported", file.exists());
		try (InputStream in = file.getContents()) {
			// Both the read and the String use the platform charset, which is enough for the ASCII
			// pages served here.
			return new String(in.readAllBytes());
		}
	}

	@Test
	public void importsSiteToDepthOneWithLinksConverted() throws Exception {
		// The start page links by absolute URL, by relative path, by root-relative path and
		// through an image source. Each is expected as a path relative to the page after link
		// conversion.
		site.put("/index.html", "<html><body><a href=\"" + url("/a.html") + "\">a</a> <a href=\"sub/b.html\">b</a>"
				+ "<link rel=\"stylesheet\" href=\"/style.css\"><img src=\"logo.gif\"></body></html>");
		site.put("/a.html", "<html><body><a href=\"deep/c.html\">c</a></body></html>");
		site.put("/sub/b.html", "<html><body><a href=\"../index.html\">home</a></body></html>");
		site.put("/style.css", "body { color: red }");
		site.put("/logo.gif", "GIF89a");
		site.put("/deep/c.html", "<html>too deep</html>");
		// At depth 1 the pages linked from index.html are fetched but not the pages they link to.
		// So deep/c.html stays on the server, while a.html keeps its link to it.
		HTTPImportPage1 page = openWizard(url("/"), "1");
		assertTrue(finish(page, new HashMap<>()));
		// No dialog is expected, since the target folder starts empty.
		assertEquals("[]", dialogs.toString());
		String index = contents("index.html");
		assertTrue(index, index.contains("href=\"a.html\"") && index.contains("href=\"sub/b.html\"") && index.contains("href=\"style.css\""));
		assertEquals("GIF89a", contents("logo.gif"));
		assertEquals("body { color: red }", contents("style.css"));
		assertTrue(contents("sub/b.html").contains("home"));
		assertTrue(contents("a.html").contains("deep/c.html"));
		assertFalse(target.getFile("deep/c.html").exists());
	}

	@Test
	public void servletLinkIsConvertedInAProjectWithoutWebNature() throws Exception {
		site.put("/index.html", "<html><body><a href=\"/servlet/hello\">s</a></body></html>");
		// Depth 0 imports only index.html. The servlet path is not served, so the check looks only
		// at the anchor in the saved page.
		HTTPImportPage1 page = openWizard(url("/"), "0");
		assertTrue(finish(page, new HashMap<>()));
		assertTrue(contents("index.html").contains("servlet/hello\">s</a>"));
	}

	@Test
	public void emptyUrlIsRefused() throws Exception {
		// An empty URL makes the page incomplete and shows the localised error, without contacting
		// the server.
		HTTPImportPage1 page = openWizard("", "1");
		assertFalse(page.isPageComplete());
		assertEquals(ResourceHandler.getString("Specify_Web_Server_URL._UI_"), page.getErrorMessage());
	}

	@Test
	public void closedOverwritePromptCancels() throws Exception {
		site.put("/index.html", "new");
		// A local index.html with different content makes the import ask before overwriting.
		target.getFile("index.html").create(new ByteArrayInputStream("old".getBytes()), true, null);
		HTTPImportPage1 page = openWizard(url("/"), "0");
		List<String> logged = new ArrayList<>();
		// The listener collects any status logged while the prompt is closed. Closing the prompt
		// must cancel with nothing logged and the old file kept.
		ILogListener listener = (status, plugin) -> logged.add(status.getMessage());
		Platform.addLogListener(listener);
		try {
			finish(page, new HashMap<>());
		} finally {
			Platform.removeLogListener(listener);
		}
		assertEquals("[]", logged.toString());
		// Exactly one dialog is expected, the Question prompt, whose title starts the recorded
		// string.
		assertEquals(1, dialogs.size());
		assertTrue(dialogs.get(0), dialogs.get(0).startsWith(ResourceHandler.getString("Question_UI_")));
		assertEquals("old", contents("index.html"));
	}

	@Test
	public void overwritePromptAnsweredYes() throws Exception {
		site.put("/index.html", "new");
		target.getFile("index.html").create(new ByteArrayInputStream("old".getBytes()), true, null);
		HTTPImportPage1 page = openWizard(url("/"), "0");
		Map<String, Consumer<Shell>> answers = new HashMap<>();
		// The Yes button is matched by the JFace label exactly, mnemonic included.
		answers.put(ResourceHandler.getString("Question_UI_"), shell -> press(shell, IDialogConstants.YES_LABEL));
		assertTrue(finish(page, answers));
		assertEquals("new", contents("index.html"));
	}

	/**
	 * Fires Selection on the first button with matching text, then stops. If none matches, nothing
	 * happens and the watcher meets the same shell again on its next pass.
	 */
	private static void press(Shell shell, String label) {
		for (Control b : all(shell, Button.class, new ArrayList<>()))
			if (label.equals(((Button) b).getText()))
			{
				b.notifyListeners(SWT.Selection, null);
				return;
			}
	}

	@Test
	public void unauthorizedPageIsFetchedWithBasicCredentials() throws Exception {
		site.put("/secure/index.html", "members only");
		HTTPImportPage1 page = openWizard(url("/secure/index.html"), "0");
		Map<String, Consumer<Shell>> answers = new HashMap<>();
		// The login dialog is keyed by its title, and its first two text fields receive the user
		// name and the password.
		answers.put("127.0.0.1 - site", shell -> {
			List<Control> texts = all(shell, Text.class, new ArrayList<>());
			((Text) texts.get(0)).setText("web");
			((Text) texts.get(1)).setText("secret");
			press(shell, IDialogConstants.OK_LABEL);
		});
		assertTrue(finish(page, answers));
		assertEquals("members only", contents("index.html"));
	}

	@Test
	public void unreachableHostIsReported() throws Exception {
		int port;
		// Binding port 0 and closing the socket at once leaves a loopback port that was just free
		// and now has no listener.
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			port = s.getLocalPort();
		}
		HTTPImportPage1 page = openWizard("http://127.0.0.1:" + port + "/", "0");
		// The import must fail with one Import error dialog. The connect-failure text is matched
		// with a | on each side, so it must be a complete label followed by another label.
		assertFalse(finish(page, new HashMap<>()));
		assertEquals(1, dialogs.size());
		assertTrue(dialogs.get(0), dialogs.get(0).startsWith(ResourceHandler.getString("Import_Error_UI_"))
				&& dialogs.get(0).contains("|" + ResourceHandler.getString("Failed_to_connect_to_the_s_ERROR_") + "|"));
	}
}
