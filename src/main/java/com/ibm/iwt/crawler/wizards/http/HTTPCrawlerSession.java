package com.ibm.iwt.crawler.wizards.http;

import com.ibm.iwt.crawler.common.CrawlerSession;
import com.ibm.iwt.crawler.common.IDefaultPageProvider;
import com.ibm.iwt.crawler.common.PhysicalLocationManager;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.core.resources.IProject;

/**
 * Session settings for an HTTP crawl; it also supplies per-host default page names to its own
 * PhysicalLocationManager.
 */
public class HTTPCrawlerSession extends CrawlerSession implements IDefaultPageProvider {
	
	// Proxy Server Type
	public static int HTTP_PROXY = 1;
	/**
	 * These constants are public static but not final, so any code can reassign them and change
	 * what setProxyType values mean.
	 */
	public static int SOCKS_PROXY = 2;


	/**
	 * Proxy Server Type
	 */
	private int fProxyType = HTTP_PROXY;
	
	/**
	 * Proxy Server name
	 */
	private String fProxyServer = null;

	/**
	 * Proxy Server port
	 */
	private int fProxyServerPort = 0;

	/**
	 * Determines whether or not we should follow backlinks.
	 */
	private boolean fFollowBackLinks = false;

	/**
	 * Hostnames that have been explicitly included in the space.
	 */
	private Hashtable fIncludedHosts = null;

	/**
	 * keeps track of where on disk resources are stored
	 */
	private PhysicalLocationManager fPhysicalLocationManager = null;
	
	/**
	 * Constructor for the HTTPCrawlerSession.
	 */
	public HTTPCrawlerSession(IProject project) {
		super();
		
		// Must exist before any host is added; keyed by host name, so adding a second host with
		// the same name replaces the first.
		fIncludedHosts = new Hashtable();
	
		// The session is passed twice, as the crawler session and as the default page provider, so
		// the manager asks getDefaultPage here.
		fPhysicalLocationManager = new PhysicalLocationManager(this, this, project);
	}

	/**
	 * Adds an explicitly included host.
	 */
	public void addIncludedHost(HttpHost host) {
		fIncludedHosts.put(host.getHostName(), host);
	}

	/* (non-Javadoc)
	 * see super's comment
	 */
	public String getDefaultPage(URL url) {
		String defaultPage = "default.htm";

		// The lookup uses only url.getHost(), so hosts differing only by port or scheme share one
		// entry.
		HttpHost host = (HttpHost) fIncludedHosts.get(url.getHost());
		if(host != null) {
			// A registered host's page is returned even when it is empty, as after
			// setDefaultPageEmpty; the "default.htm" fallback applies only to unregistered hosts.
			defaultPage = host.getDefaultPage();
		}

		return defaultPage;
	}

	/**
	 * @see CrawlerSession#getExcludedFolders()
	 */
	public Enumeration getExcludedFolders() {
		// Not used in HTTPImport.  Excluded folders are not used with HTTP crawling
		return null;
	}

	/**
	 * Gets the list of included domains and ports in the site.
	 */
	public Enumeration getIncludedDomains() {
		// Yields host names only, the keys given by addIncludedHost, not the HttpHost objects.
		return fIncludedHosts.keys();
	}

	/**
	 * @see CrawlerSession#getPhysicalLocationManager()
	 */
	public PhysicalLocationManager getPhysicalLocationManager() {
		return fPhysicalLocationManager;
	}

	/**
	 * Gets the proxy server.
	 */
	public String getProxyServer() {
		return fProxyServer;
	}

	/**
	 * Gets the proxy server port.
	 */
	public int getProxyServerPort() {
		return fProxyServerPort;
	}
	/**
	 * Gets the proxyType.
	 */
	public int getProxyType() {
		return fProxyType;
	}

	/**
	 * Determines whether or not we should follow back links.
	 */
	public boolean isFollowBackLinks() {
		return fFollowBackLinks;
	}

	/**
	 * Sets whether or not we should follow back links.
	 */
	public void setFollowBackLinks(boolean followBackLinks) {
		fFollowBackLinks = followBackLinks;
	}

	/**
	 * Sets the proxy server.
	 */
	public void setProxyServer(String string) {
		fProxyServer = string;
	}

	/**
	 * Sets the proxy server port.
	 */
	public void setProxyServerPort(int i) {
		fProxyServerPort = i;
	}
	
	/**
	 * Sets the proxy type.
	 */
	public void setProxyType(int i) {
		fProxyType = i;
	}		
}
