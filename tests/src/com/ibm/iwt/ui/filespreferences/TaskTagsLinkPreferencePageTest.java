/*
 * Builds the task tags link page in a throwaway shell and finds its Link control. It takes the
 * href of the first anchor in the link text and checks that some preference node of the running
 * workbench has that id.
 */
package com.ibm.iwt.ui.filespreferences;

import static org.junit.Assert.assertTrue;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class TaskTagsLinkPreferencePageTest {

	@Test
	public void theLinkNamesAPreferencePageOfThisWorkbench() {
		Shell shell = new Shell();
		try {
			TaskTagsLinkPreferencePage page = new TaskTagsLinkPreferencePage();
			page.createControl(shell);
			Link link = findLink(shell);
			// Captures the quoted value of the first anchor's href attribute.
			Matcher href = Pattern.compile("<a href=\"([^\"]+)\">").matcher(link.getText());
			assertTrue(link.getText(), href.find());

			boolean found = false;
			// PRE_ORDER walks every node, nested ones included, so a subpage id also matches.
			Iterator nodes = PlatformUI.getWorkbench().getPreferenceManager().getElements(PreferenceManager.PRE_ORDER).iterator();
			while (nodes.hasNext())
				found |= href.group(1).equals(((IPreferenceNode) nodes.next()).getId());
			assertTrue(href.group(1), found);
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Depth-first search that returns the first Link in child order, or null when the tree has
	 * none.
	 */
	private static Link findLink(Composite parent) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			Link link = children[i] instanceof Link ? (Link) children[i] : children[i] instanceof Composite ? findLink((Composite) children[i]) : null;
			if (link != null)
				return link;
		}
		return null;
	}
}
