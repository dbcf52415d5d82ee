package com.ibm.iwt.crawler.common;

import java.net.URL;

/**
 * Names the file that a folder URL is saved as.
 */
public interface IDefaultPageProvider
{
	/**
	 * Returns only the page name; callers append it to a folder path or folder URL.
	 */
	public String getDefaultPage(URL url);
}
