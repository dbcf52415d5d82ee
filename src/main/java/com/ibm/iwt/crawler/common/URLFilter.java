package com.ibm.iwt.crawler.common;

import com.ibm.iwt.webtools.IURI;
import com.ibm.iwt.webtools.URI;
import com.ibm.etools.net.ResourceElement;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class URLFilter implements IURLFilter
{
	private Hashtable siteHostnames;
	private Vector siteDomains;
	private Vector excludedDomains;
	private Hashtable includedUrls;
	private Hashtable excludedUrls;
	private Hashtable fExcludedFolders;
	private int fDepth;
	private IURI fURIPrefix = null;

	/**
	 * Shared placeholder value; the tables are used only for their keys.
	 */
	private static final Boolean dummy = new Boolean(true);

public URLFilter()
{
	siteHostnames = new Hashtable();
	siteDomains = new Vector();
	excludedDomains = new Vector();
	includedUrls = new Hashtable();
	excludedUrls = new Hashtable();
	fExcludedFolders = new Hashtable();
	fDepth = -1;
}

public URLFilter (URL url, int level, boolean crawlSubFolders)
{
	this ();
	siteHostnames.put(url.getHost(), dummy);
	fDepth = level;
	fURIPrefix = null;
	
	if (crawlSubFolders)
	{
		try
		{
			fURIPrefix = getURIFolder(url);
		}
		catch (Exception exc)
		{
			// continue without a folder prefix
		}
	}
}

public void addExcludedDomain (String hostname)
{
	excludedDomains.addElement(hostname);
}

public void addExcludedFolder (String pathname)
{
	fExcludedFolders.put(pathname, pathname);
}

public void addExcludedUrl (URL url)
{
	excludedUrls.put(url, dummy);
}

public void addIncludedUrl (URL url)
{
	includedUrls.put(url, dummy);
}

public void addSiteDomain (String domain)
{
	siteDomains.addElement(domain);
}

public void addSiteHostname (String hostname)
{
	siteHostnames.put(hostname, dummy);
}

	// obtains the folder from a URL
	IURI getURIFolder (URL url)
	{
		IURI theURI = null;
		
		try
		{
			// The URL is lower-cased before parsing, so path prefix checks ignore case.
			theURI = new URI(url.toExternalForm().toLowerCase());
			if (null != theURI.getFileExtension())
			{
				theURI = theURI.removeLastPathSegments(1);
			}
			
			// The trailing separator keeps /doc from being a prefix of /docs/.
			theURI = theURI.addTrailingSeparator();
		}
		catch (Exception exc)
		{
			//
			// ignore the exception, this URL is either malformed or is not really a web address.
			//
		}
		return theURI;
	}
	

public boolean isABackLink (URL url)
{
	// if this URL does not have same domain + starting path
	// then isBackLink

	boolean isBackLink = true;
	// Without a seed folder, as when subfolders are not crawled or parsing failed, nothing is a
	// back link.
	if (null == fURIPrefix)
	{
		isBackLink = false;
	}
	else
	{
		IURI urlFolder = getURIFolder(url);
		if (null != urlFolder)
		{
			// A different host or port is never a back link; only a same-site URL outside the seed
			// folder is.
			if (!urlFolder.getHost().equalsIgnoreCase(fURIPrefix.getHost()) || urlFolder.getPort() != fURIPrefix.getPort())
			{
				isBackLink = false;
			}
			else
			{
				// host + port match so see if folder part of URL is prefix
				// of folder part of the Seed URL
				isBackLink = fURIPrefix.isPrefixOf(urlFolder) ? false : true;
			}
		}
	}
	return isBackLink;
}

	public boolean isAllowedDepth(int depth)
	{
		// -1 on either side means no depth limit.
		return fDepth == -1 || depth == -1 || depth <= fDepth;
	}


	/**
	* Returns true if the URL is excluded by virtue of being
	* in a configured list of excluded folders.
	* see also isAnExcludedUrl()
	*/
	boolean isAnExcludedFolder(String urlFile) {
		boolean returnValue = false;
		Enumeration e = fExcludedFolders.keys();
		while (e.hasMoreElements()) {
			String fragment = (String)e.nextElement();
			// A plain string prefix, so folder "/a" also excludes "/ab/x.html".
			if (urlFile.startsWith(fragment)) {
				returnValue = true;
				break;
			}		
		}
		return returnValue;
	}


public boolean isAnExcludedUrl (URL url)
{
	String hostname = url.getHost();
	return excludedUrls.containsKey(url) ||	isDomainExcluded(hostname);
}

public boolean isAnIncludedUrl (URL url)
{
	return includedUrls.containsKey(url);
}

/**
	* Returns true if the host ends with one of the excluded
	* domains
	*/
	private boolean isDomainExcluded(String host) {
		boolean returnValue = false;
		Enumeration e = excludedDomains.elements();
		while (e.hasMoreElements()) {
		  String d = (String)e.nextElement();
		  // A plain suffix match, so an excluded "ample.com" also matches "example.com".
		  if (host.endsWith(d)) {		  	
				returnValue = true;
				break;
			}
		}		
		return returnValue;
	}


/**
	* Returns true if the host is a member
	* of the site domains
	*/
	private boolean isInSiteDomain(String host) {
		boolean returnValue = false;
		Enumeration e = siteDomains.elements();
		while (e.hasMoreElements()) {
		  String d = (String)e.nextElement();
		  if (host.endsWith(d)) {			  	
				returnValue = true;
				break;
			}
		}		
		return returnValue;
	}


/**
	* Returns true if the host name in the given URL is part of the site
	*/
	public boolean isInSiteHosts(URL u) {
		String hostname = u.getHost();
		return siteHostnames.containsKey(hostname) ||
			isInSiteDomain(hostname);
	}


public boolean shouldCrawl(ResourceElement resource)
{
	URL url = resource.getUrl();
	String host = url.getHost();
	String file = url.getFile();
	
	if (fDepth != -1)
	{
		if (resource.getDepth() != -1)
		{
			// stay within the specified depth
			if (resource.getDepth() > fDepth)
			{
				return false;
			}
		}
	}
	
	if (fURIPrefix != null)
	{
		if (isABackLink(url))
		{
			return false;
		}
	}
	
	// Explicit inclusion wins over exclusions and site membership, but not over the depth and
	// back-link checks made before it.
	if (includedUrls.containsKey(url))
	{
		return true;
	}
	
	if (excludedUrls.containsKey(url) || isDomainExcluded(host) )
	{
		return false;
	}
	
	
	if (isAnExcludedFolder(file) )
	{
		return false;
	}
	
	// Last check: a URL passing every exclusion is still crawled only on a listed host or site
	// domain.
	if (!siteHostnames.containsKey(host) && !isInSiteDomain(host))
	{
		return false;
	}

	return true;
}
}
