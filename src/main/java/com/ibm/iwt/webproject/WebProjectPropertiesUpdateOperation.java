package com.ibm.iwt.webproject;

import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;
import com.ibm.iwt.archive.wb.operations.ContextRootUpdateOperation;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.Scanner;
import java.util.regex.Matcher;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Applies the edited web settings of a J2EE web project: as for a static one, and the context root
 * also in the EAR projects that hold the module, and the Servlet and JSP levels, which web.xml
 * declares in its DOCTYPE.
 */
public class WebProjectPropertiesUpdateOperation extends StaticWebProjectPropertiesUpdateOperation {

	public WebProjectPropertiesUpdateOperation(WebProjectInfo info) {
		super(info);
	}

	protected void updateContextRoot(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		// This replaces the base step instead of calling it.
		new ContextRootUpdateOperation(info.getProject(), info.getContextRoot()).run(monitor);
		J2EEWebNatureRuntime runtime = J2EEWebNatureRuntime.getRuntime(info.getProject());
		// The levels are set first; the DOCTYPE below is chosen from the runtime after this call.
		runtime.setLevels(info.getServletLevel(), info.getJSPLevel());
		IFile webXml = info.getProject().getWorkspace().getRoot().getFile(runtime.getWebXMLPath());
		// Without a web.xml, only the levels are stored.
		if (!webXml.exists())
			return;
		String charset = webXml.getCharset();
		Scanner scanner = new Scanner(webXml.getContents(true), charset);
		// "\A" matches only at the start of the input, so next() returns the whole file as one
		// token; an empty file throws NoSuchElementException.
		String text = scanner.useDelimiter("\\A").next(); //$NON-NLS-1$
		scanner.close();
		String doctype = runtime.isJ2EE1_3() ? J2EEWebProjectCreationOperation.WEB_XML_23 : J2EEWebProjectCreationOperation.WEB_XML_22;
		// Only the first web-app DOCTYPE is replaced. quoteReplacement keeps any '$' or '\' in the
		// DOCTYPE literal.
		String updated = text.replaceFirst("<!DOCTYPE\\s+web-app[^>]*>", Matcher.quoteReplacement(doctype)); //$NON-NLS-1$
		// The file is written only when the text changed, using the charset it was read with.
		if (!updated.equals(text))
			webXml.setContents(new ByteArrayInputStream(updated.getBytes(Charset.forName(charset))), true, true, monitor);
	}
}
