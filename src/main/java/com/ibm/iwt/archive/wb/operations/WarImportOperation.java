package com.ibm.iwt.archive.wb.operations;

import com.ibm.etools.archive.exception.OpenFailureException;
import com.ibm.etools.commonarchive.impl.CommonarchiveFactoryImpl;
import com.ibm.etools.j2ee.common.wizard.OverwriteHandler;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.wst.common.frameworks.internal.operations.IHeadlessRunnableWithProgress;

/**
 * Extracts a WAR file into a J2EE web project: WEB-INF/classes into the project's Java output
 * folder (which the Java builder then leaves uncleaned), WEB-INF/lib into its library folder and everything else into its web content folder.
 * A file that exists is replaced only when the overwrite handler says so.
 */
public class WarImportOperation implements IHeadlessRunnableWithProgress {
	/**
	 * Both prefixes end in a slash, so the stripped name is relative to the target folder. For
	 * example, "WEB-INF/classes/a/B.class" becomes "a/B.class" under the Java output folder.
	 */
	private static final String CLASSES = "WEB-INF/classes/"; //$NON-NLS-1$
	private static final String LIB = "WEB-INF/lib/"; //$NON-NLS-1$

	protected IProject project;
	protected String warPath;
	protected boolean shouldIncludeOriginalJar;
	protected OverwriteHandler overwriteHandler;

	public WarImportOperation(IProject project, String warPath) {
		this.project = project;
		this.warPath = warPath;
	}

	/** Whether a copy of the WAR file itself is also put in the project. */
	public void setShouldIncludeOriginalJar(boolean include) {
		shouldIncludeOriginalJar = include;
	}

	public void setOverwriteHandler(OverwriteHandler handler) {
		overwriteHandler = handler;
	}

	public OverwriteHandler getOverwriteHandler() {
		return overwriteHandler;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			// The archive is opened through the factory first, so a file it cannot read fails with
			// OpenFailureException before anything is written into the project.
			CommonarchiveFactoryImpl.getActiveFactory().openWARFile(warPath);
			J2EEWebNatureRuntime runtime = J2EEWebNatureRuntime.getRuntime(project);
			if (runtime == null)
				throw new CoreException(new Status(IStatus.ERROR, "com.ibm.etools.webtools", 0, ResourceHandler.getString("An_error_occurred_accessing_the_web_project_4_ERROR_"), null)); //$NON-NLS-1$ //$NON-NLS-2$
			ZipFile zip = new ZipFile(warPath);
			try {
				// The task has one unit per zip entry, plus one more. Directories and rejected
				// names still report their unit.
				monitor.beginTask(warPath, zip.size() + 1);
				for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
					// Cancellation is checked before each entry. Files already written stay in the
					// project.
					if (monitor.isCanceled())
						throw new InterruptedException();
					ZipEntry entry = (ZipEntry) entries.nextElement();
					// Directory entries are skipped; each file creates its own missing parent
					// folders.
					IFile target = entry.isDirectory() ? null : getTarget(runtime, entry.getName());
					if (target != null)
						importFile(target, zip.getInputStream(entry));
					monitor.worked(1);
				}
			} finally {
				// The zip is closed whether the loop finishes, is cancelled or fails.
				zip.close();
			}
			if (shouldIncludeOriginalJar)
				importFile(project.getFile(new File(warPath).getName()), new FileInputStream(warPath));
			// The imported classes stay in the output folder: a full Java build must not scrub it.
			JavaCore.create(project).setOption(JavaCore.CORE_JAVA_BUILD_CLEAN_OUTPUT_FOLDER, JavaCore.IGNORE);
		} catch (OpenFailureException e) {
			throw new InvocationTargetException(e);
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			// Runs on every exit, including cancellation, so the monitor is always finished.
			monitor.done();
		}
	}

	/** Where the web nature keeps the archive entry of the given name, or null if the name leads out of its folder. */
	protected IFile getTarget(J2EEWebNatureRuntime runtime, String name) {
		// The prefixes are tested in this order, and any name matching neither goes to the web
		// content folder.
		if (name.startsWith(CLASSES))
			return getFile(runtime.getJavaOutputFolder(), name.substring(CLASSES.length()));
		if (name.startsWith(LIB))
			return getFile(runtime.getLibraryFolder(), name.substring(LIB.length()));
		return getFile(runtime.getRootPublishableFolder(), name);
	}

	private static IFile getFile(IContainer folder, String name) {
		Path path = new Path(name);
		// Any ".." segment rejects the entry, so a name such as "../x" or "a/../../x" is never
		// written.
		for (int i = 0; i < path.segmentCount(); i++)
			if ("..".equals(path.segment(i))) //$NON-NLS-1$
				return null;
		return folder.getFile(path);
	}

	protected void importFile(IFile file, InputStream contents) throws CoreException, IOException {
		try {
			if (file.exists()) {
				// With no handler, or when the handler declines, an existing file is left
				// unchanged.
				if (overwriteHandler != null && overwriteHandler.shouldOverwrite(file))
					file.setContents(contents, true, false, null);
			} else {
				createFolders(file.getParent());
				file.create(contents, true, null);
			}
		} finally {
			// The stream is closed whether the file was written, skipped or failed.
			contents.close();
		}
	}

	private static void createFolders(IContainer container) throws CoreException {
		// Recursion stops at the first existing container, or at a project or the workspace root,
		// which are not folders. Missing folders are then created from the top down.
		if (container.exists() || !(container instanceof IFolder))
			return;
		createFolders(container.getParent());
		((IFolder) container).create(true, true, null);
	}
}
