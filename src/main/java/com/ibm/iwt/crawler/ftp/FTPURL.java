package com.ibm.iwt.crawler.ftp;

import java.net.URL;

/**
 * Pairs a URL with a flag telling whether it is absolute.
 */
public class FTPURL {
	
	private URL url;
	private boolean isAbsoluteUrl;


	/**
	 * The URL is stored as given and may be null.
	 */
	public FTPURL(URL url, boolean isAbsolute){
		this.url = url;
		this.isAbsoluteUrl = isAbsolute;
	}


	/**
	 * @return Returns the url.
	 */
	public URL getURL() {
		return url;
	}
	/**
	 * @param url The url to set.
	 */
	public void setURL(URL url) {
		this.url = url;
	}
	/**
	 * @return Returns the isAbsoluteUrl.
	 */
	public boolean isAbsolute() {
		return isAbsoluteUrl;
	}
	
	/**
	 * @param isAbsoluteUrl The isAbsoluteUrl to set.
	 */
	public void setAbsolute(boolean isAbsoluteUrl) {
		this.isAbsoluteUrl = isAbsoluteUrl;
	}
}
