/*
 * Stand-in for the Eclipse IDE application (org.eclipse.ui.ide.application is not served):
 * starts the workbench on the workspace given with -data.
 */
package org.eclipse.ui.internal.ide.application;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class IDEApplication implements IApplication {

	/**
	 * Unlike the Eclipse IDE application, this prompts for no workspace and neither checks nor
	 * locks the one given with -data.
	 */
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, createAdvisor());
			return code == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	/** The advisor the workbench runs with. */
	protected IDEWorkbenchAdvisor createAdvisor() {
		return new IDEWorkbenchAdvisor();
	}

	public void stop() {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench != null)
			workbench.getDisplay().syncExec(new Runnable() {
				public void run() {
					workbench.close();
				}
			});
	}
}
