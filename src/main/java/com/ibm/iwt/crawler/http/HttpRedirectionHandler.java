package com.ibm.iwt.crawler.http;

import com.ibm.etools.net.ResourceElement;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.crawler.common.DebugInfo;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Processes the issue if a header has been determine indicating the
 * the appropriate response is a redirect. The new location is handed to the
 * connection factory and the original request is stopped.
 */
public class HttpRedirectionHandler implements HttpHeadersListener
{
	CrawlerConnectionFactory connectionFactory;
	/**
	 * HttpRedirectionHandler constructor comment.
	 */
	public HttpRedirectionHandler(CrawlerConnectionFactory factory)
	{
		super();
		connectionFactory = factory;
	}

	/* (non-Javadoc)
	 * @see com.ibm.iwt.crawler.http.HttpHeadersListener#headersReceived(com.ibm.iwt.crawler.http.HttpConnection, com.ibm.iwt.crawler.http.HttpRequest, com.ibm.iwt.crawler.http.HttpResponse)
	 */
	public void headersReceived(HttpConnection conn, HttpRequest req, HttpResponse resp)
	{
		int status = resp.getStatusCode();

		// only interested by 301 and 302 responses
		if ((status != 301) && (status != 302))
			return;

		try
		{
			// find out where should we go
			String location = resp.getHeaders().getHeader("Location");
			// A relative Location is resolved against the request URL; a missing header leads to a
			// logged exception rather than a thrown one.
			URL url = new URL(req.getURL(), location);
			connectionFactory.addUrl(new ResourceElement(url));
		}
		catch (MalformedURLException e)
		{
			new DebugInfo(this, "headersReceived()").warningOut(ResourceHandler.getString("25concat_EXC_", new Object[] { e }));
		}
		catch (Exception e)
		{
			new DebugInfo(this, "headersReceived()").warningOut(ResourceHandler.getString("26concat_EXC_", new Object[] { e }));
		}

		// the original request will fail, we signal this immediately.
		conn.setStopFlag();
	}
}
