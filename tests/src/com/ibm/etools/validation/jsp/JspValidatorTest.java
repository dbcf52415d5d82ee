/*
 * Checks JSP validation end to end in one web project, named jsps, which the New Web Project
 * wizard creates once before all tests and which is deleted after them. Each test writes pages and
 * other files under the project's Web Content folder with write, runs an incremental build, and
 * reads back a file's problem markers with markers, where an empty string means the file has none.
 * The project is shared through a static field, so files written by one test stay in place for the
 * tests that run after it.
 */
package com.ibm.etools.validation.jsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.osgi.framework.Constants;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.etools.webtools.webproject.ui.WebProjectWizardBasePage;
import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;
import com.ibm.itp.wt.nature.WebEditModel;
import com.ibm.itp.wt.ui.WebProjectWizard;

/** JSP validation on the builds of a J2EE web project made by the New Web Project wizard. */
public class JspValidatorTest {
	private static IProject project;

	@BeforeClass
	public static void createProject() throws Exception {
		WebProjectWizard wizard = new WebProjectWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Without blocking, open returns at once instead of running the dialog's event loop, so
		// the test can drive the pages itself and finish the wizard directly.
		dialog.setBlockOnOpen(false);
		dialog.open();
		WebProjectWizardBasePage page = (WebProjectWizardBasePage) dialog.getCurrentPage();
		page.setProjectName("jsps");
		dialog.showPage(wizard.getNextPage(page));
		wizard.performFinish();
		// Dispatches the UI events left pending by the finish until none remain, and only then
		// closes the dialog.
		while (PlatformUI.getWorkbench().getDisplay().readAndDispatch())
			;
		dialog.close();
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("jsps");
	}

	@AfterClass
	public static void deleteProject() throws Exception {
		project.delete(true, true, null);
		// The DefaultEAR project is deleted as well, with its contents, just like jsps.
		ResourcesPlugin.getWorkspace().getRoot().getProject("DefaultEAR").delete(true, true, null);
	}

	/**
	 * Paths are relative to Web Content, and text is stored as ISO-8859-1 bytes. An existing file
	 * is overwritten without keeping history. Otherwise the file is created, and its parent folder
	 * must already exist, which is why the TLD test creates WEB-INF/tld first.
	 */
	private static IFile write(String path, String text) throws Exception {
		IFile file = project.getFile("Web Content/" + path);
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes("ISO-8859-1"));
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
		return file;
	}

	private static void build() throws Exception {
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
	}

	private static String markers(IFile file) throws Exception {
		IMarker[] markers = file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < markers.length; i++)
			s.append(markers[i].getAttribute(IMarker.SEVERITY, -1)).append(':').append(markers[i].getAttribute(IMarker.LINE_NUMBER, -1))
				.append(':').append(markers[i].getAttribute(IMarker.MESSAGE, "")).append('\n');
		return s.toString();
	}

	@Test
	public void javaErrorIsMarkedOnItsJspLineUntilFixed() throws Exception {
		IFile good = write("good.jsp", "<html>\n<body>\n<% int x = 1; %><%= x %>\n</body>\n</html>\n");
		IFile bad = write("bad.jsp", "<html>\n<body>\n<% int x = \"a\"; %>\n</body>\n</html>\n");
		build();
		assertEquals("", markers(good));
		assertEquals(1, bad.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO).length);
		IMarker marker = bad.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)[0];
		assertEquals(IMarker.SEVERITY_ERROR, marker.getAttribute(IMarker.SEVERITY, -1));
		assertEquals(3, marker.getAttribute(IMarker.LINE_NUMBER, -1));

		write("bad.jsp", "<html>\n<body>\n<% int x = 1; %><%= x %>\n</body>\n</html>\n");
		build();
		assertEquals("", markers(bad));
	}

	/**
	 * The uri argument is inserted as it stands, so callers pass a whole uri element, or "" for a
	 * TLD with no URI.
	 */
	private static String tld(String uri) {
		return "<?xml version=\"1.0\"?>\n<!DOCTYPE taglib PUBLIC \"-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.2//EN\""
			+ " \"http://java.sun.com/dtd/web-jsptaglibrary_1_2.dtd\">\n<taglib><tlib-version>1.0</tlib-version><jsp-version>1.2</jsp-version>"
			+ "<short-name>h</short-name>" + uri + "<tag><name>hi</name><tag-class>javax.servlet.jsp.tagext.TagSupport</tag-class>"
			+ "<body-content>empty</body-content></tag></taglib>\n";
	}

	@Test
	public void pageUsingTagLibraryOfWebInfValidates() throws Exception {
		project.getFolder("Web Content/WEB-INF/tld").create(true, true, null);
		write("WEB-INF/tld/hello.tld", tld(""));
		// The taglib is named by its path under WEB-INF, so no URI in the TLD is needed.
		IFile page = write("tags.jsp", "<%@ taglib uri=\"/WEB-INF/tld/hello.tld\" prefix=\"h\" %>\n<h:hi/>\n");
		build();
		assertEquals("", markers(page));
	}

	/** The jar is copied into WEB-INF/lib of "Web Content" (a folder name with a space) after the project was made. */
	@Test
	public void pageUsingTaglibByUriAndClassesOfJarInWebInfLibValidates() throws Exception {
		// Builds the jar in memory: a TLD under META-INF declaring the URI, plus the OSGi
		// Constants class copied byte by byte from the test's own class path. The page must
		// resolve both the tag through that URI and the class through the jar.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream jar = new ZipOutputStream(bytes);
		jar.putNextEntry(new ZipEntry("META-INF/taglib.tld"));
		jar.write(tld("<uri>http://example.com/hello</uri>").getBytes("UTF-8"));
		jar.putNextEntry(new ZipEntry("org/osgi/framework/Constants.class"));
		InputStream in = Constants.class.getResourceAsStream("Constants.class");
		for (int b; (b = in.read()) != -1;)
			jar.write(b);
		jar.close();
		// WEB-INF/lib is not created here, so it must already exist in the project the wizard
		// made.
		project.getFile("Web Content/WEB-INF/lib/hello.jar").create(new ByteArrayInputStream(bytes.toByteArray()), true, null);
		IFile page = write("uri.jsp", "<%@ taglib uri=\"http://example.com/hello\" prefix=\"h\" %>\n<h:hi/><%= org.osgi.framework.Constants.BUNDLE_NAME %>\n");
		build();
		assertEquals("", markers(page));
	}

	@Test
	public void classpathChangeValidatesThePagesAgain() throws Exception {
		// CharOperation is not on the project's class path at first, so this build gives one
		// problem marker.
		IFile page = write("lib.jsp", "<%= org.eclipse.jdt.core.compiler.CharOperation.NO_CHAR.length %>\n");
		build();
		assertEquals(1, page.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO).length);

		String name = "org/eclipse/jdt/core/compiler/CharOperation.class";
		IFolder classes = project.getFolder("lib");
		// Creates lib and its package folders in turn: i = 0 gives lib itself, and i = 5 gives
		// lib/org/eclipse/jdt/core/compiler. The sixth segment of the name is the class file.
		for (int i = 0; i < 6; i++)
			project.getFolder(classes.getProjectRelativePath().append(new Path(name).uptoSegment(i))).create(true, true, null);
		classes.getFile(name).create(Platform.getBundle(JavaCore.PLUGIN_ID).getEntry(name).openStream(), true, null);
		IJavaProject javaProject = JavaCore.create(project);
		// setRawClasspath replaces the whole class path, so the existing entries are copied and
		// the lib class folder is appended after them.
		IClasspathEntry[] entries = javaProject.getRawClasspath();
		IClasspathEntry[] more = new IClasspathEntry[entries.length + 1];
		System.arraycopy(entries, 0, more, 0, entries.length);
		more[entries.length] = JavaCore.newLibraryEntry(classes.getFullPath(), null, null);
		javaProject.setRawClasspath(more, null);
		build();
		assertEquals("", markers(page));
	}

	@Test
	public void errorInIncludedFileIsMarkedWithItsFile() throws Exception {
		write("inc.jspf", "<%\nint a = 1;\nint y = \"b\";\n%>\n");
		IFile page = write("main.jsp", "<html>\n<%@ include file=\"inc.jspf\" %>\n</html>\n");
		build();
		IMarker[] markers = page.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
		assertEquals(1, markers.length);
		String included = ResourceHandler.getString("Included_file_and_line_number", new Object[] {"/inc.jspf", new Integer(3)});
		assertTrue(markers[0].getAttribute(IMarker.MESSAGE, "").indexOf(included) >= 0);
	}

	@Test
	public void webXmlIsReadAgainAfterValidation() throws Exception {
		write("any.jsp", "<html/>\n");
		// Builds before web.xml is written, so validation has already read the project once.
		build();
		write("WEB-INF/web.xml", "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n<web-app><taglib><taglib-uri>/hello</taglib-uri>"
			+ "<taglib-location>/WEB-INF/tld/hello.tld</taglib-location></taglib></web-app>\n");
		J2EEWebNatureRuntime nature = J2EEWebNatureRuntime.getRuntime(project);
		WebEditModel model = nature.getWebAppEditModelForRead();
		try {
			assertEquals(1, model.getWebApp().getTagLibs().size());
		} finally {
			// Releases the read access even when the assertion fails.
			nature.releaseWebEditModel(model);
		}
	}
}
