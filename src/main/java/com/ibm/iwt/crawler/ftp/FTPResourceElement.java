/*
 * Resource element that also carries a byte size from the FTP listing, zero until set; the copy
 * constructor keeps URL, depth and directory flag.
 */
package com.ibm.iwt.crawler.ftp;

import com.ibm.etools.net.ResourceElement;

import java.net.URL;

public class FTPResourceElement extends ResourceElement {

	private long elementSize = 0;
	public FTPResourceElement(URL url, int depth) {
		super(url, depth);
	}
	public FTPResourceElement(ResourceElement elem) {
		super(elem.getUrl(), elem.getDepth());
		super.setDirectory(elem.isDirectory());
	}
	public long getSize() {
		return elementSize;
	}
	public void setSize(long size) {
		elementSize = size;
	}
}
