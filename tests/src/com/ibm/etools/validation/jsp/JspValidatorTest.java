package com.ibm.etools.validation.jsp;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.etools.webtools.webproject.ui.WebProjectWizardBasePage;
import com.ibm.itp.wt.ui.WebProjectWizard;

/** JSP validation on the builds of a J2EE web project made by the New Web Project wizard. */
public class JspValidatorTest {
	private static IProject project;

	@BeforeClass
	public static void createProject() throws Exception {
		WebProjectWizard wizard = new WebProjectWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		WebProjectWizardBasePage page = (WebProjectWizardBasePage) dialog.getCurrentPage();
		page.setProjectName("jsps");
		dialog.showPage(wizard.getNextPage(page));
		wizard.performFinish();
		while (PlatformUI.getWorkbench().getDisplay().readAndDispatch())
			;
		dialog.close();
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("jsps");
	}

	@AfterClass
	public static void deleteProject() throws Exception {
		project.delete(true, true, null);
		ResourcesPlugin.getWorkspace().getRoot().getProject("DefaultEAR").delete(true, true, null);
	}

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
}
