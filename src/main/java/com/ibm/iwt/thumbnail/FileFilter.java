package com.ibm.iwt.thumbnail;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filters viewer elements by file extension; every element must be a FileInfo or select throws
 * ClassCastException.
 */
public class FileFilter extends ViewerFilter {
	/**
	 * A string list of file extensions
	 */
	String[] extension;
	/**
	 * Filter constructor
	 * 
	 * @param extension
	 *            A string list of file extensions
	 */
	public FileFilter(String[] extension) {
		super();
		this.extension = extension;
	}
	/**
	 * Extracts the file extension.
	 * 
	 * @return the extension in lower case, or an empty string if there is none
	 */
	public static String getExtension(String name) {
		// Only the last dot counts, so "a.tar.gz" yields "gz"; a name without a dot yields an
		// empty string.
		int index = name.lastIndexOf('.');
		if (index == -1) {
			return "";
		} else {
			return name.substring(index + 1).toLowerCase();
		}
	}
	/**
	 * Only the "org.eclipse.jface.text" property affects filtering.
	 */
	public boolean isFilterProperty(Object element, Object property) {
		// Compares by reference, so only the identical interned literal matches, not an equal
		// string built at runtime.
		if (property == "org.eclipse.jface.text") { //$NON-NLS-1$
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Accepts a file whose extension is in the list, or any file if an entry ends with "*".
	 */
	public boolean select(Viewer viewer, Object parent, Object element) {
		FileInfo fileInfo;
		String fileExtention;
		fileInfo = (FileInfo) element;
		fileExtention = getExtension(fileInfo.getLocation().lastSegment());
		// An entry ending in "*" accepts everything, and entries are compared without lowercasing,
		// so they must be lower case to match.
		for (int i = 0; i < extension.length; i++) {
			if (extension[i].endsWith("*"))
				return true;
			if (extension[i].equals(fileExtention))
				return true;
		}
		return false;
	}
}
