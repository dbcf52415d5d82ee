package com.ibm.iwt.crawler.common;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.core.resources.IContainer;

/**
 * This class manages the configuration aspects of crawling a web site into the current project.
 */
public class CrawlerSession {
	public static final String DEFAULT_HOME_PAGE = "default.htm";
	
	public static final int LINK_STYLE_SELF		= 0;
	public static final int LINK_STYLE_DOC_ROOT = 1;
		
	private String				fSeedUrl;
	private int 				fThreadCount              		= 1;
	/**
	 * 15 seconds, in milliseconds.
	 */
	private long 				fGlobalTimeout 					= 15*1000;
	private IContainer 			fContainer						= null;
	private int					fDepth;
	private boolean				fPromptWhenOverwritingFile		= true;
	private boolean				fFixLinks;
	private int					fLinkStyle;
	private boolean				fBuildProject;
	private boolean				fCreateCorrespondingContainerStructure = false;
	private Hashtable			fSpecialUrlPrefixes;
	private int					fNoOfFilesImported=0;
	private int					fConnectionTimeout;
	
	public CrawlerSession() {
		super();
		loadSpecialUrlPrefixes();
	}
	/**
	 * @return int
	 */
	public int getConnectionTimeout() {
		return fConnectionTimeout;
	}

	/**
	 * @return int
	 */
	public int getDepth() {
		return fDepth;
	}

	
	long getGlobalTimeout() {
		return fGlobalTimeout;
	}
	/**
	 * @return int
	 */
	public int getLinkStyle() {
		return fLinkStyle;
	}

	/**
	 * @return IContainer
	 */
	public IContainer getLocalFolder() {
		return fContainer;
	}

	/**
	 * @return int
	 */
	public int getNoOfFilesImported() {
		return fNoOfFilesImported;
	}

	/**
	 * @return String
	 */
	public String getSeedUrl() {
		return fSeedUrl;
	}

	int getThreadCount() {
		return fThreadCount;
	}

	/**
	 * True if the link's path starts with one of the special url prefixes - used for special handling of link URIs
	 */
	public boolean isAUrlWithSpecialPreix(String aLinkIURL) {
		boolean result = false;
		URL aLinkURL = null;
		try {
			aLinkURL = new URL(aLinkIURL);

		} catch (MalformedURLException e) {
			}
		if(aLinkURL == null || fSpecialUrlPrefixes == null)
			return false;

		// Does it have (start with) a prefix in our list of web url prefixes. If so it is match and can ignore the rest.
		String aPrefixPath = aLinkURL.getFile();
		Enumeration e = fSpecialUrlPrefixes.keys();
		while(e.hasMoreElements()) {
			String aWebUrlPrefix = (String)e.nextElement();
			int i = aPrefixPath.indexOf(aWebUrlPrefix);

			// The prefix exists and starts at offset zero...
			if(i==0) {
				return true;
				}
			} // end while.
											
		return result;
	}

	/**
	 * @return boolean
	 */
	public boolean isBuildProject() {
		return fBuildProject;
	}

	/**
	 * @return boolean
	 */
	public boolean isCreateCorrespondingContainerStructure() {
		return fCreateCorrespondingContainerStructure;
	}
	/**
	 * @return boolean
	 */
	public boolean isFixLinks() {
		return fFixLinks;
	}

	/**
	 * @return boolean
	 */
	public boolean isPromptWhenOverwritingFile() {
		return fPromptWhenOverwritingFile;
	}

	private void loadSpecialUrlPrefixes() {
		// Only the keys are checked; the values are not read.
		fSpecialUrlPrefixes = new Hashtable();
		 fSpecialUrlPrefixes.put("/servlet","/servlet");
	}
	/**
	 * Not synchronized; threads that call it together can lose counts.
	 */
	public int oneMoreFileImported() {
		return ++fNoOfFilesImported;
	}
	/**
	 * @param b
	 */
	public void setBuildProject(boolean b) {
		fBuildProject = b;
	}

	/**
	 * @param i
	 */
	public void setConnectionTimeout(int i) {
		fConnectionTimeout = i;
	}

	/**
	 * @param b
	 */
	public void setCreateCorrespondingContainerStructure(boolean b) {
		fCreateCorrespondingContainerStructure = b;
	}

	/**
	 * @param i
	 */
	public void setDepth(int i) {
		fDepth = i;
	}

	/**
	 * @param b
	 */
	public void setFixLinks(boolean b) {
		fFixLinks = b;
	}

	void setGlobalTimeout(long aGlobalTimeout) {
		fGlobalTimeout = aGlobalTimeout;
	}
	/**
	 * @param i
	 */
	public void setLinkStyle(int i) {
		fLinkStyle = i;
	}

	/**
	 * @param icContainer
	 */
	public void setLocalFolder(IContainer icContainer) {
		fContainer = icContainer;
	}

	public void setPromptWhenOverwritingFile(boolean b) {
		fPromptWhenOverwritingFile = b;
	}

	/**
	 * @param theSeedURL
	 */
	public void setSeedUrl(String theSeedURL) {
		fSeedUrl = theSeedURL;
	}
	
	void setSpecialUrlPrefixes(Hashtable hashtable) {
		fSpecialUrlPrefixes = hashtable;
	}
	void setThreadCount(int aThreadCount) {
		fThreadCount = aThreadCount;
	}
}
