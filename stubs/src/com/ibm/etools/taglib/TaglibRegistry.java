/*
 * Stand-in for the tag library registry of a web project (outside this product): the tag
 * library descriptors (*.tld) in the project's WEB-INF folder and in its library projects.
 */
package com.ibm.etools.taglib;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.NodeList;

public class TaglibRegistry implements ITaglibRegistry {
	private final IContainer webInf;
	private final IProject[] libProjects;

	public TaglibRegistry(IContainer webInf, IProject[] libProjects) {
		this.webInf = webInf;
		this.libProjects = libProjects;
	}

	public ITaglibInfo[] getVisibleTaglibs() {
		List infos = new ArrayList();
		collect(infos, webInf, false);
		for (int i = 0; i < libProjects.length; i++)
			collect(infos, libProjects[i], true);
		return (ITaglibInfo[]) infos.toArray(new ITaglibInfo[infos.size()]);
	}

	private static void collect(List infos, IContainer container, boolean libModule) {
		if (!container.isAccessible())
			return;
		try {
			IResource[] members = container.members();
			for (int i = 0; i < members.length; i++) {
				if (members[i] instanceof IContainer)
					collect(infos, (IContainer) members[i], libModule);
				else if ("tld".equalsIgnoreCase(members[i].getFileExtension())) //$NON-NLS-1$
					infos.add(new Info((IFile) members[i], libModule));
			}
		} catch (CoreException e) {
			// an unreadable folder holds no tag libraries
		}
	}

	private static class Info implements ITaglibInfo {
		private final IFile tld;
		private final boolean libModule;
		private String uri;

		Info(IFile tld, boolean libModule) {
			this.tld = tld;
			this.libModule = libModule;
		}

		/** The descriptor's uri element, or its workspace path when it has none. */
		public String getURI() {
			if (uri == null) {
				uri = tld.getFullPath().toString();
				try {
					InputStream in = tld.getContents(true);
					try {
						NodeList uris = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("uri"); //$NON-NLS-1$
						if (uris.getLength() > 0)
							uri = uris.item(0).getTextContent().trim();
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// an unreadable descriptor is known by its path
				}
			}
			return uri;
		}

		public boolean isLibModule() {
			return libModule;
		}

		public IProject getSourceProject() {
			return tld.getProject();
		}
	}
}
