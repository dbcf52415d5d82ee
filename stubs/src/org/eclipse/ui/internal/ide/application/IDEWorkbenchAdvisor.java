/*
 * Stand-in for the Eclipse IDE application's workbench advisor: the resource perspective, the
 * workbench adapters of resources, the File and Window menus, and saving the workspace on exit.
 */
package org.eclipse.ui.internal.ide.application;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.ide.model.WorkbenchAdapterBuilder;

public class IDEWorkbenchAdvisor extends WorkbenchAdvisor {

	public void initialize(IWorkbenchConfigurer configurer) {
		configurer.setSaveAndRestore(false);
		WorkbenchAdapterBuilder.registerAdapters();
	}

	public String getInitialWindowPerspectiveId() {
		return ResourcePerspective.ID;
	}

	public IAdaptable getDefaultPageInput() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer) {
			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBars) {
				return new IDEActionBarAdvisor(actionBars);
			}

			public void preWindowOpen() {
				getWindowConfigurer().setShowPerspectiveBar(true);
				getWindowConfigurer().setTitle("Web Tools");
			}
		};
	}

	public boolean preShutdown() {
		try {
			ResourcesPlugin.getWorkspace().save(true, null);
		} catch (CoreException e) {
			// the workspace is saved again on the next start
		}
		return true;
	}
}
