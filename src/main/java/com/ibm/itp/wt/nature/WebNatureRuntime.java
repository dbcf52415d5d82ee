/*
 * Keeps a project's web settings (context root, web content folder name, Servlet and JSP levels,
 * feature ids and library modules) in the XML file .websettings at the project root. Each getter
 * of a stored setting calls load(), which parses the file again only when its modification stamp
 * differs from the one last seen. Each setter calls load() first, so the other fields hold the
 * file's current values, then changes its field, and save() writes all of them back and records
 * the new stamp. Subclasses read servletLevel, jspLevel and libModules directly after calling
 * load(), and supply the default web content folder name.
 */
package com.ibm.itp.wt.nature;

import com.ibm.etools.server.core.model.IDeployable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The runtime of a web nature: keeps the project's web settings in its .websettings file, read
 * again whenever the file changed.
 */
public abstract class WebNatureRuntime implements IBaseWebNature {
	public static final String SETTINGS_FILE = ".websettings"; //$NON-NLS-1$
	protected static final String CSS_FOLDER = "theme"; //$NON-NLS-1$
	private static final String OLD_LINKS_CLEANUP_BUILDER = "com.ibm.etools.webtools.OldLinksBuilderMarkerCleanup"; //$NON-NLS-1$

	protected IProject project;
	protected int webNatureType;
	protected String contextRoot;
	protected String webContentName;
	protected String servletLevel;
	protected String jspLevel;
	/**
	 * Empty arrays rather than null, so the getters never return null before a file is read.
	 */
	protected String[] featureIds = new String[0];
	protected ILibModule[] libModules = new ILibModule[0];
	/**
	 * A missing file reports NULL_STAMP, so the first load() on a project without a settings file
	 * returns at once and the fields keep these starting values.
	 */
	private long settingsStamp = IResource.NULL_STAMP;
	private IDeployable deployable;

	protected WebNatureRuntime(int type) {
		webNatureType = type;
	}

	/** The web content folder name for projects whose settings do not name one. */
	protected abstract String getDefaultWebContentName();

	/** Web projects get the builder that removes the old links builder's markers. */
	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		// If the cleanup builder is already in the build spec, configure returns without touching
		// the description, so running it twice adds no duplicate.
		for (int i = 0; i < commands.length; i++)
			if (OLD_LINKS_CLEANUP_BUILDER.equals(commands[i].getBuilderName()))
				return;
		// The builder goes after every existing builder in the spec.
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		newCommands[commands.length] = description.newCommand();
		newCommands[commands.length].setBuilderName(OLD_LINKS_CLEANUP_BUILDER);
		description.setBuildSpec(newCommands);
		// The new build spec takes effect only once the description is written back to the
		// project.
		project.setDescription(description, null);
	}

	public void deconfigure() throws CoreException {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	public int getWebNatureType() {
		return webNatureType;
	}

	public void setWebNatureType(int type) {
		webNatureType = type;
	}

	public boolean isJ2EE() {
		return webNatureType == J2EE_TYPE;
	}

	public boolean isStatic() {
		return webNatureType == STATIC_TYPE;
	}

	/** The context root; the project name until one is set. */
	public String getContextRoot() {
		load();
		// A project named "Shop" whose settings have no context-root element gets "Shop".
		return contextRoot != null ? contextRoot : project.getName();
	}

	public void setContextRoot(String root) throws CoreException {
		load();
		contextRoot = root;
		save();
	}

	public String getModuleServerRootName() {
		load();
		// With no webcontent element, the folder name comes from the subclass, which takes it from
		// a J2EE plug-in preference.
		return webContentName != null ? webContentName : getDefaultWebContentName();
	}

	public void setModuleServerRootName(String name) throws CoreException {
		load();
		webContentName = name;
		save();
	}

	public IContainer getRootPublishableFolder() {
		return project.getFolder(getModuleServerRootName());
	}

	/** The workspace path of the web content folder. */
	public IPath getWebModulePath() {
		return getRootPublishableFolder().getFullPath();
	}

	public IResource getCSSFolder() {
		return project.getFolder(getModuleServerRootName()).getFolder(CSS_FOLDER);
	}

	public IDeployable getDeployable() {
		return deployable;
	}

	public void setDeployable(IDeployable deployable) {
		this.deployable = deployable;
	}

	public String[] getFeatureIds() {
		load();
		return featureIds;
	}

	public void setFeatureIds(String[] ids) throws CoreException {
		load();
		featureIds = ids;
		save();
	}

	/** Creates the project relative folder and the folders above it that are missing. */
	public void createFolder(String projRelPath) throws CoreException {
		IPath path = new Path(projRelPath);
		// For "a/b/c" this checks "a", then "a/b", then "a/b/c", creating each missing one, so
		// every parent exists before its child is created.
		for (int i = 1; i <= path.segmentCount(); i++) {
			IFolder folder = project.getFolder(path.uptoSegment(i));
			if (!folder.exists())
				folder.create(true, true, null);
		}
	}

	/** Reads the settings file when it changed since it was last read. */
	protected void load() {
		IFile file = project.getFile(SETTINGS_FILE);
		long stamp = file.getModificationStamp();
		// Any change to the file, including one made outside this class, gives a new stamp and
		// forces a fresh parse.
		if (stamp == settingsStamp)
			return;
		// The stamp is recorded before parsing, so a file that fails to parse is not read again
		// until it changes.
		settingsStamp = stamp;
		// Reset first, so a setting removed from the file does not keep its old value.
		contextRoot = webContentName = servletLevel = jspLevel = null;
		featureIds = new String[0];
		libModules = new ILibModule[0];
		if (!file.exists())
			return;
		try {
			InputStream in = file.getContents(true);
			Element root;
			try {
				root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			} finally {
				in.close();
			}
			// getText searches every descendant, not just direct children, and takes the first
			// match in document order.
			contextRoot = getText(root, "context-root"); //$NON-NLS-1$
			webContentName = getText(root, "webcontent"); //$NON-NLS-1$
			servletLevel = getText(root, "servlet-level"); //$NON-NLS-1$
			jspLevel = getText(root, "jsp-level"); //$NON-NLS-1$
			// Feature ids are found anywhere under the root, whether or not they are wrapped in a
			// feature element.
			NodeList ids = root.getElementsByTagName("feature-id"); //$NON-NLS-1$
			featureIds = new String[ids.getLength()];
			for (int i = 0; i < featureIds.length; i++)
				featureIds[i] = ids.item(i).getTextContent().trim();
			NodeList modules = root.getElementsByTagName("lib-module"); //$NON-NLS-1$
			libModules = new ILibModule[modules.getLength()];
			for (int i = 0; i < libModules.length; i++) {
				Element module = (Element) modules.item(i);
				// A lib-module with no jar or project element gives a LibModule with a null name.
				libModules[i] = new LibModule(getText(module, "jar"), getText(module, "project")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (Exception e) {
			// an unreadable file counts as no settings
		}
	}

	private static String getText(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	/** Writes the settings to the settings file. */
	protected void save() throws CoreException {
		// Every field is written each time, not just the one a setter changed; append leaves out
		// null fields, so they read back as null.
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<websettings version=\"500\">\n"); //$NON-NLS-1$
		// The project type is written but load() never reads it; the type comes from the
		// constructor.
		append(xml, "\t", "project-type", isJ2EE() ? "J2EE" : "STATIC"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		append(xml, "\t", "context-root", contextRoot); //$NON-NLS-1$ //$NON-NLS-2$
		append(xml, "\t", "webcontent", webContentName); //$NON-NLS-1$ //$NON-NLS-2$
		append(xml, "\t", "servlet-level", servletLevel); //$NON-NLS-1$ //$NON-NLS-2$
		append(xml, "\t", "jsp-level", jspLevel); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < featureIds.length; i++)
			xml.append("\t<feature>").append("<feature-id>").append(escape(featureIds[i])).append("</feature-id></feature>\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (libModules.length > 0) {
			xml.append("\t<lib-modules>\n"); //$NON-NLS-1$
			for (int i = 0; i < libModules.length; i++) {
				xml.append("\t\t<lib-module>\n"); //$NON-NLS-1$
				append(xml, "\t\t\t", "jar", libModules[i].getJarName()); //$NON-NLS-1$ //$NON-NLS-2$
				append(xml, "\t\t\t", "project", libModules[i].getProjectName()); //$NON-NLS-1$ //$NON-NLS-2$
				xml.append("\t\t</lib-module>\n"); //$NON-NLS-1$
			}
			xml.append("\t</lib-modules>\n"); //$NON-NLS-1$
		}
		xml.append("</websettings>\n"); //$NON-NLS-1$
		IFile file = project.getFile(SETTINGS_FILE);
		try {
			// The bytes are UTF-8 to match the encoding named in the XML header.
			ByteArrayInputStream source = new ByteArrayInputStream(xml.toString().getBytes("UTF-8")); //$NON-NLS-1$
			if (file.exists())
				file.setContents(source, true, true, null);
			else
				file.create(source, true, null);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.etools.webtools", 0, e.toString(), e)); //$NON-NLS-1$
		}
		// Recording the stamp of the file just written lets the next load() skip parsing what this
		// instance wrote itself.
		settingsStamp = file.getModificationStamp();
	}

	private static void append(StringBuffer xml, String indent, String tag, String value) {
		if (value != null)
			xml.append(indent).append('<').append(tag).append('>').append(escape(value)).append("</").append(tag).append(">\n"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String escape(String value) {
		// "&" is replaced first so the entities made by the later replacements are not escaped
		// again: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}
}
