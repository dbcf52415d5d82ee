/*
 * Translates a single JSP into a Java source file through a JasperUtil instance that is built on
 * the first call and reused afterwards. Each call refreshes the encodings, working directory and
 * tag libraries on that instance. It then works out the JSP's path relative to the web root and
 * hands that path to jspToJava. terminateRegistry drops the instance, so the next call builds a
 * fresh one.
 */
package com.ibm.etools.validation.jsp;

import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;
import com.ibm.ws.webcontainer.jsp.compiler.ibmtools.JasperUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class JspTranslator extends AJspTranslator {
	// JasperUtil is created lazily on the first translation
	public JasperUtil jasperUtil = null;

	public JspTranslator(IProject aProject) throws Exception {
		super();
		project = aProject;
	}

	/**
	 * JspTranslatorManager compares this level with the requested one, and creates this class for
	 * every level other than 0.
	 */
	public int getJSPLevel() {
		return 1;
	}

	public void translateJsp(
		JspTranslationContext jspContext,
		String classpath,
		Hashtable tagLibs,
		HashMap looseLibs,
		String currentTempDirectory)
		throws Exception, Throwable {

		try {
			// The classpath takes effect only when the instance is created; later calls that pass
			// another classpath keep the first one until terminateRegistry runs.
			if (jasperUtil == null) {
				jasperUtil = new JasperUtil(classpath, currentTempDirectory, tagLibs, true);
				jasperUtil.setUseFullPackageName(true);

			}
			
			String jspEncoding = getEncoding(jspContext);
			if (jspEncoding != null && !jspEncoding.equals("")) {
				jasperUtil.setJspEncoding(jspEncoding);
			}
			
			String javaEncoding = System.getProperty("file.encoding");
			if (javaEncoding != null) {
				jasperUtil.setJavaEncoding(javaEncoding);
			}

			if (currentTempDirectory != null)
				jasperUtil.setWorkingDir(currentTempDirectory);
			jasperUtil.setTagLibs(tagLibs);
			jasperUtil.setLooseLibs(looseLibs);

			IBaseWebNature runtime = WebNatureRuntimeUtilities.getRuntime(((JavaContext) jspContext).getProject());
			// Without a web runtime, rootPath stays empty and indexOf finds it at 0, so the URI
			// becomes the full path minus any leading separator.
			String rootPath = "";
			if (runtime != null) {
				IResource webRoot = runtime.getRootPublishableFolder();
				rootPath = webRoot.getLocation().toFile().toString();
			}
			String jspURI = jspContext.getJspSource().toString();
			int rootIndex = jspURI.indexOf(rootPath);

			// With rootPath /ws/p/WebContent and JSP /ws/p/WebContent/pages/a.jsp, the URI becomes
			// pages/a.jsp.
			if (rootIndex != -1) {
				try {
					jspURI = jspURI.substring(rootIndex + rootPath.length(), jspURI.length());
					if (jspURI.startsWith(File.separator)) {
						jspURI = jspURI.substring(1);
					}
				} catch (IndexOutOfBoundsException e) {
					jspURI = jspContext.getJspSource().toString();
				}

			} else {
				// When the JSP lies outside the web root, its parent folder serves as the root and
				// the URI reduces to the bare file name.
				rootPath = jspContext.getJspSource().getParentFile().getAbsolutePath();
				jspURI = jspContext.getJspSource().getAbsolutePath();
				rootIndex = jspURI.indexOf(rootPath);

				if (rootIndex != -1) {
					try {
						jspURI = jspURI.substring(rootIndex + rootPath.length(), jspURI.length());
						if (jspURI.startsWith(File.separator)) {
							jspURI = jspURI.substring(1);
						}

					} catch (IndexOutOfBoundsException e) {
						jspURI = jspContext.getJspSource().toString();
					}
				}
			}
			jasperUtil.jspToJava(
				jspURI,
				((JavaContext) jspContext).getJavaSource().toString(),
				jspContext.getClassName(),
				rootPath,
				jspContext.getJspSource().getParentFile().getAbsolutePath());

		} catch (Exception e) {
			throw e;
		} catch (Throwable t) {
			throw t;
		}
	}
	public void terminateRegistry() throws Exception {
		jasperUtil = null;
	}

}
