/*
 * Pairs a URL found in a page with the kind of reference that produced it. The constructor removes
 * any fragment by rebuilding the URL from protocol, host, port and file, keeping the given URL if
 * that fails, so anchors on one page share a URL.
 */
package com.ibm.iwt.crawler.common;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds the link information passed between the client and the application
 *
 */
public class Link {

	public final static int HREF = 1;
	public final static int IMAGE = 2;
	public final static int APPLET = 3;
	public final static int REFRESH = 4;
	public final static int AREA = 5;
	public final static int FRAME = 6;
	public final static int BACKGROUND = 7;
	public final static int ACTION = 8;
	public final static int EMBED = 9;
	public final static int LAYER = 10;
	public final static int LINK = 11;
	public final static int SCRIPT = 12;

	/**
	 * Entry type-1 describes each type constant, in the same order; a type outside 1 to 12 makes
	 * toString throw ArrayIndexOutOfBoundsException.
	 */
	public final static String[] description = { "HREF",
										"Image",
										"Applet",
										"Http-equiv refresh",
										"Imagemap area",
										"Frame",
										"Background image",
										"Form action",
										"Embedded object",
										"Layer",
										"Cascading style sheet",
										"Script"
										};

	private URL url;
	private int type;
	
	public Link(URL theUrl, int theType) {
		if (theUrl.getRef() != null) {
			try {
				url =	new URL(theUrl.getProtocol(), theUrl.getHost(), theUrl.getPort(), theUrl.getFile());
			} catch(MalformedURLException mue) {
				url = theUrl;
			}
		} else {
			url = theUrl;
		}
		type = theType;
	}

	public int getType(){
		return type;
	}

	public URL getUrl(){
		return url;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer bldr = new StringBuffer();
		bldr.append(url);
		bldr.append("\n\ttype: ");
		bldr.append(description[type-1]);
		return bldr.toString();

	}
}
