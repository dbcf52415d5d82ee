package com.ibm.iwt.webproject;

import com.ibm.etools.j2ee.j2eeproject.J2EEJavaProjectInfo;
import com.ibm.etools.j2ee.plugin.J2EEPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * The web project to be made: its type, context root, J2EE level, EAR and features.
 */
public class WebProjectInfo extends J2EEJavaProjectInfo implements IWebProjectWizardInfo {
	/**
	 * Defaults to J2EE; false makes the project static, which also switches the default web
	 * content name.
	 */
	protected boolean j2eeWebProject = true;
	protected String contextRoot;
	protected String earProjectName;
	protected IPath earProjectLocation;
	/**
	 * These defaults equal what setJ2EELevel gives for any level other than "J2EE_1_2".
	 */
	protected String servletLevel = "Servlet 2.3"; //$NON-NLS-1$
	protected String jspLevel = "JSP 1.2"; //$NON-NLS-1$
	protected String webContentName;
	protected List featureIds = new ArrayList();
	protected boolean webExample;

	public boolean isJ2EEWebProject() {
		return j2eeWebProject;
	}

	/** True for a J2EE web project, false for a static one. */
	public void setWebProjectType(boolean j2ee) {
		j2eeWebProject = j2ee;
	}

	/** 1 for a J2EE web project, 0 for a static one. */
	public int getWebProjectType() {
		return j2eeWebProject ? 1 : 0;
	}

	/** The context root; the project name until one is set. */
	public String getContextRoot() {
		// Until setContextRoot is called, or after it is called with null, the context root
		// follows the current project name.
		return contextRoot != null ? contextRoot : getProjectName();
	}

	public void setContextRoot(String root) {
		contextRoot = root;
	}

	/** The context root set so far, or "" when none is set. */
	public String getDefaultContextRoot() {
		// Unlike getContextRoot, there is no fallback to the project name.
		return contextRoot != null ? contextRoot : ""; //$NON-NLS-1$
	}

	public String getEARProjectName() {
		return earProjectName;
	}

	public void setEARProjectName(String name) {
		earProjectName = name;
	}

	/** The EAR project, when one of the EAR name exists. */
	public IProject getEARProject() {
		// A null, empty or blank name gives null without a workspace lookup.
		if (earProjectName == null || earProjectName.trim().length() == 0)
			return null;
		IProject project = J2EEPlugin.getWorkspace().getRoot().getProject(earProjectName);
		return project.exists() ? project : null;
	}

	public IPath getEARProjectLocation() {
		return earProjectLocation;
	}

	public void setEARProjectLocation(IPath location) {
		earProjectLocation = location;
	}

	public String getServletLevel() {
		return servletLevel;
	}

	public void setServletLevel(String level) {
		servletLevel = level;
	}

	public String getJSPLevel() {
		return jspLevel;
	}

	public void setJSPLevel(String level) {
		jspLevel = level;
	}

	/** Sets the Servlet and JSP levels of the J2EE level, "J2EE_1_2" or "J2EE_1_3". */
	public void setJ2EELevel(String level) {
		// Any other value, null included, gives the Servlet 2.3 and JSP 1.2 levels.
		boolean j2ee12 = "J2EE_1_2".equals(level); //$NON-NLS-1$
		servletLevel = j2ee12 ? "Servlet 2.2" : "Servlet 2.3"; //$NON-NLS-1$ //$NON-NLS-2$
		jspLevel = j2ee12 ? "JSP 1.1" : "JSP 1.2"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isJ2EE13() {
		// Only "Servlet 2.2" counts as below 1.3; any other level string, null included, counts as
		// 1.3.
		return !"Servlet 2.2".equals(servletLevel); //$NON-NLS-1$
	}

	/** The web content folder name; the preference of the project type until one is set. */
	public String getWebContentName() {
		if (webContentName != null)
			return webContentName;
		// The preference is read at each call rather than stored, so changing the project type
		// also changes this default.
		return j2eeWebProject ? J2EEPlugin.getDefault().getPreferenceJ2EEWebContentName() : J2EEPlugin.getDefault().getPreferenceStaticWebContentName();
	}

	public void setWebContentName(String name) {
		webContentName = name;
	}

	public String[] getFeatureIds() {
		// The result is a new array; changing it does not change this info.
		return (String[]) featureIds.toArray(new String[featureIds.size()]);
	}

	public void setFeatureIds(String[] ids) {
		// The ids are copied into a growable list so that addFeatureId can add to it. Duplicates
		// in ids are kept, unlike in addFeatureId, and a null array throws NullPointerException.
		featureIds = new ArrayList(Arrays.asList(ids));
	}

	public void addFeatureId(String id) {
		if (!featureIds.contains(id))
			featureIds.add(id);
	}

	public void setWebExample(boolean example) {
		webExample = example;
	}
}
