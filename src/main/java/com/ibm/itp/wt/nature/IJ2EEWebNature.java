package com.ibm.itp.wt.nature;

import com.ibm.etools.taglib.ITaglibRegistry;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * The web settings of a J2EE web project.
 */
public interface IJ2EEWebNature extends IBaseWebNature {

	/** The workspace path of WEB-INF/web.xml. */
	IPath getWebXMLPath();

	/** The project relative path of WEB-INF. */
	IPath getWEBINFPath();

	/** WEB-INF/lib. */
	IContainer getLibraryFolder();

	/** The Java output folder. */
	IContainer getJavaOutputFolder();

	/** "Servlet 2.2" or "Servlet 2.3". */
	String getServletLevel();

	/** "JSP 1.1" or "JSP 1.2". */
	String getJSPLevel();

	/**
	 * True only when the JSP level is exactly "JSP 1.2".
	 */
	boolean isJSP1_2();

	/** The Java projects copied as JAR files into WEB-INF/lib. */
	ILibModule[] getLibModules();

	/**
	 * Writes the list to the project's settings, so it can fail with CoreException.
	 */
	void setLibModules(ILibModule[] modules) throws CoreException;

	/** The read model of web.xml; each call is paired with releaseWebEditModel. */
	WebEditModel getWebAppEditModelForRead();

	/**
	 * Pass the model got from getWebAppEditModelForRead, once for each time it was got.
	 */
	void releaseWebEditModel(WebEditModel model);

	/** The taglibs of the module's web.xml, TLDs and library jars. */
	ITaglibRegistry getTaglibRegistry();
}
