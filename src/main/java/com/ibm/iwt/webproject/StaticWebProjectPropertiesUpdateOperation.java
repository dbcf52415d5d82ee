/*
 * Writes edited web settings to an existing project. The content folder is renamed first, then the
 * context root is set, then the feature ids are merged. No task is started on the monitor; it is
 * only passed on for the rename and the context root.
 */
package com.ibm.iwt.webproject;

import com.ibm.etools.j2ee.operations.IHeadlessRunnableWithProgress;
import com.ibm.itp.wt.nature.WebNatureRuntime;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Applies the edited web settings of a static web project: renames the web content folder, sets
 * the context root and adds the ids of the features just added.
 */
public class StaticWebProjectPropertiesUpdateOperation implements IHeadlessRunnableWithProgress {
	protected WebProjectInfo info;

	public StaticWebProjectPropertiesUpdateOperation(WebProjectInfo info) {
		this.info = info;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			WebPropertiesUtil.updateWebContentName(info.getProject(), info.getWebContentName(), true, monitor);
			updateContextRoot(monitor);
			WebNatureRuntime runtime = (WebNatureRuntime) WebNatureRuntimeUtilities.getRuntime(info.getProject());
			// Existing ids keep their order and new ones are appended once, so runtime [a, b] with
			// info [b, c] gives [a, b, c].
			List ids = new ArrayList(Arrays.asList(runtime.getFeatureIds()));
			String[] added = info.getFeatureIds();
			for (int i = 0; i < added.length; i++)
				if (!ids.contains(added[i]))
					ids.add(added[i]);
			// When the info has no ids, the stored list is left as it is.
			if (added.length > 0)
				runtime.setFeatureIds((String[]) ids.toArray(new String[ids.size()]));
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		}
	}

	protected void updateContextRoot(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		((WebNatureRuntime) WebNatureRuntimeUtilities.getRuntime(info.getProject())).setContextRoot(info.getContextRoot());
	}
}
