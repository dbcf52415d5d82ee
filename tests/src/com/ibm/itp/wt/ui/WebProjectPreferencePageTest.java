/*
 * Drives the Web Project preference page in a non-blocking preference dialog: it checks that
 * giving the web content folder the Java source folder's name makes the page invalid and disables
 * the apply-to-existing-projects button, then enters valid names, saves them and applies them to
 * an existing project. A display timer closes the report dialog that the apply step opens and
 * records its title. The checks then read the project's web nature, files and Java classpath to
 * confirm the renaming. tearDown closes the dialog, sets the preferred folder names back to fixed
 * values and deletes the projects.
 */
package com.ibm.itp.wt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Test;

import com.ibm.etools.j2ee.plugin.J2EEPlugin;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;

/** Preferences > Web Project: default folder names, applied to existing projects. */
public class WebProjectPreferencePageTest {
	private PreferenceDialog dialog;

	@After
	public void tearDown() throws Exception {
		dialog.close();
		J2EEPlugin.getDefault().setPreferenceWebFolderNames("Web Content", "Web Content", "Java Source");
		// Both boolean arguments are true, so each project is deleted together with its content on
		// disk, and the delete is forced even if the workspace is out of sync with the disk.
		WebSettingsPropertiesPageTest.root.getProject("shop").delete(true, true, null);
		WebSettingsPropertiesPageTest.root.getProject("DefaultEAR").delete(true, true, null);
	}

	@Test
	public void applyDefaultsRenamesFoldersOfExistingProject() throws Exception {
		IProject shop = WebSettingsPropertiesPageTest.createShop();
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		dialog = PreferencesUtil.createPreferenceDialogOn(shell, "com.ibm.etools.webtools.WebProjectPreferencePage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		WebProjectPreferencePage page = (WebProjectPreferencePage) dialog.getSelectedPage();
		// The page's Text widgets are collected in widget-tree order. The assertions below show
		// that index 0 holds the web content folder name and index 1 the Java source folder name.
		List fields = WebSettingsPropertiesPageTest.texts(page.getControl(), new ArrayList());
		((Text) fields.get(0)).setText("Java Source");
		assertFalse(page.isValid());
		assertEquals(ResourceHandler.getString("Web_content_same_as_Java_source_UI_"), page.getErrorMessage());
		// The apply button is a private field of the page, so it is read by reflection.
		java.lang.reflect.Field apply = WebProjectPreferencePage.class.getDeclaredField("fApplyToAllExistingProjectsNow");
		apply.setAccessible(true);
		assertFalse(((Button) apply.get(page)).getEnabled());
		((Text) fields.get(0)).setText("WebRoot");
		((Text) fields.get(1)).setText("src");
		assertTrue(page.isValid());
		assertTrue(((Button) apply.get(page)).getEnabled());
		assertTrue(page.performOk());

		final List reports = new ArrayList();
		final Display display = shell.getDisplay();
		// The runnable runs every 500 ms while the apply call below processes events. When it
		// finds a shell whose data is a ToggleableDetailsDialog, it records that shell's title,
		// closes it and stops rescheduling. Otherwise it schedules itself again, so the report
		// dialog cannot hold up the test.
		display.timerExec(500, new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++)
					if (shells[i].getData() instanceof ToggleableDetailsDialog) {
						reports.add(shells[i].getText());
						shells[i].close();
						return;
					}
				display.timerExec(500, this);
			}
		});
		page.applyDefaultsToExistingProjects();
		// Exactly one report dialog must have been seen during the apply.
		assertEquals(1, reports.size());

		J2EEWebNatureRuntime nature = J2EEWebNatureRuntime.getRuntime(shop);
		assertEquals("WebRoot", nature.getModuleServerRootName());
		assertTrue(shop.getFile("WebRoot/WEB-INF/web.xml").exists());
		assertTrue(shop.getFolder("src").exists());
		assertFalse(shop.getFolder("Java Source").exists());
		// The first raw classpath entry must now point at the renamed source folder, /shop/src.
		assertEquals(shop.getFullPath().append("src"), JavaCore.create(shop).getRawClasspath()[0].getPath());
	}
}
