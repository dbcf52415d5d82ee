package com.ibm.iwt.webproject;

import com.ibm.etools.j2ee.plugin.J2EEPlugin;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.WebNatureRuntime;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Checks and updates of web project settings: the context root and the names of the web content
 * and Java source folders.
 */
public class WebPropertiesUtil {

	/**
	 * The error in the context root, or null; null, as from a page without the field, passes. It must not be empty nor begin or end with blanks;
	 * its dot separated parts hold letters, digits and '_' only.
	 */
	public static String validateContextRoot(String contextRoot) {
		if (contextRoot == null)
			return null;
		if (contextRoot.length() == 0)
			return ResourceHandler.getString("Context_Root_cannot_be_emp_UI_"); //$NON-NLS-1$
		// For example, " web" or "web " fails here; blanks inside the name are caught in the loop
		// below.
		if (!contextRoot.trim().equals(contextRoot))
			return ResourceHandler.getString("Context_Root_cannot_begin__UI_"); //$NON-NLS-1$
		for (int i = 0; i < contextRoot.length(); i++) {
			char c = contextRoot.charAt(i);
			// isLetterOrDigit also accepts non-ASCII letters and digits. "my-app" fails on '-' and
			// "a/b" fails on '/'.
			if (c == '.' || c == '_' || Character.isLetterOrDigit(c))
				continue;
			if (Character.isWhitespace(c))
				return ResourceHandler.getString("_Context_root_cannot_conta_UI_"); //$NON-NLS-1$
			return ResourceHandler.getString("The_character_{0}_is_invalid_1", new Object[]{String.valueOf(c)}); //$NON-NLS-1$
		}
		return null;
	}

	/** The error in the folder name, or null: it must be one valid, non-empty resource name. */
	public static String validateFolderName(String name) {
		if (name == null || name.length() == 0)
			return ResourceHandler.getString("Folder_name_cannot_be_empty_UI_"); //$NON-NLS-1$
		// Names that are not a single valid segment fail here, for example "a/b".
		IStatus status = ResourcesPlugin.getWorkspace().validateName(name, IResource.FOLDER);
		return status.isOK() ? null : status.getMessage();
	}

	/**
	 * The error in the web content folder name, or null. It must be a valid folder name, differ from
	 * the Java source folder name and, in the project, name no other resource than the web content
	 * folder itself.
	 */
	public static String validateWebContentName(String name, IProject project, String javaSourceName) {
		String error = validateFolderName(name);
		if (error != null)
			return error;
		// When the project has a Java source folder, its actual name replaces the javaSourceName
		// passed in.
		if (project != null) {
			IContainer javaFolder = getJavaSourceFolder(project);
			if (javaFolder != null)
				javaSourceName = javaFolder.getName();
		}
		// The comparison ignores case, so "SRC" clashes with "src"; a null javaSourceName never
		// clashes.
		if (name.equalsIgnoreCase(javaSourceName))
			return ResourceHandler.getString("Web_content_same_as_Java_source_UI_"); //$NON-NLS-1$
		if (project != null) {
			IBaseWebNature nature = WebNatureRuntimeUtilities.getRuntime(project);
			IResource member = project.findMember(name);
			// An existing member passes only when it is the current web content folder, so
			// re-entering the current name is allowed; without a nature, any member clashes.
			if (member != null && (nature == null || !member.equals(nature.getRootPublishableFolder())))
				return ResourceHandler.getString("Resource_already_exists_UI_", new Object[]{name}); //$NON-NLS-1$
		}
		return null;
	}

	/** The first Java source folder of a J2EE web project, or null. */
	public static IContainer getJavaSourceFolder(IProject project) {
		// Only projects with a J2EE runtime are searched.
		if (!WebNatureRuntimeUtilities.hasJ2EERuntime(project))
			return null;
		try {
			IClasspathEntry[] entries = JavaCore.create(project).getRawClasspath();
			// segmentCount > 1 skips a source entry that is the project itself, for example "/p"
			// as opposed to "/p/src". The returned folder is a handle and may not exist.
			for (int i = 0; i < entries.length; i++)
				if (entries[i].getEntryKind() == IClasspathEntry.CPE_SOURCE && entries[i].getPath().segmentCount() > 1)
					return ResourcesPlugin.getWorkspace().getRoot().getFolder(entries[i].getPath());
		} catch (CoreException e) {
			// no class path
		}
		return null;
	}

	/**
	 * Renames the Java source folder to the name, or to the preferred name when it is null, and
	 * points the class path at it. Returns the renamed folder, or null when the name is unchanged.
	 */
	public static IResource updateJavaSourceName(IProject project, IContainer javaFolder, String newName, IProgressMonitor monitor) throws CoreException {
		String name = newName != null ? newName : J2EEPlugin.getDefault().getPreferenceJavaSourceName();
		// The comparison is case-sensitive, so "Src" to "src" counts as a rename.
		if (javaFolder.getName().equals(name))
			return null;
		// The folder keeps its parent: "/p/java/src" renamed to "code" goes to "/p/java/code".
		IPath newPath = javaFolder.getFullPath().removeLastSegments(1).append(name);
		IJavaProject javaProject = JavaCore.create(project);
		// The output location is read before the move and passed back unchanged.
		IPath output = javaProject.getOutputLocation();
		// The entries are computed from the old paths before the move and set after it, so the
		// class path names the folder at its new place.
		IClasspathEntry[] entries = renameEntries(javaProject.getRawClasspath(), javaFolder.getFullPath(), newPath);
		javaFolder.move(newPath, true, monitor);
		javaProject.setRawClasspath(entries, output, monitor);
		return project.getWorkspace().getRoot().getFolder(newPath);
	}

	/**
	 * Renames the web content folder to the name, or to the preferred name of the project's type
	 * when it is null, and stores it in the web settings. With updateClasspath, the class path
	 * entries and the output folder inside the web content folder of a J2EE project follow it.
	 * Returns whether the name changed.
	 */
	public static boolean updateWebContentName(IProject project, String newName, boolean updateClasspath, IProgressMonitor monitor) throws CoreException {
		IBaseWebNature nature = WebNatureRuntimeUtilities.getRuntime(project);
		// The project must have a web runtime; the nature is used without a null check.
		String name = newName != null ? newName : nature.isJ2EE() ? J2EEPlugin.getDefault().getPreferenceJ2EEWebContentName() : J2EEPlugin.getDefault().getPreferenceStaticWebContentName();
		IContainer oldFolder = nature.getRootPublishableFolder();
		if (oldFolder.getName().equals(name))
			return false;
		IPath oldPath = oldFolder.getFullPath();
		// The new folder always sits directly under the project: "/p/a/WebContent" renamed to
		// "Web" becomes "/p/Web".
		IPath newPath = project.getFullPath().append(name);
		IJavaProject javaProject = nature.isJ2EE() && updateClasspath ? JavaCore.create(project) : null;
		IClasspathEntry[] entries = null;
		IPath output = null;
		if (javaProject != null) {
			entries = renameEntries(javaProject.getRawClasspath(), oldPath, newPath);
			output = javaProject.getOutputLocation();
			// The output folder moves only when it lies inside the old folder:
			// "/p/WebContent/WEB-INF/classes" becomes "/p/Web/WEB-INF/classes".
			if (oldPath.isPrefixOf(output))
				output = newPath.append(output.removeFirstSegments(oldPath.segmentCount()));
		}
		// A missing folder is not created; only the stored name changes.
		if (oldFolder.exists())
			oldFolder.move(newPath, true, monitor);
		((WebNatureRuntime) nature).setModuleServerRootName(name);
		// The class path is set last, once the folder is at its new path.
		if (javaProject != null)
			javaProject.setRawClasspath(entries, output, monitor);
		return true;
	}

	/** The entries with the source and library paths under the old path moved under the new one. */
	private static IClasspathEntry[] renameEntries(IClasspathEntry[] entries, IPath oldPath, IPath newPath) {
		IClasspathEntry[] result = new IClasspathEntry[entries.length];
		for (int i = 0; i < entries.length; i++) {
			IClasspathEntry entry = entries[i];
			result[i] = entry;
			// Entries outside the old path are kept as they are, in the same position.
			if (!oldPath.isPrefixOf(entry.getPath()))
				continue;
			// For example, with old "/p/WebContent" and new "/p/Web",
			// "/p/WebContent/WEB-INF/lib/a.jar" becomes "/p/Web/WEB-INF/lib/a.jar".
			IPath path = newPath.append(entry.getPath().removeFirstSegments(oldPath.segmentCount()));
			// Only source and library entries are rebuilt; entries of other kinds under the old
			// path are kept unchanged. Source entries carry over their exclusions and output, and
			// library entries their attachments and export flag.
			if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE)
				result[i] = JavaCore.newSourceEntry(path, entry.getExclusionPatterns(), entry.getOutputLocation());
			else if (entry.getEntryKind() == IClasspathEntry.CPE_LIBRARY)
				result[i] = JavaCore.newLibraryEntry(path, entry.getSourceAttachmentPath(), entry.getSourceAttachmentRootPath(), entry.isExported());
		}
		return result;
	}
}
