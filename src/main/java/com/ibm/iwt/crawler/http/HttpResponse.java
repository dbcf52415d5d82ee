package com.ibm.iwt.crawler.http;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;

/**
 * A response is an IO connection plus some additional informations :
 * - the version
 * - the code and the reason for this code
 * - a set of headers
 * 
 * The details of the IO connection are hidden from other parts of the app.
 * Other objects in the download pipeline access the response.
 */
public class HttpResponse
{
	// version
	private char majorHttpVersion;
	private char minorHttpVersion;
	// status code sent by remote host
	private int statusCode;
	private String reasonPhrase;
	// all the headers received from the remote host
	private HttpHeaders headers = new HttpHeaders();
	// Online content stream
	private InputStream body = null;
	// a file input stream.
	private FileInputStream bodyFileInputStream = null;
	// the path to the file,
	private String fBodyFile = ""; //$NON-NLS-1$
	
	// use this specified output stream.
	private OutputStream fos = null;

	// constants.
	public final static int HTTP_STATUS_SUCCESS = 200;

	public final static int HTTP_STATUS_UNAUTHORIZED = 401;
	
	public final static int HTTP_STATUS_FORBIDDEN = 403;
    
	private IFile finalOSDestination = null;
	private File tempOSDestination = null;
	private boolean abortFlag = false;
    
	public HttpResponse()
	{
	}
	/**
	 * HttpResponse constructor.
	 */
	public HttpResponse(String statusLine) throws MalformedStatusLineException
	{
		try
		{
			// StringTokenizer seems to ignore null tokens (like
			// space characters following the first token), which
			// should be all right since we don't need to know the
			// number of fields for status line.
			StringTokenizer st = new StringTokenizer(statusLine);

			// the HTTP version should be only 8 chars long, of the form HTTP/x.y
			String httpVersion = st.nextToken();
			// For example "HTTP/1.1" passes, while "HTTP/1.10" or "HTTP/11" fail the length or dot
			// check.
			if (httpVersion.length() != 8
				|| !httpVersion.startsWith("HTTP/") 
				|| httpVersion.charAt(6) != '.' 
				|| !Character.isDigit(httpVersion.charAt(5))
				|| !Character.isDigit(httpVersion.charAt(7)))
			{
				throw new MalformedStatusLineException(statusLine);
			}
			majorHttpVersion = httpVersion.charAt(5);
			minorHttpVersion = httpVersion.charAt(7);

			// the status code
			statusCode = Integer.parseInt(st.nextToken());

			// this should take the rest of the string
			reasonPhrase = st.nextToken("").trim();
		}
		catch (NoSuchElementException e)
		{
			throw new MalformedStatusLineException(statusLine);
		}
		catch (NumberFormatException e)
		{
			throw new MalformedStatusLineException(statusLine);
		}
	}
	/**
	 * Close the request's input stream.
	 */
	public void close()
	{
		if (body != null)
		{
			try
			{
				body.close();
			}
			catch (IOException e)
			{
			}
		}
	}
	/**
	 * getBody method comment.
	 * @return the body stream if set; otherwise a new stream on the temp file.
	 */
	public InputStream getBody()
	{
		if(body!=null){
			return body;
		}
		try
		{
			// Any stream returned by an earlier call is closed here, so callers must not keep
			// using it after calling again.
			if (bodyFileInputStream != null) bodyFileInputStream.close();
			bodyFileInputStream =  new FileInputStream(tempOSDestination);
			return bodyFileInputStream;
		}
		catch (FileNotFoundException e)
		{
			return null;
		}
		catch(IOException ioe){
			return null;
		}
	}
	/**
	 * getHeaders method comment.
	 */
	public HttpHeaders getHeaders()
	{
		return headers;
	}
    /**
	 * Returns the final destination file for the data.
	 * @returns the final destination file
	 */
	public IFile getOSFinalDest(){
		return finalOSDestination;
	}
	/**
	 * Returns the temp OS dest file 
	 */
	public File getOSTempDest(){
		return tempOSDestination;
	}
/**
 * Returns the statusCode for this response.
 */
public int getStatusCode()
{
	return statusCode;
}
	/**
	 * Returns the abortFlag.
	 * @return boolean
	 */
	public boolean isAbortFlag() {
		return abortFlag;
	}

	/**
	 * Resets the inputstream of the body if any.
	 */
	public InputStream resetBody() throws IOException{
		if(body instanceof ByteArrayInputStream){
			body.reset();
		}else{
			// Throws NullPointerException if no body was set; a byte-array stream is rewound while
			// any other stream is replaced by a new read of the temp file.
			body.close();
			body = new FileInputStream(tempOSDestination);
		}
		return body;
	}
	
	/**
	 * Sets the abortFlag.
	 * @param abortFlag The abortFlag to set
	 */
	public void setAbortFlag(boolean abortFlag) {
		this.abortFlag = abortFlag;
	}

	/**
	 * setBody method comment.
	 */
	public void setBody(InputStream body)
	{
		this.body = body;
	}
    /**
     * Sets the final destination file for the data.
     */
	public void setOSFinalDest(IFile outPart){
		finalOSDestination = outPart;
	}
	/**
	 * Sets the temp destination file to be used.
	 */
	public void setOSTempDest(File outStream){
		tempOSDestination = outStream;
	}
	
	/**
	 * Updates status information.
	 */
	public void setStatus(String response) throws MalformedStatusLineException
	{
		try
		{
			// StringTokenizer seems to ignore null tokens (like
			// space characters following the first token), which
			// should be all right since we don't need to know the
			// number of fields for status line.
			StringTokenizer st = new StringTokenizer(response);

			// the HTTP version should be only 8 chars long, of the form HTTP/x.y
			String httpVersion = st.nextToken();
			if (httpVersion.length() != 8
				|| !httpVersion.startsWith("HTTP/") 
				|| httpVersion.charAt(6) != '.' 
				|| !Character.isDigit(httpVersion.charAt(5))
				|| !Character.isDigit(httpVersion.charAt(7)))
			{
				throw new MalformedStatusLineException(response);
			}
			majorHttpVersion = httpVersion.charAt(5);
			minorHttpVersion = httpVersion.charAt(7);

			// the status code
			statusCode = Integer.parseInt(st.nextToken());

			// this should take the rest of the string
			reasonPhrase = st.nextToken("").trim();
		}
		catch (NoSuchElementException e)
		{
			throw new MalformedStatusLineException(response);
		}
		catch (NumberFormatException e)
		{
			throw new MalformedStatusLineException(response);
		}
	}
}
