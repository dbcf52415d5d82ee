package com.ibm.iwt.webproject;

import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;
import com.ibm.iwt.archive.wb.operations.ContextRootUpdateOperation;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Applies the edited web settings of a J2EE web project: as for a static one, and the context root
 * also in the EAR projects that hold the module, and the Servlet and JSP levels.
 */
public class WebProjectPropertiesUpdateOperation extends StaticWebProjectPropertiesUpdateOperation {

	public WebProjectPropertiesUpdateOperation(WebProjectInfo info) {
		super(info);
	}

	protected void updateContextRoot(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		new ContextRootUpdateOperation(info.getProject(), info.getContextRoot()).run(monitor);
		J2EEWebNatureRuntime.getRuntime(info.getProject()).setLevels(info.getServletLevel(), info.getJSPLevel());
	}
}
