/*
 * Stand-in for the links builder's collector manager (outside this product): the collector for
 * a file is chosen by its extension (markup pages, JSP or CSS).
 */
package com.ibm.etools.linksmanagement.collection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;

import com.ibm.etools.linkscollection.collection.LinkCollector;

public class LinkCollectorManager {

	private static final String[] MARKUP = { "html", "htm", "shtml", "shtm", "xhtml", "jsp", "jspf", "jsf" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	private final LinkCollector fMarkupCollector = new LinkCollector(false);
	private final LinkCollector fCSSCollector = new LinkCollector(true);

	public ILinkCollector getCollector(IFile file) {
		return getCollectorForExtension(file.getFileExtension());
	}

	/**
	 * The collector for a file given by its location (a path or URL); the project is the one the
	 * links are resolved in.
	 */
	public ILinkCollector getCollector(String location, IProject project) {
		return getCollectorForExtension(new Path(location).getFileExtension());
	}

	private ILinkCollector getCollectorForExtension(String extension) {
		if (extension == null)
			return null;
		if (extension.equalsIgnoreCase("css")) //$NON-NLS-1$
			return fCSSCollector;
		for (int i = 0; i < MARKUP.length; i++) {
			if (MARKUP[i].equalsIgnoreCase(extension))
				return fMarkupCollector;
		}
		return null;
	}
}
