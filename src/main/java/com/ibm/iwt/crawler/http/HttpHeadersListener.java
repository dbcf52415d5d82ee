package com.ibm.iwt.crawler.http;

/**
 * Listener for the point where a response's status and headers are read but its body is not yet.
 */
public interface HttpHeadersListener {

	/**
	 * Receives the connection, the request sent and the response whose headers are already read.
	 */
	public void headersReceived(HttpConnection connection, HttpRequest request, HttpResponse response);
}
