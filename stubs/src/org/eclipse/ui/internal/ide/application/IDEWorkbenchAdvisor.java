/*
 * Stand-in for the Eclipse IDE application's workbench advisor: the resource perspective, the
 * workbench adapters and images of resources and markers, the File and Window menus, and saving
 * the workspace on exit.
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
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.ide.IDEInternalWorkbenchImages;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.model.WorkbenchAdapterBuilder;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class IDEWorkbenchAdvisor extends WorkbenchAdvisor {

	/** The IDE images that the Navigator and the marker views ask the workbench for. */
	private static final String[][] IMAGES = {
			{ IDE.SharedImages.IMG_OBJ_PROJECT, "obj16/prj_obj.gif" },
			{ IDE.SharedImages.IMG_OBJ_PROJECT_CLOSED, "obj16/cprj_obj.gif" },
			{ IDE.SharedImages.IMG_OBJS_TASK_TSK, "obj16/taskmrk_tsk.gif" },
			{ IDE.SharedImages.IMG_OBJS_BKMRK_TSK, "obj16/bkmrk_tsk.gif" },
			{ IDEInternalWorkbenchImages.IMG_OBJS_ERROR_PATH, "obj16/error_tsk.gif" },
			{ IDEInternalWorkbenchImages.IMG_OBJS_WARNING_PATH, "obj16/warn_tsk.gif" },
			{ IDEInternalWorkbenchImages.IMG_OBJS_INFO_PATH, "obj16/info_tsk.gif" },
			{ IDEInternalWorkbenchImages.IMG_OBJS_COMPLETE_TSK, "obj16/complete_tsk.gif" },
			{ IDEInternalWorkbenchImages.IMG_OBJS_INCOMPLETE_TSK, "obj16/incomplete_tsk.gif" },
			{ IDEInternalWorkbenchImages.IMG_ETOOL_PROBLEM_CATEGORY, "etool16/problem_category.gif" } };

	public void initialize(IWorkbenchConfigurer configurer) {
		configurer.setSaveAndRestore(false);
		WorkbenchAdapterBuilder.registerAdapters();
		for (int i = 0; i < IMAGES.length; i++)
			configurer.declareImage(IMAGES[i][0], AbstractUIPlugin.imageDescriptorFromPlugin(
					IDEWorkbenchPlugin.IDE_WORKBENCH, "icons/full/" + IMAGES[i][1]), true);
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
