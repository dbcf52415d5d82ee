/*
 * Stand-in for the links collection's page and style-sheet collectors (outside this product):
 * reads a workspace file or a fetched page and hands back its LinksModel.
 */
package com.ibm.etools.linkscollection.collection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

import com.ibm.etools.linkscollection.linksmodel.LinksModel;
import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;
import com.ibm.etools.linksmanagement.collection.ILinkCollector;
import com.ibm.etools.linksmanagement.collection.ILinkCollectorNotifier;

public class LinkCollector implements ILinkCollector, ILinksProcessor {

	/** Fetched pages without a charset are read and written byte for byte. */
	private static final String DEFAULT_CHARSET = "ISO-8859-1"; //$NON-NLS-1$
	private final boolean fCSS;

	public LinkCollector(boolean css) {
		fCSS = css;
	}

	public LinksModel getLinksModel(IFile file, ILinkCollectorNotifier notifier) {
		if (file.getLocation() == null)
			return null;
		try {
			String charset = file.getCharset();
			return new LinksModel(read(file.getContents(true), charset), charset, null, file.getLocation().toString(), file.getProject(), fCSS);
		} catch (CoreException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	public LinksModel getLinksModel(InputStream contents, IResource target, String mimeType, String url, String location, IProject project, ILinkCollectorNotifier notifier) {
		String charset = null;
		if (target instanceof IFile && target.exists()) {
			try {
				charset = ((IFile) target).getCharset();
			} catch (CoreException e) {
				charset = null;
			}
		}
		return getLinksModel(contents, charset, mimeType, url, location, project, notifier);
	}

	public LinksModel getLinksModel(InputStream contents, String charset, String mimeType, String url, String location, IProject project, ILinkCollectorNotifier notifier) {
		if (charset == null || charset.length() == 0)
			charset = DEFAULT_CHARSET;
		boolean css = fCSS || (mimeType != null && mimeType.indexOf("css") >= 0); //$NON-NLS-1$
		try {
			return new LinksModel(read(contents, charset), charset, url, location, project, css);
		} catch (IOException e) {
			return null;
		}
	}

	private static String read(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return new String(out.toByteArray(), charset);
		} finally {
			in.close();
		}
	}

	/**
	 * The folder that "/" names in the project's links: the web content folder of a web project,
	 * else the project itself.
	 */
	public static IContainer getDocumentRoot(IProject project) {
		IBaseWebNature nature = WebNatureRuntimeUtilities.getRuntime(project);
		return nature == null ? project : nature.getRootPublishableFolder();
	}

	/** The context root that root-relative links of a web project start with, or null. */
	public static String getContextRoot(IProject project) {
		IBaseWebNature nature = WebNatureRuntimeUtilities.getRuntime(project);
		return nature == null ? null : nature.getContextRoot();
	}
}
