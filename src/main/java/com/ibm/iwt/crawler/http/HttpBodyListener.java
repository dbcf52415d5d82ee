package com.ibm.iwt.crawler.http;

import com.ibm.iwt.crawler.common.ConnectionFactory;

/**
 * A listener for fecthed http bodies.
 * 
 * @see HttpConnection#addBodyListener(HttpBodyListener)
 * @see HttpResponse
 */
public interface HttpBodyListener {
	
	/**
	 * Called when the http body was received.
	 * 
	 * @param conn 
	 * @param request 
	 * @param response 
	 */
	public void bodyReceived(HttpConnection conn, HttpRequest request, HttpResponse response);


	/**
	 * The connection factory is given to the listener before any body is delivered.
	 */
	public void setConnectionFactory(ConnectionFactory fac);

	public ConnectionFactory getConnectionFactory();
}
