package com.ibm.iwt.archive.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import com.ibm.etools.webtools.nls.ResourceHandler;

/** File > Import > WAR file, made from its importWizards entry and driven through its page as the user does. */
public class WarImportWizardTest {
	private static final String WEB_XML = "<?xml version=\"1.0\"?>\n<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n<web-app id=\"Shop_ID\"><display-name>shop</display-name></web-app>\n";
	private final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
	private final Display display = PlatformUI.getWorkbench().getDisplay();
	private WizardDialog dialog;
	private WarImportWizard wizard;

	@After
	public void tearDown() throws Exception {
		close();
		root.getProject("shopwar").delete(true, true, null);
		root.getProject("shopEAR").delete(true, true, null);
	}

	private void close() {
		if (dialog != null)
			dialog.close();
		while (display.readAndDispatch())
			;
	}

	private void open(String war) throws Exception {
		close();
		wizard = (WarImportWizard) PlatformUI.getWorkbench().getImportWizardRegistry().findWizard("com.ibm.etools.webtools.WarImportWizard").createWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		wizard.fImportPage.importFileCombo.setText(war);
	}

	/** The page's text fields in order: web project new name, location, existing name, context root, then the same for the EAR. */
	private List texts() {
		List result = new ArrayList();
		collect(wizard.fImportPage.getControl(), Text.class, result);
		return result;
	}

	private static void collect(Control control, Class type, List result) {
		if (type.isInstance(control))
			result.add(control);
		Control[] children = control instanceof Composite ? ((Composite) control).getChildren() : new Control[0];
		for (int i = 0; i < children.length; i++)
			collect(children[i], type, result);
	}

	private File war(String index) throws Exception {
		File file = File.createTempFile("shop", ".war");
		file.deleteOnExit();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		String[][] entries = {{"index.jsp", index}, {"images/logo.gif", "GIF89a"}, {"WEB-INF/web.xml", WEB_XML}, {"WEB-INF/classes/x/Y.class", "\u00ca\u00fe"},
			{"WEB-INF/lib/util.jar", "PK\u0005\u0006" + new String(new char[18])}};
		for (int i = 0; i < entries.length; i++) {
			zip.putNextEntry(new ZipEntry(entries[i][0]));
			zip.write(entries[i][1].getBytes("UTF-8"));
		}
		zip.close();
		return file;
	}

	private void importIntoNewProject() throws Exception {
		open(war("<p>one</p>").getPath());
		((Text) texts().get(0)).setText("shopwar");
		((Text) texts().get(4)).setText("shopEAR");
		assertTrue(wizard.fImportPage.getErrorMessage(), wizard.canFinish());
		assertTrue(wizard.performFinish());
	}

	@Test
	public void importsWarIntoNewProjectInNewEar() throws Exception {
		importIntoNewProject();
		IProject project = root.getProject("shopwar");
		assertTrue(project.hasNature("com.ibm.etools.j2ee.WebNature"));
		assertEquals("<p>one</p>", read(project.getFile("Web Content/index.jsp")));
		assertTrue(project.getFile("Web Content/images/logo.gif").exists());
		assertEquals(WEB_XML, read(project.getFile("Web Content/WEB-INF/web.xml")));
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertTrue(project.getFile("Web Content/WEB-INF/classes/x/Y.class").exists());
		assertTrue(Arrays.asList(JavaCore.create(project).getRawClasspath()).contains(JavaCore.newLibraryEntry(new Path("/shopwar/Web Content/WEB-INF/lib/util.jar"), null, null)));
		assertTrue(read(project.getFile("Web Content/WEB-INF/ibm-web-bnd.xmi")).contains("WEB-INF/web.xml#Shop_ID"));
		assertTrue(read(project.getFile(".websettings")).contains("<context-root>shopwar</context-root>"));
		String application = read(root.getProject("shopEAR").getFile("META-INF/application.xml"));
		assertTrue(application.contains("<web-uri>shopwar.war</web-uri>"));
		assertTrue(application.contains("<context-root>shopwar</context-root>"));
	}

	@Test
	public void importsWarIntoExistingProjectOverwritingFiles() throws Exception {
		importIntoNewProject();
		open(war("<p>two</p>").getPath());
		Button existing = (Button) buttons(com.ibm.etools.j2ee.common.nls.ResourceHandler.getString("Existing_UI_")).get(0);
		existing.setSelection(true);
		((Button) buttons(com.ibm.etools.j2ee.common.nls.ResourceHandler.getString("New_UI_")).get(0)).setSelection(false);
		existing.notifyListeners(SWT.Selection, null);
		((Text) texts().get(2)).setText("shopwar");
		assertEquals("shopEAR", ((Text) texts().get(6)).getText());
		((Text) texts().get(3)).setText("shop2");
		wizard.fImportPage.overwriteExistingResourcesCheckbox.setSelection(true);
		assertTrue(wizard.fImportPage.getErrorMessage(), wizard.canFinish());
		assertTrue(wizard.performFinish());

		IProject project = root.getProject("shopwar");
		assertEquals("<p>two</p>", read(project.getFile("Web Content/index.jsp")));
		assertTrue(read(project.getFile(".websettings")).contains("<context-root>shop2</context-root>"));
		assertTrue(read(root.getProject("shopEAR").getFile("META-INF/application.xml")).contains("<context-root>shop2</context-root>"));
	}

	@Test
	public void refusesFileThatIsNotAZip() throws Exception {
		File bad = File.createTempFile("bad", ".war");
		bad.deleteOnExit();
		new FileOutputStream(bad).close();
		open(bad.getPath());
		((Text) texts().get(0)).setText("shopwar");
		((Text) texts().get(4)).setText("shopEAR");
		assertFalse(wizard.fImportPage.isPageComplete());
		final String[] shown = new String[1];
		display.asyncExec(new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++)
					if (shells[i].getText().equals(ResourceHandler.getString("Import_Error_UI_"))) {
						List labels = new ArrayList();
						collect(shells[i], Label.class, labels);
						for (int j = 0; j < labels.size(); j++)
							if (((Label) labels.get(j)).getText().length() > 0)
								shown[0] = ((Label) labels.get(j)).getText();
						shells[i].close();
						return;
					}
				display.asyncExec(this);
			}
		});
		assertFalse(wizard.performFinish());
		assertEquals(ResourceHandler.getString("The_war_file_does_not_exis_ERROR_"), shown[0]);
		assertFalse(root.getProject("shopwar").exists());
	}

	private List buttons(String text) {
		List all = new ArrayList();
		collect(wizard.fImportPage.getControl(), Button.class, all);
		List result = new ArrayList();
		for (int i = 0; i < all.size(); i++)
			if (((Button) all.get(i)).getText().equals(text))
				result.add(all.get(i));
		return result;
	}

	private static String read(IFile file) throws Exception {
		InputStream in = file.getContents();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
