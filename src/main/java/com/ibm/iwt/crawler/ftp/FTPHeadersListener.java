package com.ibm.iwt.crawler.ftp;

import com.ibm.iwt.ftp.FTPRequest;
import com.ibm.iwt.ftp.FTPResponse;

/**
 * Listener for the point where a response's headers are known but the file content is not yet.
 */
public interface FTPHeadersListener {
	/** 
	 *  fire this event if there is no problems  getting
	 * the headers
	 * at this stage we got all the headers but the file is unknow yet
	 */
	public void headersReceived(FTPConnection connection, FTPRequest request, FTPResponse response);
}
