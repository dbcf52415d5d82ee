package com.ibm.iwt.crawler.http;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.crawler.common.Connection;
import com.ibm.iwt.crawler.common.DebugInfo;
import com.ibm.iwt.util.UserCancelledException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import org.eclipse.swt.widgets.Display;

/**
 * This class implements the core functionality of the HTTP crawler
 * application. The main responsibility of this class is to cooperate
 * with the http server to retrieve the requested document.
 * <OL>
 * 		<LI> {@link HttpRetrieverConnection#perform() perform} is the method
 * 		called by the object running this Connection thread.</LI>
 * 		<LI> After that, HttpRetrieverConnection sends the HTTP request
 * 		to the server and reads the response lines in and composes a {@link HttpResponse HttpResponse}
 * 		object to store the headers and body of the response.</LI>
 * 		<LI> Multiple exceptions can be thrown from deep inside the invocation of {@link HttpRetrieverConnection#perform() perform}.
 * 		The basic mechanism for comunicating the failure back to the object that called
 * 		{@link HttpRetrieverConnection#perform() perform} is to change the state of this connection.
 * 		The value of this state is obtained by using the {@link Connection#getState() getState} method
 * 		of the parent class.
 * 		The possible values that this state can adopt are the following:<BR>
 * 		<UL>
 * 				<LI>{@link HttpRetrieverConnection#RETRIEVE_FAILED RETRIEVE_FAILED}
 * 				<LI>{@link HttpRetrieverConnection#REQUEST_SENT REQUEST_SENT}
 * 				<LI>{@link HttpRetrieverConnection#STATUS_RECEIVED STATUS_RECEIVED}
 * 				<LI>{@link HttpRetrieverConnection#HEADERS_RECEIVED HEADERS_RECEIVED}
 * 				<LI>{@link HttpRetrieverConnection#BODY_RECEIVED BODY_RECEIVED}
 * 		</UL>
 *
 * @see HttpResponse
 * @see HttpRequest
 */
public class HttpRetrieverConnection extends Connection {

	private Socket socket;
	private int timeout;
	/**
	 * State values start at 4, presumably above the values used by the base Connection class;
	 * RETRIEVER_STATE_BASE equals the highest value, BODY_RECEIVED.
	 */
	public static final int RETRIEVE_FAILED = 4;
	public static final int REQUEST_SENT = 5;
	public static final int STATUS_RECEIVED = 6;
	public static final int HEADERS_RECEIVED = 7;
	public static final int BODY_RECEIVED = 8;
	public static final int RETRIEVER_STATE_BASE = 8;
	
	//maximum memory usage during response body reading
	//if the memory usage during reading a response body
	//exceeds MAX_MEMORY_USAGE, a temp file will be used
	//instead.
	private final int BUFFER_LIMIT = 4096;
	/**
	 * 1048576 bytes is 1 MiB; a body that would grow past this is written to the response's temp
	 * file instead.
	 */
	private final int MAX_MEMORY_USAGE = 1048576; 
	
	private HttpRequest request;
	private HttpResponse response;
	/**
	 * Applied with setSoTimeout before the request is sent, so every blocking read on the socket
	 * gives up after this many milliseconds.
	 */
	private int fConnectionTimeout = 10000;//default timeout value is 10 seconds
	private String fTempFolder = "";
	private HTTPOutputStreamGenerator ofsGenerator = null;
	//number of body bytes read so far, used for the progress display
	private int totalSize = 0;
	public HttpRetrieverConnection(
		Socket socket,
		HttpRequest request,
		int timeout) {
		this.socket = socket;
		this.request = request;
		this.timeout = timeout;
	}

	public int getConnectionTimeout() {
		return this.fConnectionTimeout;
	}
	
	public HttpResponse getResponse() {
		return this.response;
	}
	
	public String getTempFolder() {
		return this.fTempFolder;
	}
	
	/**
	 * Function responsible for establishing the connection with
	 * the server, request the document, receive the HTTP header
	 * lines and the document. This method invokes all the other low
	 * level methods implemented on this class.
	 * <BR>
	 * The function uses a Socket object to open the connection with
	 * the server. It uses the methods setSoTimeout, getOutputStream,
	 * getInputStream, write, flush and read of the class socket
	 * to implement the communication part.
	 * <BR>
	 * The perform method performs the following steps:
	 * <OL>
	 * 		<LI> Sets the socket timeout</LI>
	 * 		<LI> sends the HTTP request</LI>
	 * 		<LI> receives the HTTP response segmented into status line, headers and body</LI>
	 * 		<LI> sets the state of the connection to STATUS_RECEIVED</LI>
	 * 		<LI> sets the state of the connection to HEADERS_RECEIVED</LI>
	 * 		<LI> sets the state of the connection to BODY_RECEIVED</LI>
	 * 		<LI> close the socket regardless of the execution status</LI>
	 * 		<LI> if a communication error occurs the state is set to RETRIEVE_FAILED</LI>
	 * </OL>
	 *<BR>
	 * Also, if a stop was requested after any stage of the transaction
	 * perform returns without going on to the next stage, and the
	 * temp file of the response, if any, is discarded.
	 */
	public void perform() throws UserCancelledException{
		OutputStream os = null;
		boolean aborted = false;
		boolean bodyReceived = false;
		response = new HttpResponse();
		DebugInfo info = new DebugInfo(this,"perform()");
		// When a generator is set and refuses to supply a stream, the request is never sent and
		// the socket is closed; a generator that fails also makes the retrieval fail.
		if (ofsGenerator != null){
			try {
				if (!ofsGenerator.getOutputStream(request.getResourceElement().getUrl(),response)) {
					socket.close();
					return;
				}
			}
			catch(IOException e){
				info.warningOut(ResourceHandler.getString("Could_not_get_an_output_st_EXC_")); //$NON-NLS-1$
				setState(RETRIEVE_FAILED);
				try {
					socket.close();
				} catch (IOException closeFailure) {
				}
				return;
			}
		}

		try {
			// Set socket timeout
			socket.setSoTimeout(fConnectionTimeout);
			os = socket.getOutputStream();

			// Send request
			os.write(request.getRequest());
			os.flush();
			this.setState(REQUEST_SENT);

			// Each stop check comes after a state change, so getState tells the caller which stage
			// was completed before the abort.
			if (this.shouldStop()){
				aborted = true;
				return;
			}

			//main response reading starts from here
			InputStream is = socket.getInputStream();

			//reads response status line in
			readResponseStatusLine(is);

			this.setState(STATUS_RECEIVED);

			if (this.shouldStop()){
				aborted = true;
				return;
			}
			// Read response headers
			readResponseHeaders(is);
			this.setState(HEADERS_RECEIVED);

			if (this.shouldStop()){
				aborted = true;
				return;
			}			
			//reading the response body
			readResponseBody(is);
			this.setState(BODY_RECEIVED);
			bodyReceived = true;
		} catch (InterruptedIOException interruptedIOException) {
			info
				.warningOut(ResourceHandler
					.getString("Read_Timeout_EXC_")); //$NON-NLS-1$
			setState(RETRIEVE_FAILED);
		} catch (SocketException socketException) {
			info.warningOut(request + " " + socketException.toString()); //$NON-NLS-1$
			setState(RETRIEVE_FAILED);
		} catch (IOException iOException) {
			info.warningOut(request + " " + iOException.toString()); //$NON-NLS-1$
			setState(RETRIEVE_FAILED);
		} catch (MalformedStatusLineException malformedStatusLine) {
			info.warningOut(request + " " + malformedStatusLine.toString()); //$NON-NLS-1$
			setState(RETRIEVE_FAILED);
		} catch (MalformedHeaderException malformedHeaderException) {
			info
				.warningOut(request
					+ " "
					+ malformedHeaderException.toString()); //$NON-NLS-1$
			setState(RETRIEVE_FAILED);
		} finally {
			// Streams are closed before the temp file is deleted. The temp file is removed only
			// after a failure or an abort, so a partial body is never kept.
			try {
				if (os != null)
					os.close();
				socket.close();
				// A UserCancelledException skips every catch block; readResponseBody has already
				// deleted the temp file in that case.
				if ((getState() == RETRIEVE_FAILED || aborted) && response.getOSTempDest() != null)
 					response.getOSTempDest().delete();
			} catch (Exception e) {
			}
		}
		// the response is only closed after a complete retrieval
		if (bodyReceived)
			response.close();
	}

	/**
	 * Function to read the response's body from the input stream and 
	 * store it in the HttpResponse object buffer.
	 * <BR>
	 * This function creates a byte buffer with a fixed length and then, while there
	 * is anything to be read it reads chunks of data equivalent to the length of the
	 * previously allocated buffer. These chunks of data are then appended to a
	 * another temp buffer which is copied with the arraycopy method so that the
	 * final buffer contains the entire body. Once the body grows beyond
	 * MAX_MEMORY_USAGE, it is written to the response's temp file instead.
	 */
	protected void readResponseBody(InputStream is)
		throws IOException, UserCancelledException {
		// Each in-memory read copies the whole buffer again, so memory use can reach about twice
		// MAX_MEMORY_USAGE for a short time.
		int c;
		byte[] buffer = new byte[0];
		byte[] tbuffer;
		boolean usingTempFile = false;
		BufferedOutputStream output = null;
		// Loop trough the input stream until its end or Connection Timeout
		// and copy everything to the response
		int read=0;
		byte[] buf = new byte[BUFFER_LIMIT];
		try {
			while((c=is.read(buf,0,BUFFER_LIMIT))!=-1)
			{
				//verify if a stop signal was given
				if (fMonitor.isCanceled()){
					//inform my output stream generator that a stop signal
					//was given and, therefore, the streamming operation should
					//be stopped
					if (ofsGenerator!=null)
						ofsGenerator.cancelStream(response);
					//close the current temp file's output stream
					if (output!=null)
						output.close();
					//delete the current temp file
					if (response.getOSTempDest()!=null)
						response.getOSTempDest().delete();
					//throw a UserCancelledException so the crawler can pick it up
					throw new UserCancelledException();
				}

				// Example: with 1048000 bytes held, a 4096 byte read would exceed 1048576, so this
				// read and all later ones go to the temp file.
				if(!usingTempFile &&  buffer.length + c <= MAX_MEMORY_USAGE){
					//the memory limit allows keeping both the previous
					//content and the c new bytes in memory
					tbuffer = buffer;
					//allocate a new buffer that can store both the previous content
					//and c bytes
					buffer = new byte[c+buffer.length];
					//insert the previously stored data into the new buffer
					System.arraycopy(tbuffer,0,buffer,0,tbuffer.length);
					//append the c new bytes using the arraycopy function
					System.arraycopy(buf,0,buffer,tbuffer.length,c);		
				}
				else {
					if (!usingTempFile){
						//start using the temp file
						usingTempFile = true;
						if (output==null)
						{
							File temp = response.getOSTempDest();
							// If no temp destination exists, the body cannot grow past the limit,
							// and the read fails as an IOException.
							if (temp == null)
								throw new IOException();
							output = new BufferedOutputStream
							(new FileOutputStream(temp));
						//dumps the current buffer into the temp file
							output.write(buffer);
	
						}						
						//make the new buffer null so the garbage
						//collector can collect that memory
						buffer=null;
					}
					output.write(buf,0,c);
				}
				// totalSize is never reset, so a connection object reports correct progress for
				// one retrieval only.
				totalSize+=c;
				//show the progress of the body read so far
				Display.getDefault().asyncExec
				(new Runnable(){
					public void run(){
						
						int cl = response.getHeaders().getContentLength();
						int percent = 100;
						// A Content-Length of 0 reports 100 percent, which avoids a division by
						// zero. The clamp handles bodies longer than the declared length.
						if (cl==0){
							percent=100;
						} else { 
							// Example: 2048 bytes read of a 8192 byte body gives 2048*100/8192 =
							// 25 percent. The int product overflows for totalSize above about 21
							// MB, and the clamp below then hides the wrong sign.
							percent = totalSize*100/cl;
						}
						if (percent <0)
							percent=0;
						else if (percent >100)
							percent = 100;
						String title = "(<X>%)";
						title = title.replaceFirst("<X>",percent+"");
						fMonitor.subTask(title+" "+request.getURL().toExternalForm());
					}
				}
				);
			}
			if (output!=null){
				output.flush();
				output.close();
			}

		}
		catch(IOException e){
				if (ofsGenerator!=null)
					ofsGenerator.cancelStream(response);
				if (output!=null){
					try {
						output.close();
					}
					catch(IOException ie){
					}
				}
				if (response.getOSTempDest()!=null)
					response.getOSTempDest().delete();
				throw e;			
		}
		
//		if the temp file was used
//		the response body was stored in the temp file, as indicated
//		by setting the body of the response object to null
		if (usingTempFile){
			response.setBody(null);
		}
//		if used in memory buffer rather than the temp file
		else {
			response.setBody(new ByteArrayInputStream(buffer));
		}

	}

	/**
	 * Function to read the header lines from the response.
	 * <BR>
	 * This function is mainly responsible for reading the lines and
	 * calling the functions that will parse the information of the
	 * line being read.
	 */
	protected void readResponseHeaders(InputStream is)
		throws IOException, MalformedHeaderException {
		char c;
		String header = new String();
		// This counts newline characters with only '\r' in between. A second newline ends the
		// headers, and the blank line between them is not stored as a header.
		int cr_nl_matches = 0;
		// Loop trough the input stream until Connection Timeout
		while ((c = (char) is.read()) != (char) -1) {
			if (c != '\n') {
				header += c;
				if (cr_nl_matches > 0) {
					if (c != '\r')
						cr_nl_matches = 0;
				}
			} else {
				if (cr_nl_matches > 0) {
					break;
				}
				cr_nl_matches++;
				// next line of headers dealing with a new header
				response.getHeaders().addHeader(header.trim());
				header = new String();
			}
		}
	}

	/**
	 * Method to read the response status line. This is the
	 * first line of a valid HTTP 1.0 response according the
	 * HTTP 1.0 RFC.
	 */
	protected void readResponseStatusLine(InputStream is)
		throws IOException, MalformedStatusLineException {
		char c;
		String statusLine = new String();

		// Loop trough the input stream until Connection Timeout
		while ((c = (char) is.read()) != (char) -1) {
			if (c == '\n') {
				response
					.setStatus(statusLine.trim());
				break;
			} else {
				statusLine += c;
			}
		}
		// 401 and 403 only set a global error string, and the body is still read as usual.
		if (response.getStatusCode() == 403 || response.getStatusCode() == 401) {
			HTTPCrawler.setErrorString(ResourceHandler.getString("The_URL_specified_is_passw_ERROR_")); //$NON-NLS-1$
		}
	}

	//sets the connection timeout
	public void setConnectionTimeout(int timeout){
		this.fConnectionTimeout = timeout;
	}
	
	/**
	 * sets the generator that provides the output stream
	 * for the response
	 */
	public void setOSGenerator(HTTPOutputStreamGenerator generator){
		this.ofsGenerator = generator;		
	}
	
	public void setTempFolder(String tempF){
		this.fTempFolder = tempF;
	}
}
