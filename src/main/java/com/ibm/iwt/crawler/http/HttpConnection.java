package com.ibm.iwt.crawler.http;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.crawler.common.Connection;
import com.ibm.iwt.crawler.common.ConnectionEvent;
import com.ibm.iwt.crawler.common.ConnectionListener;
import com.ibm.iwt.crawler.common.ConnectorFailureException;
import com.ibm.iwt.crawler.common.DebugInfo;
import com.ibm.iwt.util.UserCancelledException;

import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

/**
 * It coordinates Edit HTTP connections with a server.
 * 
 * It separates the case of establishing a new connection with the receiving
 * of a response from that server.
 */
public class HttpConnection extends Connection implements ConnectionListener
{
	/**
	 * The connector and retriever codes share values 6 and 7, so a state alone does not tell which
	 * step failed or succeeded.
	 */
	public final static int RESOLVER_FAILED = 4;
	public final static int RESOLVER_SUCCEDED = 5;
	public final static int CONNECTOR_FAILED = 6;
	public final static int CONNECTOR_SUCCEDED = 7;
	public final static int RETRIEVER_FAILED = 6;
	public final static int RETRIEVER_SUCCEDED = 7;
	/**
	 * Equals CONNECTOR_SUCCEDED and RETRIEVER_SUCCEDED.
	 */
	public final static int WEBCRAWLER_STATE_BASE = 7;

	// to stash the request and print out errors when needed.
	protected HttpRequest request;

	// the underlying connection used to retrieve the body of the response.
	protected HttpRetrieverConnection retriever;

	protected Vector headersListeners;
	protected Vector bodyListeners;
	
	// "retry" flag.
	private boolean retry = false;
	
	// record the number of retries for this conn.
	private int numberOfRetries = 0;
	
	// save the connection timeout.
	private int fConnectionTimeout = 10000;
	
	// temp folder 
	private String fTempFolder = ""; //$NON-NLS-1$
	
	// OFS override for the body. 
	protected HTTPOutputStreamGenerator ofsGenerator = null;
	
	/**
	 * HttpConnection constructor comment.
	 */
	public HttpConnection(HttpRequest req)
	{
		request = req;
		headersListeners = new Vector();
		bodyListeners = new Vector();
	}

	/**
	 * Adds a body listener to the connection
	 * 
	 * @param listener HttpBodyListener
	 */
	public void addBodyListener(HttpBodyListener listener)
	{
		bodyListeners.addElement(listener);
	}

	/**
	 * Adds a response listener to the Http connection.
	 * 
	 * @param listener HttpHeadersListener
	 */
	public void addHeadersListener(HttpHeadersListener listener)
	{
		headersListeners.addElement(listener);
	}
	
	/**
	 * Accept the default input stream created for the data.
	 */
	public void bufferInputData(){
		ofsGenerator = null;
	}

	/**
	 * Gets a connection to the remote host. Throws an exception on failure or
	 * returns the connected socket.
	 * 
	 * @exception com.ibm.iwt.crawler.common.ConnectorFailureException
	 * 
	 */
	protected Socket connect(InetAddress address, int port) throws ConnectorFailureException
	{
		// build a connectorconnection. Subscribe to the events.
		ConnectorConnection connector = new ConnectorConnection(address, port);
		// Registering first lets the connector's state events reach connectionStateChanged while
		// perform() runs.
		connector.addConnectionListener(this);
		// go and connect.
		connector.perform();
		// test the results and throw (4 is the connector's failure state).
		if (connector.getState() == 4)
			throw new ConnectorFailureException();
		// still alive, signal in the process.
		setState(CONNECTOR_SUCCEDED);
		// no failure, share the socket with all.
		return connector.getSocket();
	}

	/**
	 * Invoked by the underlying connectionelements to signal state
	 * changes. 
	 *
	 * @param e the "work done" by the other connection part.
	 */
	public void connectionStateChanged(ConnectionEvent e)
	{
		// Events from the sub-connections are told apart by the source's class, since their state
		// numbers overlap (4 and 5 mean failed and succeeded for connector and retriever).
		Connection source = (Connection) e.getSource();
		DebugInfo info = new DebugInfo(this, "connectionStateChanged()");
		// do a quick switch on received events
		// (avoid nesting of method calls)
		if (source instanceof ResolverConnection)
		{
			switch (e.getState())
			{
				// These match the resolver's own states 4 and 5 only because RESOLVER_FAILED and
				// RESOLVER_SUCCEDED have those values.
				case RESOLVER_FAILED :
					info.warningOut(ResourceHandler.getString("9concat_WARN_", new Object[] { request }));
					break;
				case RESOLVER_SUCCEDED :
					info.traceOut(ResourceHandler.getString("10concat_INFO_", new Object[] { request }));
					break;
			}
		}

		else if (source instanceof ConnectorConnection)
		{
			switch (e.getState())
			{
				// connector failed
				case 4 :
					info.warningOut(ResourceHandler.getString("11concat_WARN_", new Object[] { request }));
					break;
				// connector succeeded
				case 5 :
					info.traceOut(ResourceHandler.getString("12concat_INFO_", new Object[] { request }));
					break;
			}
		}

		else if (source instanceof HttpRetrieverConnection)
		{
			switch (e.getState())
			{
				// retriever failed
				case 4 :
					info.warningOut(ResourceHandler.getString("19concat_WARN_", new Object[] { request }));
					break;
				// retriever succeeded
				case 5 :
					info.traceOut(ResourceHandler.getString("13concat_INFO_", new Object[] { request }));
					break;
				// status received: log the outcome
				case 6 :
					// State 6 from the retriever means the status line was read, so getResponse()
					// is expected to hold a status code here.
					int status = ((HttpRetrieverConnection) source).getResponse().getStatusCode();
					switch (status)
					{
						case HttpResponse.HTTP_STATUS_SUCCESS :
							info.traceOut(ResourceHandler.getString("14concat_INFO_", new Object[] { request }),
								5);
							break;

						default :
							info.traceOut(
								ResourceHandler.getString("15concat_INFO_", new Object[] { Integer.toString(status)
										, request }),
								1);
							break;
					}
					break;

				// headers received: dispatch them to the listeners
				case 7 :
					// Headers are not dispatched once the connection is stopped, so a stop raised
					// by one request does not reach listeners on a later pass.
					if (!shouldStop())
					{
						Enumeration en = headersListeners.elements();
						while (en.hasMoreElements())
						{
							// Each listener is isolated so an exception in one does not keep the
							// others from running.
							try
							{
								((HttpHeadersListener) en.nextElement()).headersReceived(
									HttpConnection.this, request, ((HttpRetrieverConnection) source).getResponse());
							}
							catch (Exception ex)
							{
								info.traceOut(ResourceHandler.getString("17concat_EXC_", new Object[] { ex }));
							}
						}
					}
					break;

				// body received: notify all body listeners
				case 8 :
					if (!shouldStop())
					{
						Enumeration en = bodyListeners.elements();
						while (en.hasMoreElements())
						{
							try
							{
								((HttpBodyListener) en.nextElement()).bodyReceived(HttpConnection.this, request,
									((HttpRetrieverConnection) source).getResponse());
							}
							catch (Exception ex)
							{
								info.traceOut(ResourceHandler.getString("18concat_EXC_", new Object[] { ex }));
							}
						}
					}
					break;
			}
		}

		// A stop set by a listener, such as the authentication or redirection handler, is passed
		// down to the sub-connection that raised the event so it ends its work.
		if (shouldStop())
			source.setStopFlag();
	}
	/**
	 * Used to set a customized output stream generator override. This allows for the 
	 * body of the message to be written by a thirdparty other than the one in this connection.
	 * 
	 * @param generator generator used
	 */
	public void doNotBuffer(HTTPOutputStreamGenerator generator){
		ofsGenerator = generator;
	}
	
	/**
	 * Writes the request 
	 * passed in the constructor to the specified socket,
	 * extracts the first response and delivers it to the response listeners.
	 * 
	 * @param socket java.net.Socket
	 * @exception RetrieverFailureException
	 * @exception com.ibm.iwt.util.UserCancelledException
	 */
	protected void fetch(Socket socket) throws RetrieverFailureException,UserCancelledException
	{
		// fetch the response.
		retriever = new HttpRetrieverConnection(socket, request, 0); 
		// give the retriever a temp folder.
		retriever.setTempFolder(getTempFolder());
		// specify override generator.
		retriever.setOSGenerator(ofsGenerator);
		// configure the connection.
		retriever.setConnectionTimeout(fConnectionTimeout);
		// fMonitor comes from Connection and lets the retriever report progress and detect
		// cancellation.
		retriever.setProgressMonitor(fMonitor);
		// register as the listener for passup of all events on this structure.
		retriever.addConnectionListener(this);
		// do the retrieval.
		retriever.perform();
		// throw an exception or continue (4 is the retriever's failure state).
		if (retriever.getState() == 4)
			throw new RetrieverFailureException();
		// signal success upward.
		setState(RETRIEVER_SUCCEDED);
	}

	/**
	 * Return the connection timeout used on the socket.
	 * @return int
	 */
	public int getConnectionTimeout() {
		return fConnectionTimeout;
	}
	/**
	 * Return the temp folder.
	 * @return String
	 */
	public String getTempFolder() {
		return fTempFolder;
	}
	/**
	 * Returns excahnge details.
	 * @return HttpResponse
	 */
	public HttpResponse getResponse()
	{
		if (retriever != null)
			return retriever.getResponse();
		return null;
	}

	/**
	 * Checks to see how many times this connection has retried the
	 * resource.
	 * @return int
	 */
	public int numberOfRetries()
	{
		return numberOfRetries;
	}
	/**
	 * Runs the retrieval process: resolves the host, connects to it and
	 * fetches the response, repeating the whole sequence while a retry
	 * has been requested.
	 */
	public void perform()
	{
		// Each pass of the loop below resolves, connects and fetches again, so DNS is redone on
		// every retry.
		Socket socket;

		try
		{
			// loop over retries.
			do
			{
				// resolve
				InetAddress address = resolve();

				// consume stop flag
				if (shouldStop())
					continue;

				// Establish a HTTP connection with the server
				int port;
				// A URL with no explicit port reports -1; plain HTTP then uses port 80.
				if (request.getURL().getPort() == -1)
					port = 80;
				else
					port = request.getURL().getPort();

				socket = connect(address, port);

				// consume stop flag
				if (shouldStop())
					continue;

				// fetch and rethrow exceptions upwards
				try
				{
					// A user cancel becomes a stop instead of an exception so the loop can still
					// check for a pending retry in single-threaded use.
					fetch(socket);
				}
				// handle user cancelled downstairs to be able to test its value and invoke
				// the perform() method in a single-threaded mode.
				catch (UserCancelledException ex)
				{
					// continue inside do-while jumps to the while test, so a stop still ends the
					// loop unless a retry was flagged.
					setStopFlag();
				}

				// consume stop flag
				if (shouldStop())
					continue;
			} while (shouldRetry());
		}
		catch (ResolverFailureException e)
		{
			// Propagate upwards
			setState(RESOLVER_FAILED);
		}
		catch (ConnectorFailureException e)
		{
			// Propagate upwards
			setState(CONNECTOR_FAILED);
		}
		catch (RetrieverFailureException e)
		{
			// Propagate upwards
			setState(RETRIEVER_FAILED);
		}
	}

	/**
	 * Get the InetAddress.
	 * @return InetAddress of the resolved request.
	 * @exception ResolverFailureException
	 */
	protected InetAddress resolve() throws ResolverFailureException
	{
		ResolverConnection resolver;
		// resolve the host address.
		resolver = new ResolverConnection(request.getURL().getHost());
		resolver.addConnectionListener(this);
		resolver.perform();
		// test results and bail on failure.
		if (resolver.getState() == RESOLVER_FAILED)
			throw new ResolverFailureException();
		// notify we succeded in the resolution.
		setState(RESOLVER_SUCCEDED);
		// return the address to everybody.
		return resolver.getAddress();
	}

	/**
	 * Causes a redo of the HTTPRequest sequence (including DNS resolution).
	 */
	public void retry()
	{
		// set the flag indicating the runner that we want to 
		// repeat the connection and resend the request.
		retry = true;
	}

	/**
	 * Sets the socket timeout on the connection
	 * between the client and the remote server
	 * @param time timeout in ms
	 */
	public void setConnectionTimeout(int time) {
		fConnectionTimeout = time;
	}

	/**
	 * Used to stop the connection. All downstream objects are stopped as well.
	 */
	public void setStopFlag()
	{
		// stop the downstream classes.
		super.setStopFlag();
	}

	/**
	 * @param folder The folder to set.
	 */
	public void setTempFolder(String folder) {
		fTempFolder = folder;
	}

	/**
	 * Indicates whether a repetition of the connection has been requested.
	 * @return boolean
	 */
	public boolean shouldRetry()
	{
		// Reading the flag clears it, so each retry() call allows exactly one more pass, and
		// numberOfRetries counts completed retry requests; for example after one retry it reads 1.
		// The stop that ended the previous pass is cleared so the request is sent again.
		if (retry)
		{
			// unflag the value and signal.
			retry = false;
			clearStopFlag();
			numberOfRetries++;
			return true;
		}
		return false;
	}

	/**
	 * Returns a string representation of the object.
	 * @return java.lang.String
	 */
	public String toString()
	{
		return request.getURL().toString();
	}

}
