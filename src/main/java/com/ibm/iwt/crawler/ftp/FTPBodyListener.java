/*
 * Callback contract for code told when a fetched file's body is complete; listeners also hold the
 * connection factory that drives the crawl.
 */
package com.ibm.iwt.crawler.ftp;

import com.ibm.iwt.crawler.common.ConnectionFactory;
import com.ibm.iwt.ftp.FTPRequest;
import com.ibm.iwt.ftp.FTPResponse;

/**
 * Implement this to react to complete body receptions.
 */

public interface FTPBodyListener {

	public void bodyReceived(FTPConnection connection, FTPRequest request,
			FTPResponse response);

	public ConnectionFactory getConnectionFactory();
	public void setConnectionFactory(ConnectionFactory connFactory);
}
