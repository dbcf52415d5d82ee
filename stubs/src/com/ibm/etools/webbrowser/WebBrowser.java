/*
 * Stand-in for the web browser (outside this product): shows a page of the workspace in the
 * workbench, in the editor the workbench has for the file; other pages go to the workbench's
 * browser support.
 */
package com.ibm.etools.webbrowser;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.ide.IDE;

public class WebBrowser {
	public static void openURL(WebBrowserEditorInput input) throws PartInitException {
		IFile[] files = "file".equals(input.getURL().getProtocol()) ? ResourcesPlugin.getWorkspace().getRoot().findFilesForLocation(new Path(input.getURL().getPath())) : new IFile[0]; //$NON-NLS-1$
		if (files.length > 0) {
			IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), files[0]);
			return;
		}
		IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
		support.createBrowser(input.getStyle() | IWorkbenchBrowserSupport.AS_EDITOR, null, null, null).openURL(input.getURL());
	}
}
