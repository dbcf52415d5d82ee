/*
 * Opens the Web Settings property page on a web project created in DefaultEAR and edits its fields
 * as a user would. One test changes the context root and the web content folder name, then checks
 * the nature, the renamed folder, the Java output location and the EAR's application.xml. Another
 * checks the messages for a context root with a space and for content folder names that clash or
 * are empty. The third lowers the J2EE level and raises it again, checking web.xml's DTD and the
 * level description. The static helpers are shared with the library modules test.
 */
package com.ibm.itp.wt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Test;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.etools.webtools.webproject.ui.J2EELevelsComposite;
import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;
import com.ibm.iwt.webproject.J2EEWebProjectCreationOperation;
import com.ibm.iwt.webproject.WebProjectInfo;

/** Properties > Web Settings on a J2EE web project in an EAR. */
public class WebSettingsPropertiesPageTest {
	/**
	 * Also used by the library modules test to get project handles.
	 */
	static final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
	private PreferenceDialog dialog;

	/** A J2EE web project made as the New Web Project wizard makes it, in DefaultEAR. */
	static IProject createShop() throws Exception {
		// Only the name is set on the info; every other setting keeps the default WebProjectInfo
		// holds.
		WebProjectInfo info = new WebProjectInfo();
		info.setProjectName("shop");
		J2EEWebProjectCreationOperation op = new J2EEWebProjectCreationOperation(info);
		op.setReferencedEARProject(root.getProject("DefaultEAR"));
		// Runs in the calling thread with a null monitor, so the project exists when this returns.
		op.run(new org.eclipse.core.runtime.NullProgressMonitor());
		return root.getProject("shop");
	}

	static PreferenceDialog openProperties(IProject project, String pageId) {
		// Opens the project's property dialog directly at the page with the given id without
		// blocking, so the caller can drive the page and must close the dialog.
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), project, pageId, null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * Adds every Text in the tree to found, depth-first, and returns it. The tests rely on this
	 * order: field 0 is the context root and field 1 the web content folder.
	 */
	static List texts(Control control, List found) {
		if (control instanceof Text)
			found.add(control);
		if (control instanceof Composite) {
			Control[] children = ((Composite) control).getChildren();
			for (int i = 0; i < children.length; i++)
				texts(children[i], found);
		}
		return found;
	}

	/** The first control of the type in the tree. */
	static Control find(Control control, Class type) {
		if (type.isInstance(control))
			return control;
		// Depth-first; a matching subtree is searched once to test and once more to return.
		Control[] children = control instanceof Composite ? ((Composite) control).getChildren() : new Control[0];
		for (int i = 0; i < children.length; i++)
			if (find(children[i], type) != null)
				return find(children[i], type);
		return null;
	}

	static String read(IFile file) throws Exception {
		// \A makes the whole contents one token, decoded in the platform's default charset.
		return new Scanner(file.getContents()).useDelimiter("\\A").next();
	}

	@After
	public void tearDown() throws Exception {
		if (dialog != null)
			dialog.close();
		root.getProject("shop").delete(true, true, null);
		root.getProject("DefaultEAR").delete(true, true, null);
	}

	private WebSettingsPropertiesPage openPage(IProject shop) {
		dialog = openProperties(shop, "com.ibm.etools.webtools.WebSettingsPropertiesPage");
		return (WebSettingsPropertiesPage) dialog.getSelectedPage();
	}

	@Test
	public void okRenamesWebContentAndSetsContextRootInNatureAndEar() throws Exception {
		IProject shop = createShop();
		WebSettingsPropertiesPage page = openPage(shop);
		List fields = texts(page.getControl(), new ArrayList());
		((Text) fields.get(0)).setText("store");
		((Text) fields.get(1)).setText("WebRoot");
		assertTrue(page.isValid());
		// One OK applies every change: the nature's settings, the folder rename, the output
		// location under WEB-INF/classes and the EAR's context root.
		assertTrue(page.performOk());

		J2EEWebNatureRuntime nature = J2EEWebNatureRuntime.getRuntime(shop);
		assertEquals("store", nature.getContextRoot());
		assertEquals("WebRoot", nature.getModuleServerRootName());
		assertTrue(shop.getFile("WebRoot/WEB-INF/web.xml").exists());
		assertFalse(shop.getFolder("Web Content").exists());
		assertEquals(shop.getFullPath().append("WebRoot/WEB-INF/classes"), JavaCore.create(shop).getOutputLocation());
		assertTrue(read(root.getProject("DefaultEAR").getFile("META-INF/application.xml")).contains("<context-root>store</context-root>"));
	}

	@Test
	public void invalidContextRootAndClashingFolderNamesAreRefused() throws Exception {
		WebSettingsPropertiesPage page = openPage(createShop());
		List fields = texts(page.getControl(), new ArrayList());
		((Text) fields.get(0)).setText("my shop");
		assertFalse(page.isValid());
		assertEquals(ResourceHandler.getString("_Context_root_cannot_conta_UI_"), page.getMessage());
		((Text) fields.get(0)).setText("shop");
		((Text) fields.get(1)).setText("Java Source");
		assertFalse(page.isValid());
		assertEquals(ResourceHandler.getString("Web_content_same_as_Java_source_UI_"), page.getMessage());
		((Text) fields.get(1)).setText(".project");
		// A name already used by a resource in the project is refused, with the name in the
		// message.
		assertEquals(ResourceHandler.getString("Resource_already_exists_UI_", new Object[] {".project"}), page.getMessage());
		((Text) fields.get(1)).setText("");
		// An empty folder name is invalid.
		assertFalse(page.isValid());
		((Text) fields.get(1)).setText("Web Content");
		// Going back to the current name makes the page valid again.
		assertTrue(page.isValid());
	}

	/** Selects the J2EE level (0 for 1.2, 1 for 1.3) as the user does and presses OK; returns the level description shown first. */
	private String chooseLevel(IProject shop, int index) {
		WebSettingsPropertiesPage page = openPage(shop);
		// Children of the levels composite by position: index 1 is the level combo and index 3 the
		// text showing the description.
		Control[] levels = ((Composite) find(page.getControl(), J2EELevelsComposite.class)).getChildren();
		// Read before the level changes, so it describes the level the project had when the page
		// opened.
		String shown = ((Text) levels[3]).getText();
		Combo level = (Combo) levels[1];
		level.select(index);
		// select fires no events, so Modify is sent by hand for the page to see the new level.
		level.notifyListeners(SWT.Modify, null);
		assertTrue(page.performOk());
		dialog.close();
		return shown;
	}

	@Test
	public void levelChangeIsWrittenToWebXmlBothWaysAndItsDescriptionShown() throws Exception {
		IProject shop = createShop();
		IFile webXml = shop.getFile("Web Content/WEB-INF/web.xml");
		String at13 = read(webXml);
		chooseLevel(shop, 0);
		assertEquals("Servlet 2.2", J2EEWebNatureRuntime.getRuntime(shop).getServletLevel());
		// Moving to 1.2 only swaps the doctype's public id and system URL; all other text must
		// stay the same.
		assertEquals(at13.replace("2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd", "2.2//EN\" \"http://java.sun.com/j2ee/dtds/web-app_2_2.dtd"), read(webXml));
		// After the downgrade the reopened page first shows the 1.2 description, and returning to
		// 1.3 restores the original file exactly.
		assertTrue(chooseLevel(shop, 1).startsWith("J2EE Level 1.2"));
		assertEquals(at13, read(webXml));
	}
}
