/*
 * Stand-in for the J2EE tooling's module class path selection (outside this product): the JAR
 * files of an Enterprise Application that a module may put on its manifest class path.
 */
package com.ibm.etools.j2ee.common.wizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;

public class ClassPathSelection {
	private final List jars = new ArrayList();
	private final List selected = new ArrayList();
	private boolean modified;

	/** Offers the JAR files at the top of the EAR project. */
	public ClassPathSelection(IProject earProject) {
		if (earProject == null || !earProject.isOpen())
			return;
		try {
			IResource[] members = earProject.members();
			for (int i = 0; i < members.length; i++)
				if (members[i] instanceof IFile && "jar".equalsIgnoreCase(members[i].getFileExtension())) //$NON-NLS-1$
					jars.add(members[i]);
		} catch (CoreException e) {
			// nothing to offer
		}
	}

	public Object[] getElements() {
		return jars.toArray();
	}

	public boolean isSelected(IFile jar) {
		return selected.contains(jar);
	}

	public void setSelected(IFile jar, boolean select) {
		if (select && !selected.contains(jar))
			selected.add(jar);
		else if (!select)
			selected.remove(jar);
		modified = true;
	}

	public boolean isModified() {
		return modified;
	}

	/** Library entries for the selected JAR files. */
	public IClasspathEntry[] getClasspathEntriesForSelected() {
		IClasspathEntry[] entries = new IClasspathEntry[selected.size()];
		for (int i = 0; i < entries.length; i++)
			entries[i] = JavaCore.newLibraryEntry(((IFile) selected.get(i)).getFullPath(), null, null);
		return entries;
	}

	/** The manifest Class-Path value: the selected JAR names separated by spaces. */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < selected.size(); i++) {
			if (i > 0)
				buffer.append(' ');
			buffer.append(((IFile) selected.get(i)).getName());
		}
		return buffer.toString();
	}
}
