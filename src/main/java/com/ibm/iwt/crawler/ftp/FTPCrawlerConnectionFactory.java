package com.ibm.iwt.crawler.ftp;

import com.ibm.etools.net.ResourceElement;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.crawler.common.Connection;
import com.ibm.iwt.crawler.common.ConnectionFactory;
import com.ibm.iwt.crawler.common.DebugInfo;
import com.ibm.iwt.crawler.common.IURLFilter;
import com.ibm.iwt.crawler.common.ImportException;
import com.ibm.iwt.crawler.common.Link;
import com.ibm.iwt.crawler.common.URLFilter;
import com.ibm.iwt.crawler.wizards.ftp.FTPCrawlerSession;
import com.ibm.iwt.ftp.FTPRequest;
import com.ibm.iwt.ftp.FtpSupport;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Queues FTP resources breadth-first, skips duplicates, and reuses one FTP service per host and
 * port.
 */
public class FTPCrawlerConnectionFactory implements ConnectionFactory {
	// URLs already queued or visited
	private Hashtable visitedUrls = new Hashtable();

	// Vector<ResourceElement>
	private java.util.Vector queue = new java.util.Vector();
	/**
	 * These listeners are copied onto every new connection in getNewConnection.
	 */
	private java.util.Vector headersListeners = new java.util.Vector();
	private java.util.Vector bodyListeners = new java.util.Vector();
	private IURLFilter filter = new URLFilter();
	private Hashtable fFTPConnections = new Hashtable();
	private FTPOutputStreamGenerator ofsGenerator = null;
	private FTPConnectionParams fConnectionParams = null;
	private IProgressMonitor fMonitor;
	/**
	 * Replaced by the session's value in initConnectionParams.
	 */
	private int fConnectionTimeout = 10 * 1000; // defaults to 10 sec
	private FTPCrawlerSession fCrawlerSession = null;

	public FTPCrawlerConnectionFactory(ResourceElement[] elements,
			FTPCrawlerSession session) {
		// Every seed host counts as the same site for the filter.
		for (int i = 0; i < elements.length; i++) {
			addUrl(elements[i]);
			// Add each site to the list of those that are in the same domain,
			// for filtering purpose
			filter.addSiteHostname(elements[i].getUrl().getHost());
		}
		initConnectionParams(session);
	}

	public FTPCrawlerConnectionFactory(ResourceElement element,
			FTPCrawlerSession session) {
		addUrl(element);

		// Add each site to the list of those that are in the same domain, for
		// filtering purpose
		filter.addSiteHostname(element.getUrl().getHost());

		initConnectionParams(session);
	}

	public void addBodyListener(FTPBodyListener rl) {
		bodyListeners.addElement(rl);
	}

	public void addHeadersListener(FTPHeadersListener hl) {
		headersListeners.addElement(hl);
	}

	public ResourceElement addLink(Link link, ResourceElement from) {
		ResourceElement newElem = null;

		FTPResourceElement newLink = new FTPResourceElement(link.getUrl(), from
				.getDepth() + 1);
		// The size is inherited from the parent element given, which fetchDirectoryContent has
		// just set to the listed item's size.
		if (from instanceof FTPResourceElement)
			newLink.setSize(((FTPResourceElement) from).getSize());
		addUrl(newLink);
		newElem = newLink;
		return newElem;
	}
	/**
	 * Synchronized so the visited check and the enqueue act as one step; a URL already present is
	 * ignored.
	 */
	public synchronized void addUrl(ResourceElement elem) {
		if (!visitedUrls.containsKey(elem.getUrl())) {
			visitedUrls.put(elem.getUrl(), elem);
			queue.addElement(elem);
		}
	}
	/**
	 * Marks a URL as seen without queueing it, so a later addUrl for it is dropped.
	 */
	public void addVisitedUrl(URL url) {
		visitedUrls.put(url, url);
	}

	private ImportFtpService getCachedFTPConnection(URL url) {
		// Host and port are joined with no separator, e.g. "example.org" + 21 gives
		// "example.org21"; a port of -1 gives "example.org-1".
		String key = new StringBuffer().append(url.getHost()).append(
				url.getPort()).toString();
		ImportFtpService ftpService = (ImportFtpService) fFTPConnections
				.get(key);
		// Failed opens are not cached, so the next request for that host tries again.
		if (ftpService == null) {
			ftpService = openFTPConnection(url);
			if (ftpService != null)
				fFTPConnections.put(key, ftpService);
		}
		return ftpService;
	}

	public FTPConnectionParams getConnectionParams() {
		return fConnectionParams;
	}

	public int getConnectionTimeout() {
		return fConnectionTimeout;
	}

	protected FTPConnection getFTPConnection(ResourceElement elem) {

		FTPRequest newRequest = new FTPRequest(elem);

		ImportFtpService srvcHandle = getCachedFTPConnection(elem.getUrl());
		if (srvcHandle != null) {
			FTPConnection fc = new FTPConnection(newRequest, srvcHandle, this);
			return fc;
		} else
			return null;
	}

	public Connection getNewConnection() {
		Connection conn = null;
		DebugInfo debugInfo = new DebugInfo(this, "getNewConnection()");
		// Takes from the head until one element yields an ftp URL. Filtered entries are logged,
		// and non-ftp ones are dropped silently.
		while (!queue.isEmpty()) {
			ResourceElement element = (ResourceElement) queue.elementAt(0);
			URL newUrl = element.getUrl();

			queue.removeElementAt(0);
			if (filter.shouldCrawl(element)) {
				if (newUrl.getProtocol().equals("ftp")) {
					FTPConnection newConn = getFTPConnection(element);
					if (newConn != null) {
						Enumeration e = headersListeners.elements();
						while (e.hasMoreElements())
							newConn
									.addHeadersListener((FTPHeadersListener) e
											.nextElement());
						e = bodyListeners.elements();
						while (e.hasMoreElements())
							newConn.addBodyListener((FTPBodyListener) e
									.nextElement());
						if (ofsGenerator == null)
							newConn.bufferInputData();
						else
							newConn.doNotBuffer(ofsGenerator);
					}
					// The result may be null if the service failed to open, which ends this call
					// even if the queue still holds entries.
					conn = newConn;
					// Shows the number of the file being imported, which is the imported count
					// plus one; a null monitor throws here.
					fMonitor
							.setTaskName(ResourceHandler
									.getString(
											"Importing_file___UI_",
											new Object[] { new Integer(fCrawlerSession.getNoOfFilesImported() + 1).toString() }));
					break;
				}
			} else {
				debugInfo
						.traceOut(ResourceHandler
								.getString("34concat_INFO_", new Object[] { newUrl.toString() })); //$NON-NLS-1$
			}
		}
		return conn;
	}

	public IProgressMonitor getProgressMonitor() {
		return fMonitor;
	}

	public FTPOutputStreamGenerator getOfsGenerator() {
		return ofsGenerator;
	}

	public IURLFilter getURLFilter() {
		return filter;
	}

	/**
	 * Opens and sets up an FTP service for the host and port of the given URL.
	 * 
	 * @param anUrl
	 *            the url from which you want to invoke the FTP command
	 * 
	 * @return the FTP service, or null if it could not be set up
	 */
	private ImportFtpService openFTPConnection(URL anUrl) {
		// open the connection with the given URL
		ImportFtpService ftpService = null;

		// Any ImportException from setup leaves the result null and records the message as the
		// crawl error.
		try {
			// uses the default port of 21 if not specified in the anUrl
			int port = anUrl.getPort();

			if (port == -1) {
				port = FTPConnection.DEFAULT_FTP_PORT;
			}
			// Each opened service uses one unit of the parent monitor.
			SubProgressMonitor subMonitor = new SubProgressMonitor(fMonitor, 1);
			ftpService = new ImportFtpService(anUrl.getHost(), port,
					fConnectionParams,
					!fConnectionParams.getHostUrl().isAbsolute(), subMonitor);
			// set the connection timeout resp. the data socket timeout
			((FtpSupport) ftpService).setConnectionTimeout(fConnectionTimeout);

			ftpService.setup();

		} catch (ImportException ioe) {
			// the service could not be set up
			ftpService = null;
			FTPCrawler.setErrorString(ioe.getMessage());
		}

		return ftpService;
	}

	public void setOfsGenerator(FTPOutputStreamGenerator ofsGenerator) {
		this.ofsGenerator = ofsGenerator;
	}

	public void setProgressMonitor(IProgressMonitor monitor) {
		fMonitor = monitor;
	}

	public void setURLFilter(IURLFilter f) {
		filter = f;
	}

	/**
	 * Initialize the connection parameters from what is specified in the
	 * FTPCrawlerSession.
	 * 
	 * @param session
	 */
	private void initConnectionParams(FTPCrawlerSession session) {
		fCrawlerSession = session;
		// Connection params must be set before any service opens, since openFTPConnection reads
		// the host URL from them.
		fConnectionParams = session.getFtpConnectionParams();
		fConnectionTimeout = session.getConnectionTimeout();
	}
}
