/*
 * Stand-in for the web browser (outside this product): hands on to the workbench's browser
 * support, which shows the page in an editor.
 */
package com.ibm.etools.webbrowser;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public class WebBrowser {
	public static void openURL(WebBrowserEditorInput input) throws PartInitException {
		IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
		support.createBrowser(input.getStyle() | IWorkbenchBrowserSupport.AS_EDITOR, null, null, null).openURL(input.getURL());
	}
}
