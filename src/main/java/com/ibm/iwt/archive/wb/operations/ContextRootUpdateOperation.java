/*
 * Sets a project's context root in its J2EE web runtime. It then adds the project's web module
 * again, under the same root, to each workbench EAR project that both references the project and
 * already lists its module URI. Nothing happens without a runtime or a context root.
 */
package com.ibm.iwt.archive.wb.operations;

import com.ibm.etools.ear.earproject.EARNatureRuntime;
import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.frameworks.internal.operations.IHeadlessRunnableWithProgress;

/**
 * Sets the context root of a J2EE web project in its web settings and in every EAR project
 * that holds it as a web module.
 */
public class ContextRootUpdateOperation implements IHeadlessRunnableWithProgress {
	protected IProject project;
	protected String contextRoot;

	public ContextRootUpdateOperation(IProject project, String contextRoot) {
		this.project = project;
		this.contextRoot = contextRoot;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		J2EEWebNatureRuntime runtime = J2EEWebNatureRuntime.getRuntime(project);
		if (runtime == null || contextRoot == null)
			return;
		try {
			runtime.setContextRoot(contextRoot);
			// The module URI is the project name with spaces turned to underscores, so project "My
			// Site" gives My_Site.war; an EAR that lists the module under another URI is skipped.
			String uri = project.getName().replace(' ', '_') + ".war"; //$NON-NLS-1$
			for (Iterator it = EARNatureRuntime.getAllEARProjectsInWorkbench().iterator(); it.hasNext();) {
				IProject ear = (IProject) it.next();
				EARNatureRuntime earRuntime = EARNatureRuntime.getRuntime(ear);
				if (Arrays.asList(ear.getDescription().getReferencedProjects()).contains(project) && earRuntime.getModuleURIs().contains(uri))
					earRuntime.addWebModule(uri, contextRoot, project);
			}
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		}
	}
}
