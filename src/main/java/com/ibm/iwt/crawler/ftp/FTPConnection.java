/*
 * Carries out one crawl request through an FTP service shared per host and port. perform loops
 * while a retry is pending. Each pass either lists a directory and queues its entries through the
 * connection factory, or asks the factory's output stream generator for a target and downloads the
 * file into the response. A finished download sets BODY_RECEIVED, which this object also listens
 * for so every body listener is called. An ImportException ends the loop with RETRIEVE_FAILED and
 * a shared error string.
 */
package com.ibm.iwt.crawler.ftp;

import com.ibm.etools.net.ResourceElement;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.crawler.common.Connection;
import com.ibm.iwt.crawler.common.ConnectionEvent;
import com.ibm.iwt.crawler.common.ConnectionFactory;
import com.ibm.iwt.crawler.common.ConnectionListener;
import com.ibm.iwt.crawler.common.ConnectorFailureException;
import com.ibm.iwt.crawler.common.DebugInfo;
import com.ibm.iwt.crawler.common.ImportException;
import com.ibm.iwt.crawler.common.Link;
import com.ibm.iwt.ftp.FTPRequest;
import com.ibm.iwt.ftp.FTPResponse;
import com.ibm.iwt.ftp.IDirectoryItem;
import com.ibm.iwt.util.UserCancelledException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class FTPConnection extends Connection implements ConnectionListener {

	private FTPRequest request;
	private FTPResponse fResponse = null;
	private ImportFtpService fFtpHandle;
	private Vector headersListeners;
	private Vector bodyListeners;
	private ConnectionFactory fConnectionFactory;
	/**
	 * Set by retry() and consumed by shouldRetry(); numberOfRetries counts each extra pass of
	 * perform.
	 */
	private boolean retry = false;
	private int numberOfRetries = 0;
	private FTPOutputStreamGenerator ofsGenerator = null;

	public static final int BODY_RECEIVED = 4;
	public static final int HEADERS_RECEIVED = 5;
	public static final int RETRIEVE_FAILED = 6;

	public static final int DEFAULT_FTP_PORT = 21;

	public static final String CURRENT_DIRECTORY = "."; //$NON-NLS-1$
	public static final String PARENT_DIRECTORY = ".."; //$NON-NLS-1$

	public FTPConnection(FTPRequest req, ImportFtpService ftpHandler,
			ConnectionFactory connFactory) {
		super();
		request = req;
		fFtpHandle = ftpHandler;
		headersListeners = new Vector();
		bodyListeners = new Vector();
		fConnectionFactory = connFactory;
	}

	public void addBodyListener(FTPBodyListener listener) {
		bodyListeners.addElement(listener);
	}

	public void addHeadersListener(FTPHeadersListener listener) {
		headersListeners.addElement(listener);
	}

	private String appendUrls(String base1, String base2) {
		String base = base1;
		if (!base.endsWith("/")) //$NON-NLS-1$
			base += "/"; //$NON-NLS-1$
		return base + base2;
	}
	public void bufferInputData() {

		ofsGenerator = null;
	}
	protected Socket connect(InetAddress toConnect, int port)
			throws ConnectorFailureException {

		// Not used: the FTP service handles the sockets
		return null;
	}
	public void connectionStateChanged(ConnectionEvent evt) {

		// Assume event comes from a Connection
		Connection o = (Connection) evt.getSource();
		// Events from sources other than FTPConnection skip dispatch but still have the stop flag
		// passed on below.
		if (o instanceof FTPConnection) {
			DebugInfo debugInfo = new DebugInfo(this,
					"connectionStateChanged()"); //$NON-NLS-1$
			switch (evt.getState()) {
			case BODY_RECEIVED:
				// Check if we should stop before we start doing callback
				if (!shouldStop()) {
					Enumeration listeners = bodyListeners.elements();
					while (listeners.hasMoreElements()) {
						// Each listener call is guarded separately, so a failing listener is
						// logged and the rest are still called.
						try {
							((FTPBodyListener) listeners.nextElement())
									.bodyReceived(this, request,
											((FTPConnection) o).getResponse());
						} catch (java.lang.Exception e) {
							debugInfo
									.errorOut(ResourceHandler
											.getString("error_calling_and_FTPBodyL_EXC_")); //$NON-NLS-1$
						}
					}
				}
				break;
			case RETRIEVE_FAILED:
				debugInfo
						.warningOut(ResourceHandler
								.getString("2concat_WARN_", new Object[] { request })); //$NON-NLS-1$
				break;
			}
		}
		// Copies this connection's stop state onto the event source, which may be a different
		// connection.
		if (shouldStop())
			o.setStopFlag();
	}

	public void doNotBuffer(FTPOutputStreamGenerator generator) {
		ofsGenerator = generator;
	}

	/**
	 * This function fetches the files in a folder
	 * 
	 * @throws ImportException
	 */
	private void fetchDirectoryContent() throws ImportException {

		ResourceElement res = request.getResourceElement();
		if (res.isDirectory()) {
			URL curFilename = request.getResourceElement().getUrl();
			// Lists by the URL's path part; for a file request this method does nothing and
			// fetchFile handles it.
			Vector altFilenames = fFtpHandle.list(curFilename.getFile());
			DebugInfo debugInfo = new DebugInfo(this, "fetchDirectoryContent()"); //$NON-NLS-1$
			debugInfo.traceOut(curFilename.toString());

			Enumeration filenames = altFilenames.elements();
			while (filenames.hasMoreElements()) {
				IDirectoryItem itemName = (IDirectoryItem) filenames
						.nextElement();

				// The . and .. entries are dropped so the crawl never queues the current or parent
				// folder again.
				if (!itemName.getName().equals(CURRENT_DIRECTORY)
						&& !itemName.getName().equals(PARENT_DIRECTORY)) {
					String altURL = appendUrls(curFilename.toExternalForm(),
							itemName.getName());
					debugInfo.traceOut(ResourceHandler.getString(
							"1concat_INFO_", new Object[] { altURL })); //$NON-NLS-1$
					try {
						// The copy of the parent element carries the listed size into addLink,
						// which builds the queued element at the entry URL one level deeper; the
						// returned element is then marked directory or file from the listing.
						FTPResourceElement element = new FTPResourceElement(
								request.getResourceElement());

						element.setSize(itemName.getSize());
						Link link = new Link(new URL(altURL), 1);
						ResourceElement elem = fConnectionFactory.addLink(link,
								element);
						elem.setDirectory(itemName.isDirectory());
					} catch (MalformedURLException murle) {
						// skip entries that do not form a valid URL
					}
				}
			}
		}
	}

	/**
	 * The output stream must come from the factory's generator before getFile writes into
	 * fResponse; a file it declines is not fetched. An I/O failure becomes an ImportException.
	 */
	private void fetchFile() throws ImportException, UserCancelledException {
		ResourceElement res = request.getResourceElement();
		if (!res.isDirectory()) {
			URL curFilename = request.getResourceElement().getUrl();
			try {
				// A false answer from the generator skips the file: no download and no state
				// change.
				if (!((FTPCrawlerConnectionFactory) fConnectionFactory)
						.getOfsGenerator().getOutputStream(curFilename,
								fResponse))
					return;
			} catch (IOException e) {
				throw new ImportException(e.toString());

			}
			// Now that we have an OFS, use it to get the file
			fFtpHandle.getFile(request, fResponse);
			// Registers itself so the BODY_RECEIVED state set next reaches its own
			// connectionStateChanged, which calls the body listeners.
			addConnectionListener(this);
			setState(BODY_RECEIVED);
		}
	}

	public FTPResponse getResponse() {
		return fResponse;
	}
	public int numberOfRetries() {
		return numberOfRetries;
	}
	/**
	 * the main function gets called when the connection is started
	 */
	public void perform() {
		try {
			do {
				fResponse = new FTPResponse();
				if (!shouldStop()) {
					fetchDirectoryContent();
					if (!shouldStop()) {
						// here we call the function to get the file from the
						// server
						try {
							fetchFile();
						} catch (UserCancelledException e) {
							// A user cancel becomes the stop flag, so the loop and later callbacks
							// stop instead of reporting a failure.
							setStopFlag();
						}

						if (shouldStop()) {
						}
					}
				}
			} while (shouldRetry());
		} catch (com.ibm.iwt.crawler.common.ImportException e) {
			// Failures are not retried: the exception leaves the loop, and its message becomes the
			// crawler's error string.
			setState(RETRIEVE_FAILED);
			FTPCrawler.setErrorString(e.getMessage());
		}
	}
	protected InetAddress resolve() {

		return null;
	}
	public void retry() {
		retry = true;
	}
	public void setStopFlag() {
		super.setStopFlag();
	}
	/**
	 * Consumes the pending retry: after one retry() call, perform runs one more pass and
	 * numberOfRetries becomes 1; the next call returns false unless retry() is called again.
	 */
	public boolean shouldRetry() {
		if (retry) {
			retry = false;
			++numberOfRetries;
			return true;
		} else {
			return false;
		}
	}
	public String toString() {
		return request.getURL().toString();
	}
}
