package com.ibm.iwt.crawler.http;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Unterstands headers and allows to access them.
 */
public class HttpHeaders
{
	// stores answers.
	Hashtable headers;

	// stores lowercase version of the header for content-type detection and
	// ofs detection which are case-insensitive. 
	Hashtable canonicalHeaders;

	/**
	 * HttpHeaders constructor.
	 */
	public HttpHeaders()
	{
		headers = new Hashtable();
		canonicalHeaders = new Hashtable();
	}
	/**
	 * Parses a raw "name: value" header line and stores it.
	 * @param field java.lang.String
	 */
	public void addHeader(String field) throws MalformedHeaderException
	{
		try
		{
			int i = field.indexOf(':');
			String key = field.substring(0, i);
			String lowercase = key.toLowerCase();
			// A line without ':' makes indexOf return -1 and substring throw, which becomes
			// MalformedHeaderException.
			String value = field.substring(i + 1).trim();		
			// The original-case key is kept for serialisation, while lookups use the lowercase
			// copy; a repeated name replaces the earlier value.
			headers.put(key, value);
			canonicalHeaders.put(lowercase,value);
		}
		catch (NoSuchElementException e)
		{
			throw new MalformedHeaderException(field);
		}
		catch (StringIndexOutOfBoundsException e)
		{
			throw new MalformedHeaderException(field);
		}
	}
	/**
	 * Add a key value pair as a header.
	 * @param key java.lang.String
	 * @param value java.lang.String
	 */
	public void addHeader(String key, String value)
	{
		headers.put(key, value);
		// case-insensitive storage
		canonicalHeaders.put(key.toLowerCase(),value);
	}
	/**
	 * Reads the locally stored content-length and returns it.
	 * @return -1 if none exist (using EOS instead).
	 */
	public int getContentLength()
	{
		int contentLength = -1;
		// The lookup uses the lowercase key, so "Content-Length" in any case is found; a
		// non-numeric value throws NumberFormatException.
		String l = (String)canonicalHeaders.get("content-length"); //$NON-NLS-1$
		if (l != null &&
			l.length() > 0)
			contentLength = Integer.parseInt(l);
		return contentLength;
	}
	/**
	 * Gets the content type for the element carried, accesses it from headers.
	 * @returns String containing the "content-type" value.
	 */
	public String getContentType()
	{
		return (String)canonicalHeaders.get("content-type"); //$NON-NLS-1$
	}
	/**
	 * Returns the charset parameter of the content type, if it directly
	 * follows the mime type.
	 * @return java.lang.String
	 */
	public String getCharset() 
	{
		String cs=this.getContentType();
		// None without a Content-Type header. For "text/html; charset=UTF-8" the text after
		// ';' is split on '=', giving "charset" and "UTF-8".
		if(cs==null)
			return null;
		int semi=	cs.indexOf(";"); //$NON-NLS-1$
		StringTokenizer tokenizer = null;
		if(semi>=0){
			String cs1=	cs.substring(semi+1).trim();
			if(cs1 != null){
				tokenizer =new StringTokenizer(cs1,"=;"); //$NON-NLS-1$
			}else{
				return null;
			}
			// Only the first parameter after ';' is checked, so a charset listed after another
			// parameter is not found.
			String paramName = tokenizer.hasMoreTokens() ? tokenizer.nextToken().trim() : ""; //$NON-NLS-1$
			 if(paramName.equalsIgnoreCase("charset") && tokenizer.hasMoreTokens()) //$NON-NLS-1$
			 {
				 return tokenizer.nextToken().trim();
			 }
			
		}
		return null;
		 
	}
	/**
	 * Get the mime type as reported in the content type header without additional info or 
	 * command extension.
	 * @return java.lang.String
	 */
	public String getMimeType()
	{
		String cs=this.getContentType();
		String cs1 = null;
		// "" without a Content-Type header; "text/html; charset=UTF-8" yields
		// "text/html".
		if(cs==null)
			cs=""; //$NON-NLS-1$
		int semi = cs.indexOf(";"); 		 //$NON-NLS-1$
		if(semi>=0){
			cs1= cs.substring(0, semi).trim();
		}else{
			cs1= cs;
		}
		if(cs1!=null){
		 return cs1.trim();
		}
		return null;
	}
	/**
	 * Returns the value of a header, looked up case-insensitively.
	 * @param key java.lang.String
	 * @return java.lang.String
	 */
	public String getHeader(String key)
	{
		return (String) canonicalHeaders.get(key.toLowerCase());
	}
	/**
	 * Serialize headers in HTTP format, terminated by an empty line.
	 * 
	 * @return java.lang.String
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// Hashtable order is not insertion order, so header lines may be written in any order.
		Enumeration en = headers.keys();
		while (en.hasMoreElements())
		{
			String header = (String) en.nextElement();
			sb.append(header + ": " + (String) headers.get(header) + "\r\n");
		}
		sb.append("\r\n");
		return sb.toString();
	}
}
