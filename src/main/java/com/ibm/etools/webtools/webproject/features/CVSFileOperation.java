/*
 * Writes a .cvsignore file containing classes into WEB-INF of a J2EE web project, so CVS skips the
 * compiled classes directory. setWebProjectInfo must be called before execute, which looks the
 * project up by that name. A project without the J2EE web nature gets no file, and an existing
 * .cvsignore is kept as it is.
 */
package com.ibm.etools.webtools.webproject.features;

import com.ibm.etools.webtools.webproject.IWebProjectFeatureOperation;
import com.ibm.itp.wt.nature.IJ2EEWebNature;
import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;
import com.ibm.iwt.webproject.IWebProjectWizardInfo;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.core.resources.ResourcesPlugin;

public class CVSFileOperation
	extends WorkspaceModifyOperation
	implements IWebProjectFeatureOperation {

	/**
	 * Source of the project name used by execute; it must be set before the operation runs.
	 */
	protected IWebProjectWizardInfo wtWebProjectInfo = null;
	public static final String CVSIGNORE_FILE_NAME = ".cvsignore"; 
	
	/**
	 * The shell is ignored; execute never uses one.
	 */
	public void setShell(Shell shell) {
	}

	public void setWebProjectInfo(IWebProjectWizardInfo webProjectInfo) {
		wtWebProjectInfo = webProjectInfo;
	}

	protected void execute(IProgressMonitor monitor)
		throws CoreException, InvocationTargetException, InterruptedException {
		
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(wtWebProjectInfo.getProjectName());
		Object resourceBundle = null;
		
		IPath cvsignorePath = null;
		try {
			IProjectNature nature;
			// Only the J2EE web nature is tried; a static project has none and is skipped.
			nature = project.getNature("com.ibm.etools.j2ee.WebNature");
			// getNature returns null when the project lacks this nature, and execute then returns
			// without writing anything.
			if (nature == null) {
				return;
			}
			// Path for J2EE
			cvsignorePath = ((IJ2EEWebNature) nature).getWEBINFPath().append(".cvsignore");
			((J2EEWebNatureRuntime) nature).createFolder(cvsignorePath.removeLastSegments(1).toString());
			// get contents of the .cvsignore file
			String ext = "classes";
			// The file body is the single word classes with no trailing newline, which matches
			// WEB-INF/classes next to the file.
			StringBuffer sbCssignoreFileContents = new StringBuffer(ext);
			IProject webProject = workspace.getRoot().getProject(wtWebProjectInfo.getProjectName());
			IPath fullPath = webProject.getFullPath();
			// getFile needs a workspace path, so the WEB-INF path is prefixed with the project's
			// full path.
			IFile cvsignoreFile = workspace.getRoot().getFile(fullPath.append(cvsignorePath));
			// Refreshing makes exists() below also see a file that is already on disk.
			cvsignoreFile.refreshLocal(IResource.DEPTH_INFINITE, null);	
			
			ByteArrayInputStream source;
			
			source = new ByteArrayInputStream(sbCssignoreFileContents.toString().getBytes());
			// Only a missing file is created; an existing one is not changed.
			if (!cvsignoreFile.exists()) {
				cvsignoreFile.create(source, true, null);
			}
		} catch (CoreException e1) {
			// Nature does not exist. Ignore.
		}
	}
}
