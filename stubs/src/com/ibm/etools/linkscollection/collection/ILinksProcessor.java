/*
 * Stand-in for the links collection processor type (outside this product): it parses a page or
 * style sheet into a LinksModel.
 */
package com.ibm.etools.linkscollection.collection;

import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

import com.ibm.etools.linkscollection.linksmodel.LinksModel;
import com.ibm.etools.linksmanagement.collection.ILinkCollectorNotifier;

public interface ILinksProcessor {
	/** The links of a workspace file, or null when it cannot be read. */
	LinksModel getLinksModel(IFile file, ILinkCollectorNotifier notifier);

	/**
	 * The links of a fetched page. Links resolve against url; target is the workspace file the page
	 * goes to (may be null), location its local path.
	 */
	LinksModel getLinksModel(InputStream contents, IResource target, String mimeType, String url, String location, IProject project, ILinkCollectorNotifier notifier);

	/** As above, with the page's charset (null or "" for the default). */
	LinksModel getLinksModel(InputStream contents, String charset, String mimeType, String url, String location, IProject project, ILinkCollectorNotifier notifier);
}
