/*
 * Stand-in for the links collection's link (outside this product): one link value in a
 * LinksModel, its parts, its resolved target and its properties.
 */
package com.ibm.etools.linkscollection.linksmodel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

import com.ibm.iwt.webtools.URI;

public class Link {

	private final LinksModel fModel;
	final int fStart;
	final int fEnd;
	String fNewValue;
	private final String fHead;
	private final String fTrail;
	private final String fCore;
	private final String fPathPart;
	private final String fQuery;
	private final String fFragment;

	Link(LinksModel model, int start, int end, String value) {
		fModel = model;
		fStart = start;
		fEnd = end;
		int s = 0, e = value.length();
		while (s < e && Character.isWhitespace(value.charAt(s)))
			s++;
		while (e > s && Character.isWhitespace(value.charAt(e - 1)))
			e--;
		fHead = value.substring(0, s);
		fTrail = value.substring(e);
		fCore = value.substring(s, e);
		int hash = fCore.indexOf('#');
		String beforeHash = hash < 0 ? fCore : fCore.substring(0, hash);
		fFragment = hash < 0 ? "" : fCore.substring(hash); //$NON-NLS-1$
		int question = beforeHash.indexOf('?');
		fQuery = question < 0 ? "" : beforeHash.substring(question); //$NON-NLS-1$
		fPathPart = question < 0 ? beforeHash : beforeHash.substring(0, question);
	}

	/** The link as written, without the whitespace around it. */
	public String getRawLink() {
		return fCore;
	}

	public String getHeadingWhitespace() {
		return fHead;
	}

	public String getTrailingWhitespace() {
		return fTrail;
	}

	/** The query with its '?', or "". */
	public String getQueryString() {
		return fQuery;
	}

	/** The fragment with its '#', or "". */
	public String getFragment() {
		return fFragment;
	}

	/** Replaces the whole value, whitespace included; LinksModel.update puts it in the text. */
	public void setFullRawLink(String fullRawLink) {
		fNewValue = fullRawLink;
	}

	private boolean isRemote() {
		return fModel.fBaseURL != null && !URI.getOnlyScheme(fModel.fBaseURL).equalsIgnoreCase("file"); //$NON-NLS-1$
	}

	private boolean isExternal() {
		String scheme = URI.getOnlyScheme(fCore);
		return isRemote() || (scheme.length() > 0 && !scheme.equalsIgnoreCase("file")); //$NON-NLS-1$
	}

	private boolean isUnverified() {
		return fCore.indexOf("<%") >= 0 || fCore.indexOf("${") >= 0 || fCore.indexOf("#{") >= 0; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * A fetched page's link resolved against the page URL; a local link as the file URL of its
	 * target. Null when no URL can be made.
	 */
	public URL getAbsoluteURL() {
		try {
			if (isRemote())
				return new URL(new URL(fModel.fBaseURL), fCore);
			if (isExternal())
				return new URL(fCore);
			return new File(getAbsoluteLink()).toURI().toURL();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * The absolute file-system path of a local link's target; the absolute URL of a fetched page's
	 * link; the link itself when it has another scheme.
	 */
	public String getAbsoluteLink() {
		if (isRemote()) {
			URL url = getAbsoluteURL();
			return url == null ? fCore : url.toString();
		}
		if (isExternal())
			return fCore;
		return createAbsoluteLink(fCore, fModel.fLocation, fModel.fDocRoot, fModel.fProject, fModel.fContextRoot);
	}

	/**
	 * The workspace path of a local link's target, whether it exists or not; null for external
	 * and unverified links and for targets outside the workspace. The anchor buffer is not used.
	 */
	public IPath getTargetResourceFullPathWithoutMappings(StringBuffer anchor) {
		if (isExternal() || isUnverified() || fModel.fLocation == null)
			return null;
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(getAbsoluteLink()));
		return file == null ? null : file.getFullPath();
	}

	public LinkProperties getProperties() throws LinkException {
		boolean external = isExternal();
		boolean unverified = !external && isUnverified();
		if (external || unverified)
			return new LinkProperties(false, external, unverified, false);
		try {
			String target = getAbsoluteLink();
			boolean self = fPathPart.length() == 0 || new Path(target).equals(new Path(fModel.fLocation));
			return new LinkProperties(!self && !new File(target).exists(), false, false, self);
		} catch (RuntimeException e) {
			throw new LinkException(fCore + ": " + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Resolves a link to an absolute file-system path: a root-relative link ("/a/b.html", after
	 * the context root if it starts with it) against the document root, any other against the
	 * folder of baseAbsPath. Query and fragment are dropped and %-escapes decoded.
	 */
	public static String createAbsoluteLink(String link, String baseAbsPath, String docRootAbsPath, IProject project, String contextRoot) {
		String path = link.trim();
		int cut = path.indexOf('#');
		if (cut >= 0)
			path = path.substring(0, cut);
		cut = path.indexOf('?');
		if (cut >= 0)
			path = path.substring(0, cut);
		try {
			path = URLDecoder.decode(path.replaceAll("\\+", "%2B"), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (IllegalArgumentException e) {
			// not escaped: keep it as written
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always there
		}
		if (URI.getOnlyScheme(path).equalsIgnoreCase("file")) //$NON-NLS-1$
			return new URI(path).getPath().toString();
		if (path.startsWith("/")) { //$NON-NLS-1$
			if (contextRoot != null) {
				String context = "/" + new Path(contextRoot).makeRelative().removeTrailingSeparator().toString(); //$NON-NLS-1$
				if (context.length() > 1 && (path.equals(context) || path.startsWith(context + "/"))) //$NON-NLS-1$
					path = path.substring(context.length());
			}
			String root = docRootAbsPath != null ? docRootAbsPath : project.getLocation().toString();
			return new Path(root).append(path).toString();
		}
		return new Path(baseAbsPath).removeLastSegments(1).append(path).toString();
	}
}
