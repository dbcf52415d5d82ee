package com.ibm.iwt.crawler.wizards.http;

/**
 * A HTTP host.
 */
class HttpHost {
	// Tag for persistent properties
	public static final String P_HOST = "com.ibm.iwt.crawler.http.host"; //$NON-NLS-1$
	public static final String P_DEFAULT_PAGE = "com.ibm.iwt.crawler.http.page"; //$NON-NLS-1$
	public static final String DEFAULT_PAGE_NAME = "index.html"; //$NON-NLS-1$

	/**
	 * Transient and unset until setDefaultPageEmpty stores a non-empty page.
	 */
	private transient String fOldDefaultPage;
	private String fHostName;
	private String fDefaultPage;

/**
 * Constructor for class
 * @param hostName java.lang.String
 */
public HttpHost(String hostName) {
	super();
	
	this.fHostName = hostName;
	
	fDefaultPage = DEFAULT_PAGE_NAME;
}
/**
 * Constructor for class
 * @param hostName java.lang.String
 * @param pageName java.lang.String
 */
public HttpHost(String hostName, String pageName) {
	super();

	this.fHostName = hostName;
	this.fDefaultPage = pageName;
}
public String getDefaultPage() {
	return fDefaultPage;
}
public String getHostName() {
	return fHostName;
}
/** 
 * Sets the pageName to its original value.
 */
void resetDefaultPage() {	
	// Without an earlier setDefaultPageEmpty the old page is null, and setDefaultPage throws when
	// trimming it.
	setDefaultPage(fOldDefaultPage);
}
/**
 * Sets the default page.
 */
public void setDefaultPage(String pageName) {
	// Trimmed, so a null page throws here; the two-argument constructor stores its page untrimmed.
	fDefaultPage = pageName.trim();
}
/**
 * Sets the old default page to the current default page and then sets the
 * current default page to the empty string.
 */
void setDefaultPageEmpty() {	
	// Empty pages are not saved, so calling this twice keeps the last non-empty page for reset.
	if(fDefaultPage.length() > 0) {
		fOldDefaultPage = fDefaultPage;
	}

	setDefaultPage(""); //$NON-NLS-1$
}
/**
 * Sets the host name.
 */
public void setHostName(String hostName) {
	// Trimming changes the name but not any Hashtable key already stored under the old name.
	fHostName = hostName.trim();
}
}
