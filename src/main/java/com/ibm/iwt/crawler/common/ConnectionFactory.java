/*
 * Supplies new connections, records visited URLs and found links, and exposes the URL filter.
 */
package com.ibm.iwt.crawler.common;

import com.ibm.etools.net.ResourceElement;

import java.net.URL;

public interface ConnectionFactory {

	public ResourceElement addLink(Link theLink, ResourceElement fromRE);

	public void addVisitedUrl(URL aURL);

	public Connection getNewConnection();

	/**
	 * @return IURLFilter
	 */
	public IURLFilter getURLFilter();

}
