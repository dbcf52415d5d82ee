package com.ibm.iwt.crawler.common;

/**
 *  An exception that is thrown if the import fails
 */
public class ImportException extends Exception {

	public ImportException() {
		super();
	}
	public ImportException(String msg) {
		super(msg);
	}
}
