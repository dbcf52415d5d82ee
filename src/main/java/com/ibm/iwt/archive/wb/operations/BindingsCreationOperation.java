/*
 * Creates WEB-INF/ibm-web-bnd.xmi for a project with a J2EE web runtime, binding its web
 * application to the default_host virtual host. web.xml is read only for the id of its web-app
 * element, which the new file's href points to. Any workspace or stream failure is rethrown as an
 * InvocationTargetException.
 */
package com.ibm.iwt.archive.wb.operations;

import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.frameworks.internal.operations.IHeadlessRunnableWithProgress;

/**
 * Gives a J2EE web project the application server bindings of its web application,
 * WEB-INF/ibm-web-bnd.xmi bound to the default virtual host, unless it has them.
 */
public class BindingsCreationOperation implements IHeadlessRunnableWithProgress {
	/**
	 * Takes the id attribute of the first web-app start tag; [^>]* keeps the match inside that
	 * tag, and \s stops a prefixed attribute such as xmi:id from matching.
	 */
	private static final Pattern WEB_APP_ID = Pattern.compile("<web-app[^>]*\\sid=\"([^\"]+)\""); //$NON-NLS-1$

	protected IProject project;

	public BindingsCreationOperation(IProject project) {
		this.project = project;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		J2EEWebNatureRuntime runtime = J2EEWebNatureRuntime.getRuntime(project);
		if (runtime == null)
			return;
		// The WEB-INF path is resolved against the project, while the web.xml path on the next
		// line is resolved against the workspace root.
		IFile bindings = project.getFile(runtime.getWEBINFPath().append("ibm-web-bnd.xmi")); //$NON-NLS-1$
		IFile webXml = project.getWorkspace().getRoot().getFile(runtime.getWebXMLPath());
		try {
			if (bindings.exists() || !webXml.exists())
				return;
			// Used when web.xml has no matching id; for example, <web-app id="WebApp_1"> gives the
			// href WEB-INF/web.xml#WebApp_1 instead.
			String id = "WebApp_ID"; //$NON-NLS-1$
			InputStream in = webXml.getContents(true);
			try {
				Matcher m = WEB_APP_ID.matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next()); //$NON-NLS-1$ //$NON-NLS-2$
				if (m.find())
					id = m.group(1);
			} finally {
				in.close();
			}
			String xmi = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
				+ "<webappbnd:WebAppBinding xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:webappbnd=\"webappbnd.xmi\" xmi:id=\"WebAppBinding_1\" virtualHostName=\"default_host\">\n" //$NON-NLS-1$
				+ "  <webapp href=\"WEB-INF/web.xml#" + id + "\"/>\n</webappbnd:WebAppBinding>\n"; //$NON-NLS-1$ //$NON-NLS-2$
			bindings.create(new ByteArrayInputStream(xmi.getBytes("UTF-8")), true, monitor); //$NON-NLS-1$
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		} catch (java.io.IOException e) {
			throw new InvocationTargetException(e);
		}
	}
}
