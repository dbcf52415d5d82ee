package com.ibm.iwt.crawler.common;

import com.ibm.iwt.webtools.IURI;
import com.ibm.iwt.webtools.URI;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * This class is used to manage local files and folders. It provides methods
 * for file and folder creation in under file system.
 * 
 */
public class PhysicalLocationManager 
{
	public static final String QUERY_CHAR = "?"; //$NON-NLS-1$
	protected IDefaultPageProvider fDefaultPageProvider;
	protected CrawlerSession fCrawlerSession;
	public static final String URL_SEPARATOR = "/";  //$NON-NLS-1$
	private IPath fContainerStructure1 = null;
	private IProject fProject = null;
	public static final char FORWARD_SHASH = '/';
	public static final char BACK_SHASH = '\\';
	
	/**
	 * Constructs a new PhysicalLocationManager object.
	 */
	public PhysicalLocationManager()
	{
		super();
	}
	
	public PhysicalLocationManager(CrawlerSession session, IDefaultPageProvider defaultPageProvider, IProject project) {
		super();
		fCrawlerSession = session;
		fDefaultPageProvider = defaultPageProvider;
		fProject = project;
	}

	/**
	 * Return the concatenation of the two string, making sure
	 * it is a legal path
	 * 
	 * @param basePath 
	 * @param childPath 
	 * @return the concatenated path
	 */
	protected static String addPaths(String basePath, String childPath)
	{
		basePath = switchToPathSeparator(basePath);
		// The leading separator is dropped so the child is resolved under basePath and not taken
		// as a root of its own.
		childPath = removeLeadingChar(switchToPathSeparator(childPath), File.separatorChar);
		File file = new File(basePath, childPath);
		return file.getPath();
	}
	
	/**
	 * Creates the entire folder hierarchy under the base folder that is required
	 * to hold a file recieved from the file system.
	 */
	protected static void createFolders(String filePathName)
	{
		// Path name is equivalent to file name in path plus a trailing File.separatorChar
		String path = getFolderPath(filePathName);
		File folder = new File(path);
		folder.mkdirs();	
	}	
	
	public IDefaultPageProvider getDefaultPageProvider() {
		return fDefaultPageProvider;
	}
	
	protected static String getFolderPath(String filePathName)
	{
		// Path name is equivalent to file name in path plus a trailing File.separatorChar
		String path = filePathName;
		if (!filePathName.endsWith(File.separator)){ 
			// strip off the file name if not already a path ending with a '/'
			path = filePathName.substring(0,filePathName.lastIndexOf(File.separator));
		}
		return path;
	}


	/**
	 * Return the Project
	 * @return the project
	 */
	public IProject getProject() {
		return fProject;
	}
	

	/**
	 * Return the query string found in the urlString
	 * @param inputString String
	 * @return null if no query string is found.
	 */
	protected static String getQueryString(String inputString) {
		String query = null;
		// The returned query keeps its leading "?".
		int pos = inputString.indexOf(QUERY_CHAR);
		if (pos >= 0) {
			query = inputString.substring(pos);
		}
		return query;
	}
	
	/**
	 * Maps a URL to a file in the local folder of the crawler session.
	 * If the URL is a folder, the file returned represents the default page in
	 * that folder. Unless showExternal is set, the folder part of the seed URL
	 * is removed from the front of the path.
	 * @return null if the URL has no file part
	 */
	public IFile localFilePath( URL url, boolean showExternal, boolean isCheckBox){
			String urlString, localFileString1;
			// The seed prefix is computed once, on first use, and cached; a later change to the
			// session's seed URL is not picked up.
			if (fContainerStructure1 == null)
			{
			    // the 1st time called, compute the path prefix
			    // 	see if there's an index.html (or other file name)
			    // 	at end of seedUrl
    			IURI seedURI = new URI(fCrawlerSession.getSeedUrl());
    			fContainerStructure1 = seedURI.getPath();
    			// Only a last segment with an extension counts as a file, so a seed ending in a
    			// folder name without a trailing slash keeps that name in the prefix.
    			if (null != fContainerStructure1.getFileExtension())
    			{
    			    // this is a file at the end so remove it
    			    fContainerStructure1 = fContainerStructure1.removeLastSegments(1);
    			}
			}

			// An empty file part means no path and no query, so there is no local file to map to
			// and null is returned.
			if ((urlString=url.getFile()).length() > 0){
				localFileString1 = stripQueryString(urlString);
				// A URL naming a folder is mapped to its default page, so "/docs/" becomes
				// "/docs/" plus the provider's page name.
				if (localFileString1.endsWith(URL_SEPARATOR)){
					localFileString1= new StringBuffer(localFileString1).append(fDefaultPageProvider.getDefaultPage(url)).toString();
				}
				
				IPath fullPath = new Path(localFileString1);
				if (!showExternal && fContainerStructure1.isPrefixOf(fullPath))
				{
					fullPath = fullPath.removeFirstSegments(fContainerStructure1.segmentCount());
				}
				return fCrawlerSession.getLocalFolder().getFile(fullPath);
			}
			
			return null;
	}
	
	/**
	 * Returns a new URL object that is appended with the default page (index.html, etc.) iff the original
	 * URL defines a folder instead of a file.  For example, http://www.host.example/ will be translated to
	 * http://www.host.example/index.html .
	 */
	public URL makeAbsoluteUrl(URL url)
	{
		//
		// Use the default page provider to make sure that all URls point to a specific file, not a folder.
		//
		URL absoluteUrl = url;
		IURI uri = new URI(url.toExternalForm());
		IPath urlPath = uri.getPath();
		
		// A root path counts as a folder even without a trailing separator, so a bare host also
		// gets the default page.
		if (urlPath.hasTrailingSeparator() || urlPath.isRoot())
		{
			IURI defaultUri = uri.appendPath(fDefaultPageProvider.getDefaultPage(url));
			try
			{
				// If the combined URI cannot be parsed, the original URL is returned unchanged.
				absoluteUrl = new URL(defaultUri.toString());
			}
			catch (MalformedURLException exc)
			{
				//
				// Just use the original url.
				//
			}
		}
		
		return absoluteUrl;
	}
	
	protected static String removeLeadingChar(String path, char separatorChar){
		if (path.equals("")) {  //$NON-NLS-1$
			return path;
		}
		if (path.charAt(0) == separatorChar) {
			return path.substring(1);
		} else {
			return path;
		}
	}
	
	/*
	 * Remove the given character from the end of the string, if present
	 * 
	 */
	protected static String removeTrailingChar(String inputString, char removeChar){
		
		// An empty string throws here, as charAt(-1) is out of range.
		if ((inputString.charAt(inputString.length()-1))==removeChar)
		{
			 return inputString.substring(0,inputString.length()-1);
		} else {
			return inputString;
		}
	}
	/**
	 * Sets the default page provider that will be used to generate default page names for
	 * URLs that define a folder and not a file.
	 * @param provider a {@link IDefaultPageProvider} that will be used
	 * 		when ever this {@link PhysicalLocationManager} needs to determine the
	 * 		name of the the resource that maps to a URL that defines a folder
	 * 		and not a file.
	 */
	public void setDefaultPageProvider (IDefaultPageProvider provider)
	{
		fDefaultPageProvider = provider;
	}
	
	/*
	 * Strip query out to save stem
	 * 
	 */
	public static String stripQueryString(String inputString)
	{
		String stripped = inputString;
		int pos = inputString.indexOf(QUERY_CHAR);
		if (pos >= 0)
			stripped = inputString.substring(0, pos);
		return stripped;
	}
	
	// Changes URL separators to the current system's file name separator char.
	protected static String switchToPathSeparator(String path){
		// Both slash kinds become the platform separator, so mixed input gives one consistent
		// form.
		return path.replace(FORWARD_SHASH, File.separatorChar).replace(BACK_SHASH, File.separatorChar);
	}
	
}
