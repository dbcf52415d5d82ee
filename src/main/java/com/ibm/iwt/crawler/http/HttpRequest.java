package com.ibm.iwt.crawler.http;

import com.ibm.etools.net.ResourceElement;

import java.net.URL;

/**
 * An HTTP Request.
 * 
 * A request must have a method, Request-URI (the element) and protocol version.
 * It can optionally have headers and a body. Given them, you can just get the 
 * request and send with a scoket to an http server.
 */
public class HttpRequest
{
	public final static String HTTP10 = "HTTP/1.0";
	public final static String HTTP11 = "HTTP/1.1";
	public final static String GET = "GET";
	public final static String POST = "POST";
	public final static String HEAD = "HEAD";
	public final static String USER_AGENT = "EC";
	public final static String NEWLINE = "\r\n";

	// The request line elements.
	private ResourceElement url;
	private String protocol = HTTP10;
	private String method = GET;

	// The headers
	private HttpHeaders headers = null;
	// The body
	private byte[] body = null;

	private boolean isProxyRequest = false;

	// true if this request was cancelled.
	private boolean fInterrupted;

	/**
	 * Creates a GET request with the default headers.
	 * @param ure the resource element wrapping the URL
	 */
	public HttpRequest(ResourceElement ure)
	{
		url = ure;
		// These defaults are lost when a later constructor replaces the headers object.
		headers = new HttpHeaders();
		// predefined headers.
		headers.addHeader("User-Agent", USER_AGENT);
		headers.addHeader("Accept", "*/*");
		// not mandatory for 1.0, strongly recommended.
		headers.addHeader("Host", ure.getUrl().getHost());
	}
	/**
	 * Creates a request using the given headers instead of the default ones.
	 * @param ure the resource element wrapping the URL
	 * @param HttpHeaders the headers
	 */
	public HttpRequest(ResourceElement ure, HttpHeaders HttpHeaders)
	{
		this(ure);
		// The passed headers replace the defaults set by this(ure) entirely, and may be null.
		this.headers = HttpHeaders;
	}
	/**
	 * HttpRequest constructor comment.
	 */
	public HttpRequest(
		ResourceElement ure,
		HttpHeaders headers,
		String method,
		String protocol,
		byte[] body)
	{
		this(ure, headers);
		this.method = method;
		this.protocol = protocol;
		this.body = body;
	}

	/**
	 * Returns the body of the request.
	 * @return byte[]
	 */
	public byte[] getBody()
	{
		return body;
	}
	/**
	 * getHeaders method comment.
	 */
	public HttpHeaders getHeaders()
	{
		return headers;
	}

	/**
	 * getMethod method comment.
	 */
	public String getMethod()
	{
		return method;
	}

	/**
	 * getProtocol method comment.
	 */
	public String getProtocol()
	{
		return protocol;
	}

	/**
	 * Dumps the raw, entire request packet.
	 * 
	 * @return the request line, headers and body as bytes
	 */
	public byte[] getRequest()
	{
		byte[] outBytes= null;
		// raw dump
		String requestLine = getRequestLine();
		// Headers end with an empty line, so the body bytes follow the blank line directly.
		String headers = getRequestHeaders();

		// getBytes() uses the platform default charset, so non-ASCII text in the line or headers
		// depends on the platform.
		byte[] requestLineBytes = requestLine.getBytes();
		byte[] headersBytes = headers.getBytes();
		int totalLength = 0;
		if (body != null)
		{
			totalLength += body.length;
		}

		totalLength += requestLineBytes.length;
		totalLength += headersBytes.length;

		outBytes = new byte[totalLength];
		int offset = 0;

		System.arraycopy(requestLineBytes, 0, outBytes, offset, requestLineBytes.length);
		offset += requestLineBytes.length;

		System.arraycopy(headersBytes, 0, outBytes, offset, headersBytes.length);
		offset += headersBytes.length;

		if (body != null)
		{
			System.arraycopy(body, 0, outBytes, offset, body.length);
		}

		return outBytes;
	}
	/**
	 * Returns the Headers of the HTTP request.
	 */
	public String getRequestHeaders()
	{
		if (headers != null)
		{
			return headers.toString();
		}
		else
		{
			// With no headers only the blank line that ends the header block is written.
			return HttpRequest.NEWLINE;
		}
		
	}

	/**
	 * Returns the RequestLine of the HTTP Request.
	 * @returns a <code>string</code> with the request line.
	 */
	public String getRequestLine()
	{
		String line;

		// if using a proxy, then don't send the relative path 
		// for the url, but the full one.
		if (isProxyRequest == true)
		{
			line = method + " " + url.getUrl().toString() + " " + protocol + HttpRequest.NEWLINE;

		}
		else
		{
			// getFile() includes the query but not the host, so the Host header carries the host;
			// it is empty for a URL with no path, so "/" is sent in that case.
			String file = url.getUrl().getFile();
			if (file.length() == 0)
			{
				file = "/";
			}
			line = method + " " + file + " " + protocol + HttpRequest.NEWLINE;
		}
		String str = new String(line);
		return str;
	}

	/**
	 * Returns the resource element wrapping the URL.
	 */
	public ResourceElement getResourceElement()
	{
		return url;
	}
	/**
	 * Gets the URL.
	 * @returns the url in this processs.
	 */
	public URL getURL()
	{
		return url.getUrl();
	}

	/**
	 * Used by the application to determine
	 * whether the operation was cancelled.
	 * 
	 * @return boolean true if the current API method was cancelled.
	 */
	public boolean isInterrupted()
	{
		return fInterrupted;
	}
	/**
	 * Sets the body of the request.
	 * @param newBody byte[]
	 */
	public void setBody(byte[] newBody)
	{
		body = newBody;
	}
	/**
	 * Sets headers.
	 */
	public void setHeaders(HttpHeaders headers)
	{
		this.headers = headers;
	}
	/**
	 * Set to <code>true</code> as a flag to stop the entire request.
	 * @param stopRequest a <code>boolean</code>.
	 */
	public void setInterrupted(boolean stopRequest)
	{
		fInterrupted = stopRequest;
	}
	/**
	 * setMethod method comment.
	 */
	public void setMethod(String method)
	{
		this.method = method;
	}
	/**
	 * setProtocol method comment.
	 */
	public void setProtocol(String protocol)
	{
		this.protocol = protocol;
	}

	/**
	 * Used by proxies to set a complete URL instead of the relative one.
	 */
	public void setUsingProxy()
	{
		isProxyRequest = true;
	}

	/**
	 * Returns a string representation of the object.
	 * @return java.lang.String
	 */
	public String toString()
	{
		return url.getUrl().toString();
	}

}
