/*
 * Stand-in for the taglib registry of a web project (com.ibm.etools.taglib), outside this product:
 * the taglibs of a document root, from the taglib map of WEB-INF/web.xml, the TLD files under
 * WEB-INF and the META-INF TLDs of the jars in WEB-INF/lib.
 */
package com.ibm.etools.taglib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.runtime.CoreException;

import com.ibm.etools.webapplication.TagLibRef;
import com.ibm.etools.webapplication.WebApp;

public class TaglibRegistry implements ITaglibRegistry {
	private static final Pattern URI = Pattern.compile("<uri>\\s*([^<]*?)\\s*</uri>"); //$NON-NLS-1$
	private final IContainer docRoot;

	public TaglibRegistry(IContainer docRoot) {
		this.docRoot = docRoot;
	}

	/** A TLD file, or the TLD entry of a jar, of the project of the document root. */
	class TaglibInfo implements ITaglibInfo {
		final File file;
		final String entry;
		String uri;

		TaglibInfo(File file, String entry, String uri) {
			this.file = file;
			this.entry = entry;
			this.uri = uri;
		}

		public String getURI() {
			return uri;
		}

		/** The taglibs of library projects reach WEB-INF/lib as jars. */
		public boolean isLibModule() {
			return false;
		}

		public IProject getSourceProject() {
			return docRoot.getProject();
		}

		public InputStream getTLDStream() throws IOException {
			if (entry == null)
				return new FileInputStream(file);
			ZipFile zip = new ZipFile(file);
			try {
				ZipEntry zipEntry = zip.getEntry(entry);
				if (zipEntry == null)
					return null;
				return new ByteArrayInputStream(read(zip.getInputStream(zipEntry)));
			} finally {
				zip.close();
			}
		}
	}

	public ITaglibInfo getTaglib(String uri) {
		if (uri == null)
			return null;
		return (ITaglibInfo) getTaglibs().get(uri);
	}

	public ITaglibInfo[] getVisibleTaglibs() {
		Set taglibs = new LinkedHashSet(getTaglibs().values());
		return (ITaglibInfo[]) taglibs.toArray(new ITaglibInfo[taglibs.size()]);
	}

	/** The taglibs by URI and by the "/"-rooted path of their TLD. */
	private Map getTaglibs() {
		final Map taglibs = new HashMap();
		if (!docRoot.exists())
			return taglibs;
		try {
			// TLDs and jars below WEB-INF, under their <uri> and their "/"-rooted path
			IResource webInf = docRoot.findMember("WEB-INF"); //$NON-NLS-1$
			if (webInf != null)
				webInf.accept(new IResourceProxyVisitor() {
					public boolean visit(IResourceProxy proxy) {
						if (proxy.getType() == IResource.FILE)
							add(taglibs, (IFile) proxy.requestResource());
						return true;
					}
				}, 0);
			// the taglib map of web.xml comes first
			IFile webXml = docRoot.getFile(new org.eclipse.core.runtime.Path("WEB-INF/web.xml")); //$NON-NLS-1$
			if (webXml.exists()) {
				InputStream in = webXml.getContents(true);
				List refs;
				try {
					refs = new WebApp(in).getTagLibs();
				} finally {
					in.close();
				}
				for (int i = 0; i < refs.size(); i++) {
					TagLibRef ref = (TagLibRef) refs.get(i);
					String location = ref.getTaglibLocation();
					if (ref.getTaglibURI() == null || location == null)
						continue;
					IResource target = (location.startsWith("/") ? docRoot : webXml.getParent()).findMember(location); //$NON-NLS-1$
					if (target != null && target.getLocation() != null) {
						File file = target.getLocation().toFile();
						taglibs.put(ref.getTaglibURI(), new TaglibInfo(file, file.getName().endsWith(".jar") ? "META-INF/taglib.tld" : null, ref.getTaglibURI())); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		} catch (Exception e) {
			// an unreadable project or web.xml contributes what was read before
		}
		return taglibs;
	}

	private void add(Map taglibs, IFile file) {
		if (file.getLocation() == null)
			return;
		File location = file.getLocation().toFile();
		try {
			if ("tld".equalsIgnoreCase(file.getFileExtension())) { //$NON-NLS-1$
				String path = "/" + file.getFullPath().removeFirstSegments(docRoot.getFullPath().segmentCount()); //$NON-NLS-1$
				TaglibInfo info = new TaglibInfo(location, null, path);
				taglibs.put(path, info);
				put(taglibs, info);
			} else if ("jar".equalsIgnoreCase(file.getFileExtension())) { //$NON-NLS-1$
				ZipFile zip = new ZipFile(location);
				try {
					for (Enumeration e = zip.entries(); e.hasMoreElements();) {
						String name = ((ZipEntry) e.nextElement()).getName();
						if (name.startsWith("META-INF/") && name.endsWith(".tld")) //$NON-NLS-1$ //$NON-NLS-2$
							put(taglibs, new TaglibInfo(location, name, null));
					}
				} finally {
					zip.close();
				}
			}
		} catch (IOException e) {
			// not a readable TLD or jar
		}
	}

	private static void put(Map taglibs, TaglibInfo info) throws IOException {
		Matcher m = URI.matcher(new String(read(info.getTLDStream()), "UTF-8")); //$NON-NLS-1$
		if (m.find()) {
			info.uri = m.group(1);
			taglibs.put(m.group(1), info);
		}
	}

	static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
