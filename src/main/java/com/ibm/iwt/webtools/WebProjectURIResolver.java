/*
 * Resolves references within a J2EE web project to file locations and to TLD streams, building on
 * the base project resolver. getURIMapping first asks the web.xml utility for an absolute taglib
 * path. When that path lies inside the project, it returns the matching project file's location;
 * otherwise it falls back to the inherited URI lookup. getURIStream looks the URI up in the
 * nature's taglib registry, retries with a slash-prefixed project-relative path, and wraps the TLD
 * in a buffered stream. Both depend on getJ2EEWebNatureRuntime, which gives null for non-J2EE
 * natures.
 */
package com.ibm.iwt.webtools;

import com.ibm.iwt.util.WebXmlUtil;
import com.ibm.etools.taglib.ITaglibInfo;
import com.ibm.etools.taglib.ITaglibRegistry;
import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.IJ2EEWebNature;
import com.ibm.sed.util.URIResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class WebProjectURIResolver extends AbstractBaseWebProjectURIResolver implements URIResolver {

    public WebProjectURIResolver(IProject project) {
        super(project);
    }

    public WebProjectURIResolver(IProject project, IJ2EEWebNature nature) {
        super(project,nature);
    }
        
	/**
	 * Resolves a taglib URI to a location inside the project, falling back
	 * to the plain URI lookup.
	 */
	public String getURIMapping(String refFileName) {
		String result = null;

		if (refFileName != null && getProject() != null && getFileBaseLocation() != null) {
			String baseLoc = getFileBaseLocation();
			if (baseLoc == null) {
				baseLoc = getProject().getLocation().addTrailingSeparator().toString();
			}

			String taglibAbsPath = null;

			if (getJ2EEWebNatureRuntime() != null) {
				taglibAbsPath = WebXmlUtil.getTaglibAbsPath(getJ2EEWebNatureRuntime(), refFileName, getProject(), baseLoc);
			}
			if (taglibAbsPath != null) {
				IPath taglibPath = new Path(taglibAbsPath);
				IPath projectPath = getProject().getLocation();
				// Only paths under the project location are mapped back to a project file. For
				// example, with the project at /ws/p and the taglib at /ws/p/WEB-INF/x.tld,
				// dropping two segments leaves WEB-INF/x.tld.
				if (projectPath.isPrefixOf(taglibPath)) {
					IResource taglibResource = getProject().getFile(taglibPath.removeFirstSegments(projectPath.segmentCount()));
					return taglibResource.getLocation().toString();
				}
			}
				
			// Reached when no taglib path was found or when the path lies outside the project.
			result = getLocationByURI(refFileName);
		} else {
			result = getLocationByURI(refFileName);
		}

		return result;
	}
	/**
	 * Returns a buffered stream on the TLD of the taglib matching the URI,
	 * or null if none is found.
	 */
	public InputStream getURIStream(String refFileName) {
		InputStream result = null;

		IJ2EEWebNature j2eeWNRuntime = getJ2EEWebNatureRuntime();
		if (j2eeWNRuntime != null) {

			ITaglibRegistry taglibRegistry = j2eeWNRuntime.getTaglibRegistry();
			if (taglibRegistry != null) {
				ITaglibInfo taglibInfo = taglibRegistry.getTaglib(refFileName);

				if (taglibInfo == null) {
					// On a registry miss, the URI is resolved to a location and, if that location
					// lies under the root, it is retried as a slash-prefixed relative path. For
					// example, /r/p/tags/a.tld with the root at /r/p becomes /tags/a.tld.
					String taglibAbsPath = getLocationByURI(refFileName);
					IPath taglibPath = new Path(taglibAbsPath);
					IPath projectPath = getRootLocation().getLocation();
					if (projectPath.isPrefixOf(taglibPath)) {
						taglibPath = taglibPath.removeFirstSegments(projectPath.segmentCount());
						IPath uriPath = (new Path("/")).append(taglibPath);
						taglibInfo = taglibRegistry.getTaglib(uriPath.toString());
					}
				}

				if (taglibInfo != null) {
					try {
						InputStream tldStream = taglibInfo.getTLDStream();
						if (tldStream != null) {
							// Buffering wraps the raw TLD stream before it is returned to the
							// caller.
							return bufferInputStream(tldStream);
						}
					} catch (ZipException e) {
					} catch (IOException e) {
					} catch (CoreException e) {
					}
				}
			}
 		}

		return result;
	}



	protected IJ2EEWebNature  getJ2EEWebNatureRuntime() {
		 IBaseWebNature webNRuntime =  getWebNatureRuntime();
		 // A non-J2EE nature gives null, which makes both lookups skip their taglib steps.
		 return webNRuntime.isJ2EE() ? (IJ2EEWebNature)webNRuntime : null;
	}
}
