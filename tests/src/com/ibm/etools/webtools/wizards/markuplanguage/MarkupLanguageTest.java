/*
 * Reads the markup languages contributed to the extension point and checks the HTML entry: its
 * position in the ID list matches the label list, it has two doc types with the default first, and
 * it has a content type. An unknown ID makes the constructor throw a CoreException whose error
 * status names the webtools plugin.
 */
package com.ibm.etools.webtools.wizards.markuplanguage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

/** The markup-language reader over the contributions of com.ibm.etools.webtools.MarkupLanguage. */
public class MarkupLanguageTest {

	@Test
	public void readsTheShippedHtmlLanguage() throws CoreException {
		int i = Arrays.asList(MarkupLanguage.getIDs()).indexOf("HTML");
		assertTrue(i >= 0);
		// IDs and labels are parallel arrays, so the index found in one finds the label in the
		// other.
		assertEquals("HTML", MarkupLanguage.getLabels()[i]);
		MarkupLanguage html = new MarkupLanguage("HTML");
		assertEquals("HTML", html.getName());
		assertEquals(2, html.getDocTypes().length);
		assertEquals("-//W3C//DTD HTML 4.01 Transitional//EN", html.getDocTypes()[0].getPublicID());
		assertTrue(html.getDocTypes()[0].isDefault());
		assertEquals("text/html", html.getConetntTypes()[0].getLabel());
	}

	@Test
	public void unknownIdThrows() {
		try {
			new MarkupLanguage("no.such.language");
			fail();
		} catch (CoreException e) {
			assertEquals(IStatus.ERROR, e.getStatus().getSeverity());
			assertEquals("com.ibm.etools.webtools", e.getStatus().getPlugin());
		}
	}
}
