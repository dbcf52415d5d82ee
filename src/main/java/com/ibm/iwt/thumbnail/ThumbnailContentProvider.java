/*
 * Turns the viewer's input element into the files to show, one FileInfoImpl per file. Folders are
 * never descended into, and any other kind of input gives an empty array. It keeps no state, so
 * dispose and inputChanged do nothing.
 */
package com.ibm.iwt.thumbnail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Gives the files of a selected element as FileInfo objects: the files of each folder of an
 * IPathHolder (by name), the files of a workspace container, or a workspace file itself.
 */
public class ThumbnailContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object element) {
		List list = new ArrayList();
		if (element instanceof IPathHolder) {
			IPath[] paths = ((IPathHolder) element).getPath();
			for (int i = 0; paths != null && i < paths.length; i++) {
				// listFiles returns null for a path that is not a readable folder, so that path is
				// skipped.
				File[] files = paths[i].toFile().listFiles();
				if (files == null)
					continue;
				// Files sort by path name, so each folder's files come in name order, one folder
				// after another in the order of the paths.
				Arrays.sort(files);
				for (int j = 0; j < files.length; j++) {
					if (files[j].isFile())
						list.add(new FileInfoImpl(new Path(files[j].getAbsolutePath())));
				}
			}
		} else if (element instanceof IContainer) {
			try {
				// A CoreException from members, as for a closed project, adds nothing for this
				// container and gives no error.
				IResource[] members = ((IContainer) element).members();
				for (int i = 0; i < members.length; i++) {
					if (members[i] instanceof IFile)
						list.add(new FileInfoImpl((IFile) members[i]));
				}
			} catch (CoreException e) {
			}
		} else if (element instanceof IFile) {
			list.add(new FileInfoImpl((IFile) element));
		}
		return list.toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
