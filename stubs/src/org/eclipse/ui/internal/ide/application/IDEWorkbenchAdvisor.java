/*
 * Stand-in for the Eclipse IDE application's workbench advisor: the resource perspective, the
 * workbench adapters of resources, the problem severity images of the Problems view, the File and
 * Window menus, and saving the workspace on exit.
 */
package org.eclipse.ui.internal.ide.application;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.ide.IDEInternalWorkbenchImages;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.model.WorkbenchAdapterBuilder;
import org.osgi.framework.Bundle;

public class IDEWorkbenchAdvisor extends WorkbenchAdvisor {

	public void initialize(IWorkbenchConfigurer configurer) {
		configurer.setSaveAndRestore(false);
		WorkbenchAdapterBuilder.registerAdapters();
		Bundle ide = Platform.getBundle(IDEWorkbenchPlugin.IDE_WORKBENCH);
		configurer.declareImage(IDEInternalWorkbenchImages.IMG_OBJS_ERROR_PATH,
			ImageDescriptor.createFromURL(ide.getEntry("icons/full/obj16/error_tsk.gif")), true); //$NON-NLS-1$
		configurer.declareImage(IDEInternalWorkbenchImages.IMG_OBJS_WARNING_PATH,
			ImageDescriptor.createFromURL(ide.getEntry("icons/full/obj16/warn_tsk.gif")), true); //$NON-NLS-1$
		configurer.declareImage(IDEInternalWorkbenchImages.IMG_OBJS_INFO_PATH,
			ImageDescriptor.createFromURL(ide.getEntry("icons/full/obj16/info_tsk.gif")), true); //$NON-NLS-1$
		configurer.declareImage(IDEInternalWorkbenchImages.IMG_ETOOL_PROBLEM_CATEGORY,
			ImageDescriptor.createFromURL(ide.getEntry("icons/full/etool16/problem_category.gif")), true); //$NON-NLS-1$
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
