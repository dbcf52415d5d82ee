/*
 * Describes a file either by a bare filesystem path, which makes it external, or by a workspace
 * file whose location supplies the path. Archive entries are never represented here, so the entry
 * name is always null.
 */
package com.ibm.iwt.thumbnail;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public class FileInfoImpl implements FileInfo {
	private static final String copyright = "(c) Copyright Acme Software 2002.";  //$NON-NLS-1$

	private IPath path;
	private IFile file;

	FileInfoImpl(IPath path) {
		this.file = null;
		this.path = path;
	}
	
	FileInfoImpl(IFile file) {
		this.file = file;
		// The location is read once at construction and stored, so getLocation and toString return
		// this captured path.
		this.path = ((IResource) file).getLocation();
	}
	
	public IPath getLocation() {
		return this.path;
	}
	
	public IFile getFile() {
		return this.file;
	}
	
    public boolean isExternal() {
        // Only the path constructor leaves file null, so external means the item was built from a
        // path alone.
        return (this.file == null);
    }

    public String getEntryName() {
        return null;
    }
	
	public String toString() {
		return this.path.toString();
	}
}
