package com.ibm.itp.wt.nature;

import com.ibm.etools.j2ee.plugin.J2EEPlugin;
import com.ibm.etools.java.plugin.IJavaMOFNature;
import com.ibm.etools.java.plugin.ProjectUtilities;
import com.ibm.etools.taglib.ITaglibRegistry;
import com.ibm.etools.taglib.TaglibRegistry;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.wst.validation.internal.operations.ValidatorManager;

/**
 * The runtime of the J2EE web nature: the web module of a J2EE web project, its WEB-INF folder
 * and its Servlet and JSP levels.
 */
public class J2EEWebNatureRuntime extends WebNatureRuntime implements IJ2EEWebNature, IJavaMOFNature {
	/**
	 * getRuntime and LibModulePropertiesPage look the nature up by this exact string.
	 */
	public static final String NATURE_ID = "com.ibm.etools.j2ee.WebNature"; //$NON-NLS-1$
	public static final String SERVLET_2_2 = "Servlet 2.2"; //$NON-NLS-1$
	public static final String SERVLET_2_3 = "Servlet 2.3"; //$NON-NLS-1$
	public static final String JSP_1_1 = "JSP 1.1"; //$NON-NLS-1$
	public static final String JSP_1_2 = "JSP 1.2"; //$NON-NLS-1$

	/**
	 * Shared read model; it is non-null only while at least one reader holds it.
	 */
	private WebEditModel webEditModel;

	public J2EEWebNatureRuntime() {
		super(J2EE_TYPE);
	}

	/** The runtime of the project's J2EE web nature, or null. */
	public static J2EEWebNatureRuntime getRuntime(IProject project) {
		try {
			// A project without the nature gives null; a failing lookup, such as on a closed
			// project, also gives null.
			return (J2EEWebNatureRuntime) project.getNature(NATURE_ID);
		} catch (CoreException e) {
			return null;
		}
	}

	protected String getDefaultWebContentName() {
		return J2EEPlugin.getDefault().getPreferenceJ2EEWebContentName();
	}

	public IPath getWEBINFPath() {
		// Example: a web content folder "WebContent" gives WebContent/WEB-INF.
		return getRootPublishableFolder().getProjectRelativePath().append("WEB-INF"); //$NON-NLS-1$
	}

	public IPath getWebXMLPath() {
		// Example: project "shop" gives /shop/WebContent/WEB-INF/web.xml.
		return project.getFullPath().append(getWEBINFPath()).append("web.xml"); //$NON-NLS-1$
	}

	public IContainer getLibraryFolder() {
		return project.getFolder(getWEBINFPath().append("lib")); //$NON-NLS-1$
	}

	/** The Java output folder, WEB-INF/classes unless the class path says otherwise. */
	public IContainer getJavaOutputFolder() {
		try {
			IPath output = JavaCore.create(project).getOutputLocation();
			// A one-segment output location is the project itself, e.g. /shop, which cannot be
			// taken as a folder, so WEB-INF/classes is used instead.
			if (output.segmentCount() > 1)
				return project.getWorkspace().getRoot().getFolder(output);
		} catch (JavaModelException e) {
			// not a Java project yet
		}
		return project.getFolder(getWEBINFPath().append("classes")); //$NON-NLS-1$
	}

	public String getServletLevel() {
		load();
		// Settings without a level mean Servlet 2.3.
		return servletLevel != null ? servletLevel : SERVLET_2_3;
	}

	public String getJSPLevel() {
		load();
		return jspLevel != null ? jspLevel : JSP_1_2;
	}

	/** Sets the Servlet and JSP levels, such as "Servlet 2.3" and "JSP 1.2". */
	public void setLevels(String servlet, String jsp) throws CoreException {
		// Loading first makes save write the other settings as read from the file, not stale ones.
		load();
		servletLevel = servlet;
		jspLevel = jsp;
		save();
	}

	public boolean isJSP1_2() {
		return JSP_1_2.equals(getJSPLevel());
	}

	/** Whether the module is at J2EE level 1.3 (Servlet 2.3). */
	public boolean isJ2EE1_3() {
		return SERVLET_2_3.equals(getServletLevel());
	}

	public ILibModule[] getLibModules() {
		load();
		return libModules;
	}

	public void setLibModules(ILibModule[] modules) throws CoreException {
		load();
		libModules = modules;
		save();
	}

	/**
	 * The read model of the module's web.xml, shared while it is in use; each call is paired with
	 * releaseWebEditModel.
	 */
	public synchronized WebEditModel getWebAppEditModelForRead() {
		// The first reader creates the model; later readers share it until the count drops back to
		// zero.
		if (webEditModel == null)
			webEditModel = new WebEditModel(ResourcesPlugin.getWorkspace().getRoot().getFile(getWebXMLPath()));
		webEditModel.readers++;
		return webEditModel;
	}

	public synchronized void releaseWebEditModel(WebEditModel model) {
		// A model that is no longer the current one is ignored, so a second release cannot change
		// the count of a newer model.
		if (model == webEditModel && --model.readers == 0)
			webEditModel = null;
	}

	public ITaglibRegistry getTaglibRegistry() {
		// A new registry is built on every call, from the web content folder.
		return new TaglibRegistry(getRootPublishableFolder());
	}

	/**
	 * J2EE web projects also get the library folder builder ahead of the Java builder, which puts
	 * the jars of WEB-INF/lib on the build path, and the validation builder, which runs the JSP
	 * validator.
	 */
	public void configure() throws CoreException {
		super.configure();
		// Placed before the Java builder so the WEB-INF/lib jars are on the build path when Java
		// compiles.
		ProjectUtilities.addToBuildSpecBefore("com.ibm.etools.webtools.LibDirBuilder", JavaCore.BUILDER_ID, project); //$NON-NLS-1$
		ValidatorManager.addProjectBuildValidationSupport(project);
	}
}
