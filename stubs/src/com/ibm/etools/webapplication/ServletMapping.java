/*
 * Stand-in for the deployment descriptor's servlet mapping, outside this product.
 */
package com.ibm.etools.webapplication;

public class ServletMapping {
	private final String urlPattern;
	private final Servlet servlet;

	ServletMapping(String urlPattern, Servlet servlet) {
		this.urlPattern = urlPattern;
		this.servlet = servlet;
	}

	public String getUrlPattern() {
		return urlPattern;
	}

	/** The servlet of the same name, or null when web.xml declares none. */
	public Servlet getServlet() {
		return servlet;
	}
}
