/*
 * Opens the Web Design perspective by its id in the active window. It checks that the page now
 * shows that perspective and holds references to the Outline and Properties views.
 */
package com.ibm.etools.webtools.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The Web Design perspective, opened as Window > Open Perspective opens it. */
public class WebDesignPerspectiveTest {

	@Test
	public void opensWithOutlineAndProperties() throws Exception {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = PlatformUI.getWorkbench().showPerspective("com.ibm.etools.webtools.internal.WebDesignPerspective", window);
		try {
			assertEquals("com.ibm.etools.webtools.internal.WebDesignPerspective", page.getPerspective().getId());
			assertNotNull(page.findViewReference(IPageLayout.ID_OUTLINE));
			assertNotNull(page.findViewReference(IPageLayout.ID_PROP_SHEET));
		} finally {
			// Runs even when an assertion fails: it closes the perspective without saving parts
			// and leaves the page open.
			page.closePerspective(page.getPerspective(), false, false);
		}
	}
}
