/*
 * Feeds a crawl one HTTP connection at a time from a first-in first-out queue of resource
 * elements. URLs enter through the constructors, addUrl() and addLink(), and visitedUrls ensures
 * each URL is queued at most once. getNewConnection() pops entries until the URL filter accepts
 * one with the http protocol. It then builds a plain or firewall connection, attaches every
 * registered header and body listener, and picks buffered or streamed output. Proxy or SOCKS
 * addresses are resolved once from the session at construction, and the progress monitor must be
 * set before connections are requested.
 */
package com.ibm.iwt.crawler.http;

import com.ibm.etools.net.ResourceElement;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.crawler.common.Connection;
import com.ibm.iwt.crawler.common.ConnectionFactory;
import com.ibm.iwt.crawler.common.DebugInfo;
import com.ibm.iwt.crawler.common.IURLFilter;
import com.ibm.iwt.crawler.common.Link;
import com.ibm.iwt.crawler.common.URLFilter;
import com.ibm.iwt.crawler.wizards.http.HTTPCrawlerSession;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Factory for creating sequences of Connections
 * associated with crawling a Web site or set of interwebed
 * sites.
 */
public class CrawlerConnectionFactory implements ConnectionFactory
{
	/**
	 * Keyed by URL, with values that are either the queued element or, via addVisitedUrl(), the
	 * URL itself. Entries are never removed, so a URL is queued at most once per factory.
	 */
	private Hashtable visitedUrls = new Hashtable();
	private Vector queue = new Vector();
	private Vector headersListeners = new Vector();
	private Vector bodyListeners = new Vector();
	/**
	 * Seed hosts are added to this filter in the constructors. setURLFilter() replaces the whole
	 * filter, which drops those hosts.
	 */
	private IURLFilter filter = new URLFilter();
	private InetAddress socksAddress = null;
	private int socksPort;
	private InetAddress proxyAddress = null;
	private int proxyPort;
	private HTTPOutputStreamGenerator ofsGenerator = null;
	private HTTPCrawlerSession fCrawlerSession ;
	/**
	 * Used by setTempFolder() and getTempFolder()
	 */
	private String fTempFolder = "";
	/**
	 * Used by setProgressMonitor() and getProgressMonitor()
	 */
	private IProgressMonitor fMonitor =null;
	
	/**
	 * Constructor
	 */
	public CrawlerConnectionFactory(ResourceElement[] elements, HTTPCrawlerSession session)
		throws UnknownHostException
	{
		// Each seed is queued and its host passed to the filter. A duplicate seed is queued once,
		// but its host is still passed again.
		for (int i = 0; i < elements.length; ++i)
		{
			addUrl(elements[i]);
			filter.addSiteHostname(elements[i].getUrl().getHost());
		}
		initConnectionParams(session);
	}
	
	/**
	 * Constructor
	 */
	public CrawlerConnectionFactory(ResourceElement rootUrl, HTTPCrawlerSession session)
		throws UnknownHostException
	{
		addUrl(rootUrl);
		filter.addSiteHostname(rootUrl.getUrl().getHost());
		initConnectionParams(session);
	}
	
	public void addBodyListener(HttpBodyListener httpBodyListener)
	{
		bodyListeners.addElement(httpBodyListener);
	}

	public void addHeadersListener(HttpHeadersListener headersListener)
	{
		headersListeners.addElement(headersListener);
	}
    /**
     * A link has been discovered.
     */
	 public ResourceElement addLink(Link link, ResourceElement httpFile)
	 {
	 	// The link is one level deeper than the page it was found on, so a link on a depth 2 page
	 	// gets depth 3. The new element is returned even when its URL was already seen and
	 	// therefore not queued.
	 	ResourceElement newNode = new ResourceElement(link.getUrl(),httpFile.getDepth()+1);
	 	addUrl(newNode);
	 	return newNode;
	 }

	/**
	 * Assumes the cannonicalForm already be obtained.
	 *
	 */
	public synchronized void addUrl(ResourceElement node)
	{
		// Synchronized so the membership check and the two insertions happen together.
		if (!visitedUrls.containsKey(node.getUrl()))
		{
			visitedUrls.put(node.getUrl(),  node);
			queue.addElement(node);
		}
	}

	public void addVisitedUrl(URL url)
	{
		// Marks a URL as seen without queueing it, so later addUrl() calls for it are ignored.
		visitedUrls.put(url, url);
	}

	public int getConnectionTimeout(){
		return this.fCrawlerSession.getConnectionTimeout();
	}
	
	protected HttpConnection getHttpConnection(ResourceElement node) {
		HttpRequest tempRequest = new HttpRequest( node);
		HttpConnection tempConnection = null;
		// Without a proxy or SOCKS address the connection is direct. Otherwise
		// FirewallHttpConnection tries the proxy first, then SOCKS.
		if (socksAddress == null && proxyAddress == null)
		{
			tempConnection = new HttpConnection(tempRequest);
		}
		else
		{
			tempConnection = new FirewallHttpConnection(tempRequest, socksAddress, socksPort, proxyAddress, proxyPort);
		}
		tempConnection.setTempFolder(getTempFolder());
		tempConnection.setConnectionTimeout(getConnectionTimeout());
		tempConnection.setProgressMonitor(fMonitor);
			
		return tempConnection;
	}
	/**
	 * This is the actual factory method.
	 *
	 */
	public Connection getNewConnection()
	{
		DebugInfo di = new DebugInfo(this, "getNewConnection()");

		ResourceElement node = null;
		URL url = null;
		Connection result = null;
		
		// Entries are taken from the front, so pages are fetched in discovery order. Rejected or
		// non-http entries are dropped with a trace line and the loop moves on. Returns null once
		// the queue is empty.
		while (!queue.isEmpty())
		{
			node = (ResourceElement) queue.elementAt(0);
			url = node.getUrl();
			queue.removeElementAt(0);

			if (filter.shouldCrawl(node))
			{
				if (url.getProtocol().equals("http"))
				{
					HttpConnection tempConnection = getHttpConnection(node);
					Enumeration headersEnum = headersListeners.elements();
					while (headersEnum.hasMoreElements())
					{
						HttpHeadersListener eachListener = (HttpHeadersListener) headersEnum.nextElement();
						tempConnection.addHeadersListener(eachListener);
					}
					Enumeration bodyEnum = bodyListeners.elements();
					while (bodyEnum.hasMoreElements())
					{
						HttpBodyListener eachListener = (HttpBodyListener) bodyEnum.nextElement();
						tempConnection.addBodyListener(eachListener);
					}
		
					// With no output-stream generator the body is buffered in memory. Otherwise it
					// is handed to the generator.
					if (ofsGenerator==null){
						tempConnection.bufferInputData();
					}else{
						tempConnection.doNotBuffer(ofsGenerator);
					}
					// Requires a monitor set through setProgressMonitor(). The task number is the
					// imported count plus one, so after 3 files it shows 4. Each connection gets a
					// one-unit sub-monitor, replacing the monitor set in getHttpConnection().
					fMonitor.setTaskName(ResourceHandler.getString("Importing_file___UI_",new Object[]{ new Integer(fCrawlerSession.getNoOfFilesImported()+1).toString()}));
					IProgressMonitor monitor = new SubProgressMonitor(fMonitor,1);
					tempConnection.setProgressMonitor(monitor);
					result = tempConnection;
					break;
				}
				else
				{
					di.traceOut(ResourceHandler.getString("22concat_INFO_", new Object[]{url.toString()}));
				}
			}
			else
			{
					di.traceOut(ResourceHandler.getString("3concat_INFO_", new Object[]{url.toString()}));
			}
		}
		return result;
	}
	/**
	 * Gets the progressMonitor.
	 * @return Returns a IProgressMonitor
	 */
	public IProgressMonitor getProgressMonitor() {
		return fMonitor;
	}

	/**
	 * Gets the tempFolder.
	 * Initialized to "".
	 * @return Returns a String
	 */
	public String getTempFolder() {
		return fTempFolder;
	}

	/**
	 * Gets the filter.
	 * @return Returns an IURLFilter
	 */
	public IURLFilter getURLFilter() {
		return filter;
	}
	/**
	 * Sets the ofsGenerator.
	 * @param ofsGenerator The ofsGenerator to set
	 */
	public void setOfsGenerator(HTTPOutputStreamGenerator ofsGenerator) {
		this.ofsGenerator = ofsGenerator;
	}
	/**
	 * Sets the progressMonitor.
	 * @param progressMonitor The progressMonitor to set
	 */
	public void setProgressMonitor(IProgressMonitor progressMonitor) {
		this.fMonitor= progressMonitor;
	}

	/**
	 * Sets the tempFolder.
	 * @param tempFolder The tempFolder to set
	 */
	public void setTempFolder(String tempFolder) {
		this.fTempFolder= tempFolder;
	}

	/**
	 * Sets the filter.
	 * @param filter The filter to set
	 */
	public void setURLFilter(IURLFilter filter){
		this.filter=filter;
	}

	private void initConnectionParams(HTTPCrawlerSession session) 
		throws UnknownHostException
	{
		this.fCrawlerSession = session;
		String proxy = session.getProxyServer();
		// A null proxy server leaves both addresses null, which gives direct connections. Names
		// are resolved here, so an unknown proxy host makes construction fail with
		// UnknownHostException.
		if (proxy != null)
		{
			if(session.getProxyType()==HTTPCrawlerSession.HTTP_PROXY){
				proxyAddress = InetAddress.getByName(proxy);
				this.proxyPort= session.getProxyServerPort();
			}else{
				socksAddress = InetAddress.getByName(proxy);
				this.socksPort= session.getProxyServerPort();
			}
		}
	}

	
}
