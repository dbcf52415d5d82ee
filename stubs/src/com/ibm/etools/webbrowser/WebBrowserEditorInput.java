/*
 * Stand-in for the web browser's editor input (outside this product): the URL to show and the
 * style bits of the browser (location bar 2, navigation bar 4, status line 8).
 */
package com.ibm.etools.webbrowser;

import java.net.URL;

public class WebBrowserEditorInput {
	private final URL url;
	private final int style;

	public WebBrowserEditorInput(URL url, int style) {
		this.url = url;
		this.style = style;
	}

	public URL getURL() {
		return url;
	}

	public int getStyle() {
		return style;
	}
}
