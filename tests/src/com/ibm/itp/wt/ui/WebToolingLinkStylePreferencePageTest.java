/*
 * Drives the link-style preference page inside a bare shell. It turns on three options by their
 * label text, commits with performOk, and checks what the plugin's getters and the preference
 * store then report. It then presses the page's Defaults button and commits again, expecting both
 * flags back to false and the link style back to its store default. The click and find helpers
 * search the shell's widget tree, so the page must be created in that shell before any click.
 */
package com.ibm.itp.wt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class WebToolingLinkStylePreferencePageTest {

	@Test
	public void linkPreferencesAreStoredForTheirReadersAndRestoredByDefaults() {
		Shell shell = new Shell();
		try {
			WebToolingLinkStylePreferencePage page = new WebToolingLinkStylePreferencePage();
			page.createControl(shell);
			// click only ever sets the selection to true and never toggles it, so each option ends
			// up on even if the store already held true.
			click(shell, IWebToolingLabels.AUTO_MODIFY_LINK_LABEL);
			click(shell, IWebToolingLabels.MODIFY_LINK_PROMPT_LABEL);
			click(shell, IWebToolingLabels.DOCUMENT_RELATIVE_ROOT_LABEL);
			// Nothing reaches the store until performOk, so the assertions below depend on this
			// call.
			page.performOk();

			WebToolsPlugin plugin = WebToolsPlugin.getDefault();
			IPreferenceStore store = plugin.getPreferenceStore();
			assertTrue(plugin.getPreferenceAutoModifyLink());
			assertTrue(plugin.getPreferenceModifyLinkPrompt());
			assertEquals("DOC_ROOT_RELATIVE", store.getString("com.ibm.etools.webtools.linkstyle"));

			// The Defaults button is looked up by its JFace label, so the lookup follows the
			// running locale.
			click(shell, JFaceResources.getString("defaults"));
			page.performOk();
			assertFalse(plugin.getPreferenceAutoModifyLink());
			assertFalse(plugin.getPreferenceModifyLinkPrompt());
			assertEquals(store.getDefaultString("com.ibm.etools.webtools.linkstyle"), store.getString("com.ibm.etools.webtools.linkstyle"));
		} finally {
			// Disposing in finally also disposes the page's widgets when an assertion fails.
			shell.dispose();
		}
	}

	/**
	 * Setting the selection in code does not notify listeners in SWT, so the Selection event is
	 * sent by hand to make the page react as it would to a user click. If no button has the text,
	 * find returns null and this throws NullPointerException.
	 */
	private static void click(Composite parent, String text) {
		Button button = find(parent, text);
		button.setSelection(true);
		button.notifyListeners(SWT.Selection, null);
	}

	/**
	 * Searches depth-first in child order and returns the first Button whose text equals the given
	 * text exactly, mnemonic characters included.
	 */
	private static Button find(Composite parent, String text) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Button && text.equals(((Button) children[i]).getText()))
				return (Button) children[i];
			if (children[i] instanceof Composite) {
				Button found = find((Composite) children[i], text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
