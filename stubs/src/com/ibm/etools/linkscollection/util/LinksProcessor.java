/*
 * Stand-in for the links collection's link converter (outside this product): rewrites the local
 * links of the pages under the given resources document-relative or document-root-relative.
 */
package com.ibm.etools.linkscollection.util;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;

import com.ibm.etools.linkscollection.collection.BasicLinkCollectorNotifier;
import com.ibm.etools.linkscollection.collection.ILinksProcessor;
import com.ibm.etools.linkscollection.collection.LinkCollector;
import com.ibm.etools.linkscollection.linksmodel.Link;
import com.ibm.etools.linkscollection.linksmodel.LinkException;
import com.ibm.etools.linkscollection.linksmodel.LinkProperties;
import com.ibm.etools.linkscollection.linksmodel.LinksModel;
import com.ibm.etools.linksmanagement.LinksBuilderPlugin;
import com.ibm.etools.linksmanagement.collection.ILinkCollector;

public class LinksProcessor {

	/** Link styles: "/context/folder/page.html" and "../folder/page.html". */
	public static final int DOCUMENT_ROOT_RELATIVE = 0;
	public static final int DOCUMENT_RELATIVE = 1;

	private final Vector fResources;
	private final IProgressMonitor fMonitor;
	private int fLinkStyle = DOCUMENT_RELATIVE;

	public LinksProcessor(Vector resources, IProgressMonitor monitor) {
		fResources = resources;
		fMonitor = monitor;
	}

	public void setLinkStyle(int linkStyle) {
		fLinkStyle = linkStyle;
	}

	/** Converts every page under the resources; one unit of work a file. */
	public void convertLinks() throws CoreException {
		for (Enumeration e = fResources.elements(); e.hasMoreElements();) {
			((IResource) e.nextElement()).accept(new IResourceVisitor() {
				public boolean visit(IResource resource) throws CoreException {
					if (resource.getType() == IResource.FILE)
						convertFile((IFile) resource);
					return true;
				}
			});
		}
	}

	void convertFile(IFile file) throws CoreException {
		if (fMonitor.isCanceled())
			throw new OperationCanceledException();
		fMonitor.subTask(file.getFullPath().toString());
		ILinkCollector collector = LinksBuilderPlugin.getLinksBuilderPlugin().getLinkCollectorManager().getCollector(file);
		LinksModel model = collector == null ? null : ((ILinksProcessor) collector).getLinksModel(file, new BasicLinkCollectorNotifier());
		if (model != null) {
			boolean changed = false;
			for (Enumeration e = model.getLinks(); e.hasMoreElements();) {
				Link link = (Link) e.nextElement();
				String path = convertedPath(file, link);
				if (path != null) {
					link.setFullRawLink(link.getHeadingWhitespace() + path + link.getQueryString() + link.getFragment() + link.getTrailingWhitespace());
					changed = true;
				}
			}
			if (changed) {
				model.update();
				model.write(file);
			}
		}
		fMonitor.worked(1);
	}

	/** The link's path in the chosen style, or null when the link is left as it is. */
	private String convertedPath(IFile file, Link link) {
		IPath target = link.getTargetResourceFullPathWithoutMappings(new StringBuffer());
		try {
			LinkProperties properties = link.getProperties();
			if (target == null || properties.isSelfLink())
				return null;
		} catch (LinkException e) {
			return null;
		}
		String path;
		if (fLinkStyle == DOCUMENT_ROOT_RELATIVE) {
			IProject project = file.getProject();
			IPath root = LinkCollector.getDocumentRoot(project).getFullPath();
			if (!root.isPrefixOf(target))
				return null;
			String context = LinkCollector.getContextRoot(project);
			path = "/" + (context == null || context.length() == 0 ? "" : context + "/") + target.removeFirstSegments(root.segmentCount()).toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else {
			IPath folder = file.getFullPath().removeLastSegments(1);
			int common = folder.matchingFirstSegments(target);
			StringBuffer b = new StringBuffer();
			for (int i = common; i < folder.segmentCount(); i++)
				b.append("../"); //$NON-NLS-1$
			b.append(target.removeFirstSegments(common).toString());
			path = b.toString();
		}
		String raw = link.getRawLink();
		int end = raw.length() - link.getQueryString().length() - link.getFragment().length();
		if (raw.substring(0, end).endsWith("/") && !path.endsWith("/")) //$NON-NLS-1$ //$NON-NLS-2$
			path += "/"; //$NON-NLS-1$
		path = path.replaceAll(" ", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
		return path.equals(raw.substring(0, end)) ? null : path;
	}
}
