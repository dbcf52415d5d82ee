package com.ibm.iwt.util;

import com.ibm.etools.java.plugin.IJavaMOFNature;
import com.ibm.etools.linkscollection.linksmodel.Link;
import com.ibm.etools.webapplication.JSPType;
import com.ibm.etools.webapplication.Servlet;
import com.ibm.etools.webapplication.ServletMapping;
import com.ibm.etools.webapplication.ServletType;
import com.ibm.etools.webapplication.TagLibRef;
import com.ibm.etools.webapplication.WebApp;
import com.ibm.etools.webapplication.WebType;
import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.IJ2EEWebNature;
import com.ibm.itp.wt.nature.WebEditModel;
import com.ibm.iwt.webtools.URI;
import com.ibm.iwt.webtools.WTLogger;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * This class is an utility class only for Web Related Items
 */

public class WebXmlUtil {

	/**
	 * Get all the taglib defined in the web.xml of this web app. These are the taglibs whose tag handlers need ito be displayed 
	 * in the tags view. Not the ones that are not defined in the web.xml but are defined in th fs as jars
	 * @param WebApp the web app of this web nature
	 * @return Vector of TagLibRef strings (Vector of TLD URI strings, not including duplicates.)
	 */
	public static Vector getAllTaglibURIs(WebApp webapp) {
		if (webapp==null)
			return null;
		
		// The result keeps the order of first occurrence. A null URI can be added once.
		Vector taglibURIs = new Vector();		
		
		List taglibs = webapp.getTagLibs();
		if(taglibs != null){
		for(int i=0; i<taglibs.size(); i++){
			TagLibRef taglib = (TagLibRef)taglibs.get(i);			
			if (taglib != null){
				String uriS = taglib.getTaglibURI();
				if (!taglibURIs.contains(uriS))
					taglibURIs.add(uriS);
			}
		 }
		} // end if taglibs != null

		return taglibURIs;
	}

	/**
	 * Get all the taglib defined in the web.xml of this web app. These are the taglibs whose tag handlers need ito be displayed 
	 * in the tags view. Not the ones that are not defined in the web.xml but are defined in th fs as jars
	 * @param IJ2EEWebNature the web nature
	 * @return Vector of TagLibRef strings (Vector of TLD URI strings, not including duplicates.)
	 */
	public static Vector getAllTaglibURIs(IJ2EEWebNature webNature) {
		if (webNature==null)
			return null;
		
		Vector taglibURIs = new Vector();
		WebEditModel model = null;

		try {
			model = webNature.getWebAppEditModelForRead();
			if (model != null) {
				WebApp webapp = model.getWebApp();
				// This may return null if the model has no WebApp.
				taglibURIs = getAllTaglibURIs(webapp);					
				// The model is released only on success. If an exception is thrown before this
				// line, the model stays held and the empty Vector is returned.
				webNature.releaseWebEditModel(model);
			} // end if model != null
		} catch (Exception e) {
			return taglibURIs;
		}
				
		return taglibURIs;
	}
	
	/**
	 * Return the servlet which is mapped the given uri.
	 * @return the Servlet associated with the mapped URI or null if none is found..
	 */
	public static Servlet getServlet(WebApp webapp, String uri) {
		// Mappings are tried in list order and the first hit wins, so a path mapping earlier in
		// the list beats a more specific exact mapping later on.
		if (webapp == null || uri == null || uri.length() == 0)
			return null;
		
		List lst = webapp.getServletMappings();
		if(lst != null){
			for(int i=0; i<lst.size(); i++){
				ServletMapping map = (ServletMapping)lst.get(i);
				if(map!=null){
					String urlPattern = map.getUrlPattern();
					if (urlPattern!=null){
										
						int len = urlPattern.length();
																				
						if (urlPattern.charAt(0) == '/' && urlPattern.endsWith("/*")){							
							//go for exact subdirectory match
							if (uri.compareTo(urlPattern.substring(0,len-2))==0)
								return map.getServlet();
							
							if (uri.startsWith(urlPattern.substring(0,len-2)+'/'))
								return map.getServlet();
						}

					 	// A pattern "*.jsp" matches any uri ending in ".jsp". The uri is not
					 	// checked for a leading slash, so "a.jsp" matches too.
					 	if (urlPattern.startsWith("*.")) {
							//go for exact extension match
								if (uri.endsWith(urlPattern.substring(2,len))) {
									return map.getServlet();
								}
						}
	
						 //now its only the forward case where the url-pattern starts with a '/' or not
						 if ((uri.compareTo(urlPattern))==0)
							return map.getServlet();
							
	
						 // A pattern given without a leading slash, e.g. "foo", is also tried as
						 // "/foo", so the uri "/foo" matches it.
						 if(!urlPattern.startsWith("/") && !urlPattern.startsWith(".")){
						 		String prefix = "/";
								String urlPatternData = prefix.concat(urlPattern);
								if((urlPatternData.compareTo(uri))==0)
									return map.getServlet();
						 }
					} // end if urlPattern!=null
				} // end if map!=null
			} // end for	
		} // end if list != null		
		return null;
	}
	
	/**
	 * 
	 * @param webNature IJ2EEWebNature
	 * @param taglibURI String the taglib uri
	 * @param proj IProject the project
	 * @param webXMLLocAbsPath String the absolute filesystem path of the location pointed to by web.xml  
	 * @return String the absolute path of the taglib file location or null if it cannot be found.
	 */
	public static String getTaglibAbsPath(IJ2EEWebNature webNature, String taglibURI, IProject proj, String webXMLLocAbsPath){
		
		// Check the undefined taglib URIs
		String scheme = URI.getOnlyScheme(taglibURI.trim());
		// A URI with a scheme that web.xml does not map to a location cannot be resolved to a
		// file, so it yields null.
		boolean schemeExists = false;
		if(scheme !=null && scheme.length()>0) schemeExists = true;

		String taglibAbsPath = null;

		String taglibLoc = getTaglibLocation(webNature, taglibURI);
		
		if(schemeExists && (taglibLoc==null || taglibLoc.length()==0))
			return null;
		
		// Else,it must be an URN
		else{
			String locAbsPath = webXMLLocAbsPath;
			
			// When web.xml has no entry for the URI, the URI itself is used as a path relative to
			// the caller's web.xml location.
			if(taglibLoc==null){
				taglibLoc = taglibURI;
			}
			else{	
				String webXMLLocation = null;
				IPath prjRelPath = null;
				if(webNature!=null){
					IPath webXMLNatPath = webNature.getWebXMLPath();
					if(webXMLNatPath!=null){
						// The first segment, the project name, is dropped, so the path can be
						// looked up with proj.getFile.
						prjRelPath = webXMLNatPath.removeFirstSegments(1);
						webXMLLocation = ((IResource)proj.getFile(prjRelPath)).getLocation().toString();
					}	
				}
				
				if(webXMLLocation!=null)
					locAbsPath = webXMLLocation;
					
			}

			try{
				// A file: URL is turned into a plain path. If the input is not a valid URL,
				// locAbsPath is kept unchanged.
				FileURL fileURL = new FileURL(locAbsPath);
				locAbsPath = fileURL.getPath().toString();
			}catch(InvalidURLException inval){/*ignore*/}

			// May be the location is an absolute URI to the taglib (ex. taglibs.example/tags/sample.tld)
			String locScheme = URI.getOnlyScheme(taglibLoc.trim());

			// A location that is itself an absolute URI cannot be turned into a file path, so the
			// result is null.
			if(locScheme!=null && locScheme.length()>0){
				return null;
			}
						
			taglibAbsPath = Link.createAbsoluteLink(	
															taglibLoc,
															locAbsPath,
															(webNature !=null)?((IBaseWebNature)webNature).getRootPublishableFolder().getLocation().addTrailingSeparator().toString():(proj.getLocation().addTrailingSeparator().toString()),
															proj,
															null
														    );
		}

		return taglibAbsPath;
	}	
	
	/**
	 * Get the location of the taglib from the tag lib reference config in the web app.
	 * @return the taglib location associated with the given taglib URI or null if none is found..
	 */
	public static String getTaglibLocation(WebApp webapp, String prefix) {
		if (webapp==null)
			return null;
		
		List lst = webapp.getTagLibs();
		if(lst!=null){
		for(int i=0; i<lst.size(); i++){
			
			TagLibRef map = (TagLibRef)lst.get(i);
			
			if(map!=null){
				String urlPattern = map.getTaglibURI();

				// URIs are compared trimmed and without regard to case. The prefix must not be
				// null, since it is trimmed without a check.
				if ((urlPattern!= null) && (urlPattern.trim().compareToIgnoreCase(prefix.trim())== 0))
					return map.getTaglibLocation();
			}			
		}
		}// end if lst!=null
		return null;
	}
	
	/**
	 * Get the location of the taglib from the tag lib reference config in the web app.
	 * @return the taglib location associated with the given taglib URI or null if none is found..
	 */
	public static String getTaglibLocation(IJ2EEWebNature webNature, String prefix) {
		WebEditModel model = null;
		
		if (webNature==null)
			return null;
		
		String location = null;

		try {
			model = webNature.getWebAppEditModelForRead();
			if (model != null) {					
				WebApp webapp = model.getWebApp();
				if (webapp != null) {
					location = getTaglibLocation(webapp, prefix);
				}
				
				// This is skipped if getTaglibLocation throws, and location is then still null.
				webNature.releaseWebEditModel(model);
			}
		} catch (Exception e) {
			return location;
		}
		
		return location;
	}
	
	
	/**
	 * Query if the string passed in is a defined taglib or servlet in web.xml..
	 * @return boolean if the string passed in refers to a servlet or taglib
	 * defined in the web.xml.
	 */
	public static boolean inWebXml(IJ2EEWebNature webNature, String str) {
	
		// Prevent a null webNature or empty string from causing problems.
		if ((webNature == null) || (str == null) || (str.trim().length() == 0))
			return false;

		boolean found = false;
		WebEditModel model = null;	
		try {
			model = webNature.getWebAppEditModelForRead();
			if (model != null) {					
				WebApp webapp = model.getWebApp();
				if (webapp != null) {
					//check for validity of the taglib..
					if (getTaglibLocation(webapp, str) != null)
						found = true;	
					//check for validity of the servlet mapping..
					else if (getServlet(webapp, str) != null)
						found = true;
				}

				webNature.releaseWebEditModel(model);
			}
		} catch (Exception e) {/* keep false and return */}

		return found;
	}
		
	/**
	 * Its the same path as WEB-XML
	 * @return boolean
	 * @param webNature IJ2EEWebNature
	 * @param path IPath  the project-relative location (without project name) of the resource
	 */
	public static boolean isWebXml(IJ2EEWebNature webNature, IPath path) {
		
		if (webNature==null || path==null)
			return false;
			
			IPath webXMLPath = webNature.getWebXMLPath();
			// Path.equals compares segments and the device, so both paths must use the same form,
			// whether project-relative or including the project.
			if (webXMLPath!= null)
			if (webXMLPath.equals(path))
				return true;
		return false;
	}	
	
	/**
	 * Returns all the elements in the List <code>locs<code> of taglib locations (fs absolute paths)that is not 
	 * defined in the web.xml for the specified web.xml location and project.
	 * @param webNature IJ2EEWebNature
	 * @param webApp WebApp the deployment descriptor
	 * @param locs Vector  of locations (fs absolute path) of the taglibs
	 * @param webXMLLocAbsPath String the absolute location of the web.xml file
	 * @return the vector of not-defined taglib locations in tag library references of web.xml
	 */
	public static Vector removeDefinedLocations(IJ2EEWebNature webNature, WebApp webApp, Vector locs, String webXMLLocAbsPath){
		
		// The input Vector itself is returned, not a copy, for these degenerate inputs.
		if (webNature==null || webApp == null || locs == null || locs.isEmpty()) 
			return locs;
			
		Vector notDefinedLocs = new Vector();

		List tagLibs = webApp.getTagLibs();
		// If the web app has no taglib list, an empty Vector is returned rather than locs.
		if(tagLibs!= null){

		Enumeration enumer = locs.elements();

		while(enumer.hasMoreElements()){
			String loc = (String)enumer.nextElement();
			boolean isdefined = false;
			for(int i=0; i<tagLibs.size(); i++){
				TagLibRef lib = (TagLibRef)tagLibs.get(i);
			
				if(lib!= null){
					String taglibLocation = lib.getTaglibLocation();
					if(taglibLocation!= null){
						String taglibAbsPath = Link.createAbsoluteLink(taglibLocation, webXMLLocAbsPath,
																														((IBaseWebNature)webNature).getRootPublishableFolder().getLocation().addTrailingSeparator().toString(),
																														((IJavaMOFNature)webNature).getProject(),
																														((IBaseWebNature)webNature).getContextRoot());	

						// Matching compares exact strings, so paths that differ only in case or
						// separator count as not defined.
						if(taglibAbsPath.compareTo(loc)==0){
							isdefined = true;
							break;
						}
					}
				}// end if lib!= null
			} // end for (taglibs)

			if(!isdefined)
				notDefinedLocs.add(loc);
		} // end while (locs)
		}// end if tagLibs != null
		
		return notDefinedLocs;
	}

	/**
	 * Returns all the elements in the List <code>locs<code> of taglib locations (fs absolute paths)that is not 
	 * defined in the web.xml.
	 * @param webNature IJ2EEWebNature
	 * @param locs Vector  of locations (fs absolute path) of the taglibs
	 * @param webXMLLocAbsPath String the absolute location of the web.xml file
	 * @return the vector of not-defined taglib locations in tag library references of web.xml
	 */
	public static Vector removeDefinedLocations(IJ2EEWebNature webNature, Vector locs, String webXMLLocAbsPath){
		
		if (webNature==null || locs == null || locs.isEmpty()) 
			return locs;
			
		Vector notDefinedLocs = new Vector();
		WebEditModel model = null;

		try {
			model = webNature.getWebAppEditModelForRead();

			if (model != null) {
				WebApp webapp = model.getWebApp();
				// A null WebApp makes the inner call return locs itself.
				notDefinedLocs = removeDefinedLocations(webNature, webapp, locs, webXMLLocAbsPath);
				webNature.releaseWebEditModel(model);
			} // end if model != null
		} catch (Exception e) {
				// If an exception is thrown, the empty Vector is returned and the model is not
				// released.
				return notDefinedLocs;
		}
		return notDefinedLocs;
	}
	
	/**
	 * Return the implementing class or jsp file which is mapped to by this servlet mapping.
	 */
	public static IPath resolveServletMapping(String sm, IProject proj, boolean[]servletOrJsp) {
		
		// The caller must pass an array of at least two elements. Index 0 is set when the mapping
		// resolves to a servlet class and index 1 when it resolves to a JSP. Both are cleared
		// first, so they are always false when null is returned early.
		servletOrJsp[0] = false;
		servletOrJsp[1] = false;
		
		if (sm == null || proj == null)
			return null;
			
		Path path = null;
		IJ2EEWebNature nature = null;

		try {
			nature = (IJ2EEWebNature) proj.getNature("com.ibm.etools.j2ee.WebNature");
		} catch (CoreException e) {
			WTLogger.log(e);
		}

		if(nature!= null){

		WebEditModel model = null;

		try {
			model = nature.getWebAppEditModelForRead();
		} catch (Exception e) {
			WTLogger.log(e);
		}

		if (model != null) {
			WebApp webapp = model.getWebApp();

			if (webapp != null) {
				// The trimmed mapping string is matched with the same rules as getServlet, so the
				// first mapping that matches decides the result.
				Servlet servlet = getServlet(webapp, sm.toString().trim());
				
				if (servlet != null) {
					WebType type = servlet.getWebType();
					// type is dereferenced without a null check. A servlet with no web type throws
					// NullPointerException here, and that exception is not caught.
					if (type.isServletType()) {
						servletOrJsp[0] = true;
						ServletType servletType = (ServletType) type;
						path = new Path(servletType.getClassName());
						StringBuffer strBuf = new StringBuffer("");

						// servlet exists as java resource. return the absolute path of java file or class file
						if (existsAsJavaResource(path, proj, strBuf)) {
							if (strBuf.toString().trim().length() > 0){
								path = new Path(strBuf.toString().trim());
							}
						} // end if existsAsJavaResource - return path..
					} // end if isServletType..
					if (type.isJspType()) {
						servletOrJsp[1] = true;
						JSPType jspType = (JSPType) type;
						path = new Path(jspType.getJspFile());
     					// If the JSP file is not found below the document root, path stays the
     					// jsp-file value from web.xml.
     					IPath docRootPath = ((IResource)((IBaseWebNature) nature).getRootPublishableFolder()).getLocation();

						if (path != null && docRootPath != null) {
							String jsp = existsWithinDocRoot(path, docRootPath.toString());
							if (jsp != null && jsp.length() > 0) {
								path = new Path(jsp);
							}
						} // end if exists as JSP and in Doc Root
					} // end isJspType
				} // end if servlet != null
			} // end if webapp != null		
			// The model is released only on the path that reaches this line. An exception thrown
			// earlier in this block leaves it held.
			nature.releaseWebEditModel(model);
		} // end if model !=null		
		} // end nature !=null

		return path;
	}
	
	/**
	 * Looks the given class path up as a java element of the project and, if found,
	 * inserts the location of its corresponding resource at the start of strBuf.
	 */
	public static boolean existsAsJavaResource(IPath path, IProject proj, StringBuffer strBuf) {
		boolean found = false;
		Path tempP = null;
		String strPath = path.toString();

		String ext = path.getFileExtension();
		// The comparison is by reference, so it holds only when getFileExtension returns the
		// literal "" object. For a path such as "Foo." it then appends "class" straight after the
		// dot.
		if(ext != null && ext == ""){
			strPath = strPath.concat("class");
		}
		else{
			// Any other extension, or none, gets ".class" appended. For example "com.x.MyServlet"
			// becomes "com.x.MyServlet.class".
			if(!("class".equalsIgnoreCase(ext)) && !("java".equalsIgnoreCase(ext))){  
				strPath = strPath.concat(".class");
			}
		}
		
		tempP = new Path(strPath);
		IPath pathRelProj = tempP.makeRelative();
		IJavaProject javaProj = JavaCore.create(proj);
		IResource resource = null;

		try {
			IJavaElement packageFragRoot = javaProj.findElement(pathRelProj);
			if (packageFragRoot != null && packageFragRoot.exists()) {
				resource = packageFragRoot.getCorrespondingResource();
				// found is true even when there is no corresponding resource, and strBuf is then
				// left unchanged. Callers check that strBuf is not empty before they use it.
				found = true;
				if (resource!= null) {
					// The location is inserted at position 0, so any text already in strBuf
					// follows the location.
					strBuf.insert(0,resource.getLocation().toString());
				}
			} 
		} catch (JavaModelException e) {
		}

		return found;
	}

	
	/**
	 * Returns the absolute location of the jsp below the given doc root location, or null if it is not there.
	 */
	public static String existsWithinDocRoot(IPath jspPath, String docRootLoc){
		
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		
		String jsp = null;
		IContainer container = null; 
		// getContainerForLocation returns null for a location that is outside the workspace. The
		// method then returns null.
		container = (IContainer)root.getContainerForLocation(new Path(docRootLoc));
		
		if(container!= null){
			IResource resource = container.findMember(jspPath);
			
			if (resource != null) {
				jsp = resource.getLocation().toString();
			} // end if resource != null
		} // end if container != null
		
		return jsp;
	}
	
	
}
