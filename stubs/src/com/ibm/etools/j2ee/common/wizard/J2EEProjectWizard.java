/*
 * Stand-in for the J2EE tooling's base of the new module project wizards (outside this
 * product): the class path page, the manifest update and the module URI in the EAR.
 */
package com.ibm.etools.j2ee.common.wizard;

import com.ibm.etools.ear.earproject.EARNatureRuntime;
import com.ibm.etools.j2ee.common.ui.NullRunnableWithProgress;
import com.ibm.etools.j2ee.plugin.J2EEPlugin;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

public abstract class J2EEProjectWizard extends BasicNewResourceWizard implements IJ2EEProjectWizard {
	protected J2EEWizardClassPathPage fClassPathPage;
	protected WizardPage fMainPage;
	protected String initialProjectName;

	public void setInitialProjectName(String name) {
		initialProjectName = name;
	}

	protected void addClassPathPage() {
		fClassPathPage = new J2EEWizardClassPathPage(this);
		addPage(fClassPathPage);
	}

	/** The entry that names the module project in its wizard. */
	protected abstract String getProjectFieldValue();

	/** The file extension of the module in the EAR, such as ".war". */
	protected abstract String getModuleFileNameExtension();

	public String getModuleProjectName() {
		return getProjectFieldValue();
	}

	/** The class path entries of the JAR files chosen on the class path page. */
	protected IClasspathEntry[] createClassPathEntries() {
		return fClassPathPage == null ? new IClasspathEntry[0] : fClassPathPage.getClasspathEntriesForSelected();
	}

	protected boolean setManifestOnCreation() {
		return true;
	}

	/** Writes the chosen JAR files to the module's manifest class path, if the user chose any. */
	protected IRunnableWithProgress newManifestOperation() {
		if (fClassPathPage == null || !fClassPathPage.isDirty())
			return new NullRunnableWithProgress();
		return new UpdateManifestOperation(getModuleProjectName(), fClassPathPage.getClassPathSelection().toString(), false);
	}

	/**
	 * The module's URI in the EAR: the project name with blanks turned to underscores and the
	 * module extension, numbered when the EAR already has a module of that URI.
	 */
	public String getDefaultModuleUri() {
		String baseName = getProjectFieldValue().replace(' ', '_');
		String extension = getModuleFileNameExtension();
		String uri = baseName + extension;
		String earName = getEARProjectName();
		if (earName == null || earName.length() == 0)
			return uri;
		EARNatureRuntime ear = EARNatureRuntime.getRuntime(J2EEPlugin.getWorkspace().getRoot().getProject(earName));
		if (ear == null)
			return uri;
		try {
			List uris = ear.getModuleURIs();
			for (int suffix = 1; uris.contains(uri); suffix++)
				uri = baseName + suffix + extension;
		} catch (CoreException e) {
			// the descriptor cannot be read: keep the plain URI
		}
		return uri;
	}

	/** Asks the team provider to make the EAR's deployment descriptor writable. */
	protected boolean validateEditEARProject(IProject earProject) {
		if (earProject == null || !earProject.exists())
			return true;
		IFile descriptor = earProject.getFile(EARNatureRuntime.APPLICATION_XML);
		if (!descriptor.exists())
			return true;
		return J2EEPlugin.getWorkspace().validateEdit(new IFile[]{descriptor}, getShell()).isOK();
	}
}
