package com.ibm.iwt.crawler.http;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.crawler.common.DebugInfo;
import com.ibm.iwt.crawler.common.PasswordManager;

/**
 * This listener process the "WWW-Authenticate" header received in 
 * the response of an HTTP request.
 * It searches for the appropriate password in the PasswordManager instance
 * provided in the constructor. If a password is found, the Request is the same and a 
 * new Authorization header is added to the request.
 */
public class HttpAuthenticationHandler implements HttpHeadersListener
{
	private PasswordManager passwords;

	/**
	 * HttpAuthenticationHandler constructor
	 * 
	 */
	public HttpAuthenticationHandler(PasswordManager passwords)
	{
		this.passwords = passwords;
	}

	/**
	 * Returns the contents of the "realm" attribute, with quotes removed
	 * and the result trimmed. Everything after "realm=" is taken as the value.
	 * 
	 * @param header the WWW-Authenticate header.
	 * @return the value of the realm.
	 */
	private static String getRealm(String header)
	{
		// Everything after the first "realm=" is kept, so any later parameters stay in the value;
		// a null header throws here and is caught by the caller's handler.
		String realm = header.substring(
			header.indexOf("realm=")+6);
		return realm.replace('"' ,' ').trim();
	}

	/**
	 * Processes the headers received for a request. On a 401 response it
	 * stops the connection and, on the first attempt only, adds the
	 * Authorization header to the request and asks for a retry.
	 * The "realm" attribute of the WWW-Authenticate header is used
	 * to get the value of the password and construct the Authorization
	 * header.
	 * 
	 * @param conn the connection that received the response.
	 * @param req the request sent to the server prior to receiving the response.
	 * @param resp the response containing the WWW-Authenticate header.
	 */
	public void headersReceived(
		HttpConnection conn, HttpRequest req, HttpResponse resp)
	{
		// only care for authentication error, otherwise pass through
		if (resp.getStatusCode() != HttpResponse.HTTP_STATUS_UNAUTHORIZED) return;

		// don't attempt any repetition
		conn.setStopFlag();
		// The stop flag is set before this check, so a second 401 ends the connection with no
		// further attempt; only the first 401 can trigger a retry.
		if (conn.numberOfRetries() > 0) return;

		try
		{
			String sHeader = resp.getHeaders().getHeader("WWW-Authenticate");
			// Credentials are looked up by host and realm; a missing WWW-Authenticate header
			// throws inside getRealm and is logged below instead of retrying.
			String up = passwords.getEncodedPair(req.getURL().getHost(), getRealm(sHeader));
			if (up == null) return;
			// re-construct repeat a request prior authenticating.
			req.getHeaders().addHeader("Authorization", "Basic " + up);
			// The retry is only flagged here; perform() sees it through shouldRetry() once the
			// current pass ends.
			conn.retry();
		}
		catch (Exception e)
		{
			// Any failure leaves the stop flag set, so the 401 simply ends the connection.
			new DebugInfo(this, "headersReceived()").warningOut(ResourceHandler.getString("Authentication_header_proc_EXC_") + e);
		}
	}

}
