/*
 * Drives the FTP extension page through add, edit, remove and defaults, calling performOk after
 * each step and reading the effect from the plugin's registry. Each page call that opens a dialog
 * is preceded by answerDialog, which schedules the answer to that dialog. find searches widget
 * trees by type, both for the page's table and for the dialog's fields.
 */
package com.ibm.iwt.ui.preferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.ibm.etools.ftp.FTPPlugin;

/** The FTP transfer-mode page: add (with the mode shown), edit, remove and defaults reach getFtpAsciiMode. */
public class ResourcesPreferencePageTest {

	@Test
	public void addEditRemoveAndDefaultsReachTheRegistry() {
		IFileExtensionRegistry registry = FTPPlugin.getDefault().getFileExtensionRegistry();
		// Assumed starting state: txt transfers in ASCII mode and gif does not.
		assertTrue(registry.getFtpAsciiMode("txt"));
		assertFalse(registry.getFtpAsciiMode("gif"));
		Shell shell = new Shell();
		ResourcesPreferencePage page = new ResourcesPreferencePage();
		page.init(PlatformUI.getWorkbench());
		page.createControl(shell);
		Table table = (Table) find(page.getControl(), Table.class);

		// Typed with a leading dot, yet the registry is then queried as "abc"; -1 keeps the
		// dialog's preset mode, which the assertion expects to be ASCII.
		answerDialog(".abc", -1);
		page.promptForResourceType();
		page.performOk();
		assertTrue(registry.getFtpAsciiMode("abc"));

		select(table, "txt");
		// null keeps the extension text; combo index 1 switches txt out of ASCII mode, as the next
		// assertion expects.
		answerDialog(null, 1);
		page.modifyResourceType();
		page.performOk();
		assertFalse(registry.getFtpAsciiMode("txt"));

		select(table, "abc");
		page.removeSelectedResourceType();
		page.performOk();
		// Cast to the implementation to reach getFileExtensionProperties; null means the entry is
		// gone.
		assertNull(((FileExtensionRegistry) registry).getFileExtensionProperties("abc"));

		page.performDefaults();
		page.performOk();
		assertTrue(registry.getFtpAsciiMode("txt"));
		// Saving leaves FileExtensions.ser in the plugin's state location.
		assertTrue(new File(Platform.getPluginStateLocation(FTPPlugin.getDefault()).toFile(), "FileExtensions.ser").exists());
		shell.dispose();
	}

	private static void select(Table table, String extension) {
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++)
			if (items[i].getText(0).equals(extension))
				table.setSelection(i);
	}

	/** Once the extension dialog is open: types the extension (if any), picks the mode (-1 keeps the one shown), presses OK. */
	private static void answerDialog(final String extension, final int mode) {
		final Display display = Display.getCurrent();
		// The dialog only appears once the page call enters its modal loop, and this timer runs
		// inside that loop. A shell counts as the dialog when it holds both a Text and a Combo;
		// until one does, the runnable re-arms itself every 200 ms.
		display.timerExec(200, new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++) {
					Text text = (Text) find(shells[i], Text.class);
					Combo combo = (Combo) find(shells[i], Combo.class);
					if (text != null && combo != null) {
						if (extension != null)
							text.setText(extension);
						if (mode >= 0) {
							combo.select(mode);
							// Combo.select fires no event, so Modify is sent to make the dialog
							// take up the new mode.
							combo.notifyListeners(SWT.Modify, new Event());
						}
						Button ok = shells[i].getDefaultButton();
						// Sending Selection to the default button runs the dialog's own OK
						// handling.
						ok.notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
	}

	/**
	 * Returns the control itself when it matches, otherwise the first match among its descendants
	 * in depth-first child order, or null.
	 */
	private static Control find(Control control, Class type) {
		if (type.isInstance(control))
			return control;
		if (control instanceof Composite) {
			Control[] children = ((Composite) control).getChildren();
			for (int i = 0; i < children.length; i++) {
				Control found = find(children[i], type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
