package com.ibm.iwt.webproject;

import com.ibm.etools.ear.earproject.EARNatureRuntime;
import com.ibm.etools.ear.earproject.IEARNatureConstants;
import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.wst.common.frameworks.internal.operations.IHeadlessRunnableWithProgress;

/**
 * Creates a J2EE web project: a Java project with the J2EE web nature, its web settings, the
 * Java source and web content folders, WEB-INF with web.xml at the Servlet level and lib, and
 * adds it as a web module to its EAR project, creating the EAR when it does not exist. On an
 * existing project it adds what is missing.
 */
public class J2EEWebProjectCreationOperation implements IHeadlessRunnableWithProgress {
	protected static final String WEB_XML_22 = "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN\" \"http://java.sun.com/j2ee/dtds/web-app_2_2.dtd\">"; //$NON-NLS-1$
	protected static final String WEB_XML_23 = "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">"; //$NON-NLS-1$

	protected WebProjectInfo info;
	protected IProject earProject;
	protected IPath earProjectLocation;
	protected String defaultModuleUri;
	protected boolean createDefaultFiles = true;
	protected boolean shouldSetJavaProperties;

	public J2EEWebProjectCreationOperation(WebProjectInfo info) {
		this.info = info;
	}

	public void setReferencedEARProject(IProject project) {
		earProject = project;
	}

	public void setReferencedEARProjectLocation(IPath location) {
		earProjectLocation = location;
	}

	/** The URI of the web module in the EAR; the project name with ".war" if not set. */
	public void setDefaultModuleUri(String uri) {
		defaultModuleUri = uri;
	}

	/** Whether web.xml and the manifest are written; off when a WAR supplies them. */
	public void setCreateDefaultFiles(boolean create) {
		createDefaultFiles = create;
	}

	/** Whether the class path is also set on a project that exists already. */
	public void setShouldSetJavaProperties(boolean set) {
		shouldSetJavaProperties = set;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// There are four units of work: create, natures, class path and EAR. Skipped steps leave
		// work undone, but done in finally always ends the task.
		monitor.beginTask("", 4); //$NON-NLS-1$
		try {
			IProject project = info.getProject();
			// This is read before createProject, which makes the project exist. It decides whether
			// the class path is set.
			boolean existed = project.exists();
			StaticWebProjectCreationOperation.createProject(project, info.getProjectLocation(), new SubProgressMonitor(monitor, 1));
			StaticWebProjectCreationOperation.addNatures(project, new String[]{JavaCore.NATURE_ID, J2EEWebNatureRuntime.NATURE_ID}, new SubProgressMonitor(monitor, 1));

			// The runtime is fetched only after the web nature has been added, so the nature is
			// present here.
			J2EEWebNatureRuntime runtime = J2EEWebNatureRuntime.getRuntime(project);
			runtime.setModuleServerRootName(info.getWebContentName());
			runtime.setContextRoot(info.getContextRoot());
			runtime.setLevels(info.getServletLevel(), info.getJSPLevel());
			runtime.setFeatureIds(info.getFeatureIds());
			runtime.createFolder(runtime.getLibraryFolder().getProjectRelativePath().toString());
			IPath output = runtime.getWEBINFPath().append("classes"); //$NON-NLS-1$
			runtime.createFolder(output.toString());

			if (!existed || shouldSetJavaProperties) {
				IClasspathEntry[] entries = info.getClasspathEntries();
				for (int i = 0; i < entries.length; i++)
					if (entries[i].getEntryKind() == IClasspathEntry.CPE_SOURCE && entries[i].getPath().segmentCount() > 1)
						runtime.createFolder(entries[i].getPath().removeFirstSegments(1).toString());
				// The output folder is the full workspace path of WEB-INF/classes, e.g.
				// "/P/WebContent/WEB-INF/classes".
				JavaCore.create(project).setRawClasspath(entries, project.getFullPath().append(output), new SubProgressMonitor(monitor, 1));
			}
			if (createDefaultFiles) {
				// getWebXMLPath is used as a workspace path, so it includes the project segment.
				// The DTD follows the J2EE 1.3 level.
				createFile(project.getWorkspace().getRoot().getFile(runtime.getWebXMLPath()), getWebXml(runtime.isJ2EE1_3()));
				runtime.createFolder(info.getWebContentName() + "/META-INF"); //$NON-NLS-1$
				createFile(project.getFile(info.getWebContentName() + "/META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\nClass-Path: \n\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (earProject != null)
				addToEAR(project, new SubProgressMonitor(monitor, 1));
		} catch (CoreException e) {
			// Only CoreException is wrapped. Runtime exceptions pass through unchanged after done
			// is called.
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}

	/** Lists the web module in the EAR, creating the EAR at the module's J2EE level if needed. */
	protected void addToEAR(IProject project, IProgressMonitor monitor) throws CoreException {
		if (!earProject.exists()) {
			StaticWebProjectCreationOperation.createProject(earProject, earProjectLocation, monitor);
			// The EAR nature matches the module's level, so a 1.3 web module is not put into a 1.2
			// EAR.
			StaticWebProjectCreationOperation.addNatures(earProject, new String[]{info.isJ2EE13() ? IEARNatureConstants.EAR13_NATURE_ID : IEARNatureConstants.NATURE_ID}, monitor);
		} else if (!earProject.isOpen())
			earProject.open(monitor);
		// Spaces become underscores, e.g. project "My Web" gets the module URI "My_Web.war".
		String uri = defaultModuleUri != null ? defaultModuleUri : project.getName().replace(' ', '_') + ".war"; //$NON-NLS-1$
		EARNatureRuntime.getRuntime(earProject).addWebModule(uri, info.getContextRoot(), project);
	}

	protected String getWebXml(boolean servlet23) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + (servlet23 ? WEB_XML_23 : WEB_XML_22) //$NON-NLS-1$
			+ "\n<web-app id=\"WebApp_ID\">\n\t<display-name>" + info.getProjectName() + "</display-name>\n" //$NON-NLS-1$ //$NON-NLS-2$
			+ "\t<welcome-file-list>\n\t\t<welcome-file>index.html</welcome-file>\n\t\t<welcome-file>index.htm</welcome-file>\n\t\t<welcome-file>index.jsp</welcome-file>\n\t</welcome-file-list>\n</web-app>\n"; //$NON-NLS-1$
	}

	/** Writes the file unless it exists. */
	protected void createFile(IFile file, String contents) throws CoreException {
		// Existing files are left as they are, so a rerun on an existing project keeps its web.xml
		// and manifest.
		if (!file.exists())
			file.create(new ByteArrayInputStream(contents.getBytes()), true, null);
	}
}
