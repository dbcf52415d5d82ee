/*
 * Writes a default Master.css into a new web project's CSS folder when the wizard's CSS feature
 * runs. setWebProjectInfo must be called before execute, because execute looks the project up by
 * the stored project name. execute picks the J2EE or the static web nature and asks it for the CSS
 * folder. It makes sure that folder exists, then creates the file from generated template text
 * unless a file is already there.
 */
package com.ibm.etools.webtools.webproject.features;

import com.ibm.etools.webtools.webproject.IWebProjectFeatureOperation;
import com.ibm.etools.webtools.webproject.features.templates.MasterCSSFile;
import com.ibm.itp.wt.nature.IJ2EEWebNature;
import com.ibm.itp.wt.nature.IStaticWebNature;
import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;
import com.ibm.itp.wt.nature.StaticWebNatureRuntime;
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

public class CSSFileOperation
	extends WorkspaceModifyOperation
	implements IWebProjectFeatureOperation {

	/**
	 * Supplies the project name; it stays null until setWebProjectInfo is called, and execute
	 * dereferences it.
	 */
	protected IWebProjectWizardInfo wtWebProjectInfo = null;
	public static final String DEFAULT_CSS_FILE_NAME = "Master.css"; 
	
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
		
		IPath cssFolderPath = null;
		try {
			IProjectNature nature;
			// Possible web nature id's
			if (project.hasNature("com.ibm.etools.j2ee.WebNature")) { 
				nature = project.getNature("com.ibm.etools.j2ee.WebNature"); 
				cssFolderPath = ((IJ2EEWebNature) nature).getCSSFolder().getProjectRelativePath();
				// Worked example: a CSS folder at theme gives theme/Master.css here, and
				// removeLastSegments(1) below strips the file name back to theme, so createFolder
				// gets only the folder path.
				cssFolderPath = cssFolderPath.append(DEFAULT_CSS_FILE_NAME);
				((J2EEWebNatureRuntime) nature).createFolder(cssFolderPath.removeLastSegments(1).toString());
			} else { 
				// Assume the else case is a static web project - the nature is installed
				nature = project.getNature("com.ibm.etools.j2ee.StaticWebNature"); 
				cssFolderPath = ((IStaticWebNature) nature).getCSSFolder().getProjectRelativePath();
				cssFolderPath = cssFolderPath.append(DEFAULT_CSS_FILE_NAME);
				((StaticWebNatureRuntime) nature).createFolder(cssFolderPath.removeLastSegments(1).toString());
			}
			
			// get contents of the CSS file
			StringBuffer sbCssFileContents = new StringBuffer(new MasterCSSFile().generate());
			IProject webProject = workspace.getRoot().getProject(wtWebProjectInfo.getProjectName());
			IPath fullPath = webProject.getFullPath();
			// The project-relative path is appended to the project's full path, for example /MyWeb
			// plus theme/Master.css gives /MyWeb/theme/Master.css, because getFile on the
			// workspace root takes a workspace path.
			IFile cssFile = workspace.getRoot().getFile(fullPath.append(cssFolderPath));
			// Refreshing first syncs the workspace with the disk, so exists() below also sees a
			// file that was written outside the workspace.
			cssFile.refreshLocal(IResource.DEPTH_INFINITE, null);	
			
			ByteArrayInputStream source;
			
			// getBytes encodes the generated text with the platform default charset.
			source = new ByteArrayInputStream(sbCssFileContents.toString().getBytes());
			// An existing file is left untouched, so running the operation again does not
			// overwrite its contents.
			if (!cssFile.exists()) {
				cssFile.create(source, true, null);
			}
		} catch (CoreException e1) {
			// Nature does not exist. Ignore.
		}
	}
}
