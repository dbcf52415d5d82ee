/*
 * Stand-in for the network library's resource element (outside this product): a URL to fetch,
 * its depth from the start of a crawl (-1 when unknown), and whether it names a folder.
 */
package com.ibm.etools.net;

import java.net.URL;

public class ResourceElement {
	private final URL url;
	private final int depth;
	private boolean directory;

	/** An element at depth 0, as the start of a crawl. */
	public ResourceElement(URL url) {
		this(url, 0);
	}

	public ResourceElement(URL url, int depth) {
		this.url = url;
		this.depth = depth;
	}

	public URL getUrl() {
		return url;
	}

	public int getDepth() {
		return depth;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}
}
