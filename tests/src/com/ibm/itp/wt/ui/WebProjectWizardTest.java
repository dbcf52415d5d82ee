/*
 * Opens the New Web Project wizard in a non-blocking dialog and fills its pages from code. One
 * test finishes a J2EE web project and checks its natures, folders, web.xml level, Master.css,
 * context root and the DefaultEAR that holds it. Another switches the project type radio buttons
 * to static and checks that the project has no Java nature and no EAR appears. A third checks the
 * messages for a taken, empty or malformed project name and for a context root containing a space.
 * Teardown closes the dialog, drains pending UI events, and deletes the projects the tests may
 * create.
 */
package com.ibm.itp.wt.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Scanner;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.etools.webtools.webproject.ui.WebProjectWizardBasePage;

/** The New Web Project wizard, driven through its pages as the user does. */
public class WebProjectWizardTest {
	private final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
	private WizardDialog dialog;
	private WebProjectWizard wizard;

	private void open() {
		wizard = new WebProjectWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Without this, open() would run its own event loop until the dialog closed, and the test
		// could not go on.
		dialog.setBlockOnOpen(false);
		dialog.open();
	}

	@After
	public void tearDown() throws Exception {
		dialog.close();
		// Handles queued UI events until none remain, so work posted by the closed dialog is done
		// before the projects are deleted.
		while (PlatformUI.getWorkbench().getDisplay().readAndDispatch())
			;
		// Every name a test may create, including the EAR and the pre-existing taken project.
		String[] names = {"shop", "site", "DefaultEAR", "taken"};
		for (int i = 0; i < names.length; i++)
			root.getProject(names[i]).delete(true, true, null);
	}

	@Test
	public void finishCreatesJ2EEProjectWithNewEarAndCssFile() throws Exception {
		open();
		wizard.wtBasePage.setProjectName("shop");
		// The next page is shown before finishing, as when the user presses Next.
		dialog.showPage(wizard.getNextPage(wizard.wtBasePage));
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());

		IProject shop = root.getProject("shop");
		assertTrue(shop.hasNature(JavaCore.NATURE_ID));
		assertTrue(shop.hasNature("com.ibm.etools.j2ee.WebNature"));
		assertTrue(shop.getFolder("Java Source").exists());
		assertTrue(shop.getFolder("Web Content/WEB-INF/lib").exists());
		assertTrue(read(shop.getFile("Web Content/WEB-INF/web.xml")).contains("DTD Web Application 2.3"));
		assertTrue(shop.getFile("Web Content/theme/Master.css").exists());
		assertTrue(read(shop.getFile(".websettings")).contains("<context-root>shop</context-root>"));

		IProject ear = root.getProject("DefaultEAR");
		assertTrue(ear.hasNature("com.ibm.etools.j2ee.EAR13Nature"));
		String application = read(ear.getFile("META-INF/application.xml"));
		assertTrue(application.contains("<web-uri>shop.war</web-uri>"));
		assertTrue(application.contains("<context-root>shop</context-root>"));
		// The EAR references exactly the web project and nothing else.
		assertArrayEquals(new IProject[] {shop}, ear.getDescription().getReferencedProjects());
	}

	@Test
	public void finishCreatesStaticProject() throws Exception {
		open();
		wizard.wtBasePage.setProjectName("site");
		// Buttons are found by their localized label. The J2EE radio is cleared by hand because
		// setSelection does not clear its siblings, and only the static one gets a Selection event
		// so the page reacts.
		button(wizard.wtBasePage.getControl(), "J2EE_Web_Application_Project_2").setSelection(false);
		Button staticButton = button(wizard.wtBasePage.getControl(), "Static_Web_Project_3");
		staticButton.setSelection(true);
		staticButton.notifyListeners(SWT.Selection, null);
		dialog.showPage(wizard.getNextPage(wizard.wtBasePage));
		assertTrue(wizard.performFinish());

		IProject site = root.getProject("site");
		assertTrue(site.hasNature("com.ibm.etools.j2ee.StaticWebNature"));
		assertFalse(site.hasNature(JavaCore.NATURE_ID));
		assertTrue(site.getFile("Web Content/theme/Master.css").exists());
		// A static project gets no EAR.
		assertFalse(root.getProject("DefaultEAR").exists());
	}

	@Test
	public void pagesRefuseBadProjectNamesAndContextRoot() throws Exception {
		// A workspace project named taken exists before the wizard opens, so the name check fails
		// on it.
		root.getProject("taken").create(null);
		open();
		WebProjectWizardBasePage page = wizard.wtBasePage;
		page.setProjectName("taken");
		assertFalse(page.isPageComplete());
		String location = Platform.getLocation().append("taken").toOSString();
		// The message holds the default location path built from the workspace location and the
		// name.
		assertEquals(ResourceHandler.getString("The_project_location_in_use_UI", new Object[] {location, "taken"}), page.getErrorMessage());
		page.setProjectName("");
		assertFalse(page.isPageComplete());
		// An empty name is a prompt, not an error: the error message is null and the hint is the
		// normal message.
		assertNull(page.getErrorMessage());
		assertEquals(com.ibm.etools.j2ee.common.nls.ResourceHandler.getString("Project_name_must_be_speci_UI_"), page.getMessage());
		page.setProjectName("bad/name");
		assertFalse(page.isPageComplete());

		// A valid name is set before the J2EE page is shown, so only the context root is wrong
		// there.
		page.setProjectName("shop");
		dialog.showPage(wizard.wtJ2EEPage);
		wizard.wtJ2EEPage.getContextRootField().setText("my shop");
		assertFalse(wizard.wtJ2EEPage.isPageComplete());
		assertEquals(ResourceHandler.getString("_Context_root_cannot_conta_UI_"), wizard.wtJ2EEPage.getErrorMessage());
	}

	/**
	 * Depth-first search for the first Button whose text equals the localized string for the key,
	 * or null. A matching subtree is searched twice, once to test and once to return.
	 */
	private static Button button(Control control, String key) {
		if (control instanceof Button && ((Button) control).getText().equals(ResourceHandler.getString(key)))
			return (Button) control;
		Control[] children = control instanceof Composite ? ((Composite) control).getChildren() : new Control[0];
		for (int i = 0; i < children.length; i++)
			if (button(children[i], key) != null)
				return button(children[i], key);
		return null;
	}

	/**
	 * The stream is closed in finally; an empty file makes next() throw.
	 */
	private static String read(IFile file) throws Exception {
		InputStream in = file.getContents();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
