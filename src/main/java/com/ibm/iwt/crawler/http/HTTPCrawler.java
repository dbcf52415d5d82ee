/*
 * Runs an HTTP import crawl and reports its outcome as a single error string. startCrawling()
 * builds a CrawlerConnectionFactory from the session, with a URL filter, header listeners for
 * authentication, redirection and type filtering, and the caller's body listener. It then runs an
 * HTTPCrawler limited to one concurrent request. Connection states 4 and 6 are caught here and
 * stored in a static error string, which startCrawling() returns. An empty string means no error
 * was recorded.
 */
package com.ibm.iwt.crawler.http;

import com.ibm.etools.logging.util.AbstractMessageLogger;
import com.ibm.etools.net.ResourceElement;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.crawler.common.ConnectionEvent;
import com.ibm.iwt.crawler.common.ConnectionFactory;
import com.ibm.iwt.crawler.common.ConnectionManager;
import com.ibm.iwt.crawler.common.PasswordManager;
import com.ibm.iwt.crawler.common.URLFilter;
import com.ibm.iwt.crawler.common.Worker;
import com.ibm.iwt.crawler.wizards.http.HTTPBodySaver;
import com.ibm.iwt.crawler.wizards.http.HTTPCrawlerSession;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public class HTTPCrawler extends ConnectionManager
{
  protected long timeLimit;
	private HttpBodyListener bodyListener;
	/**
	 * Static, so every crawler in the process shares and overwrites it.
	 */
	private static String fErrorString ;
	
	/**
	 * Constructor
	 *
	 */
	public HTTPCrawler(ConnectionFactory factory, int maxConcurrentRequests, long timeLimit)
	{
		super(factory, maxConcurrentRequests);
		this.timeLimit = timeLimit;
	}
	
	/**
	 * HandleConnectionEvent and delegate to Connection 
	 * Factory.
	 *
	 */
	public synchronized void connectionStateChanged(ConnectionEvent e)
	{
		// States 4 and 6 only record a localized failure message and are not passed to the
		// superclass. All other states are handled by ConnectionManager.
		switch(e.getState())
		{
			case 4:
				fErrorString = ResourceHandler.getString("Failed_to_resolve_the_name_ERROR_");
				break;
			case 6:
				fErrorString = ResourceHandler.getString("Failed_to_connect_to_the_s_ERROR_");
				break;
			default:
				super.connectionStateChanged(e);
		}
	}
	/**
	 * @return Returns the errorString.
	 */
	public static String getErrorString() {
		return fErrorString;
	}
	/**
	 * @param errorString The errorString to set.
	 */
	public static void setErrorString(String errorString) {
		fErrorString = errorString;
	}
	
	/**
	 * Starts crawling 
	 */
	public static String startCrawling(HTTPCrawlerSession session, HttpBodyListener httpListener,
			HTTPOutputStreamGenerator ofsGenerator, IProgressMonitor monitor,
			String tempFolderName,IProject project)
	{
		try {
			// Reset so that a message from an earlier crawl is not returned for this one.
			fErrorString = "" ; // reset error string.
			int depth = session.getDepth(); 
			boolean followBackLinks = session.isFollowBackLinks(); 
			Enumeration includedURLs = session.getIncludedDomains();
			URL seedURL =  new URL(session.getSeedUrl());
			ResourceElement resourceElement =  new ResourceElement( seedURL);
			CrawlerConnectionFactory factory = new CrawlerConnectionFactory(resourceElement,session);
			factory.setTempFolder(tempFolderName);
			factory.setProgressMonitor(monitor);
			// Depth and the back-link setting limit the crawl from the seed, and each included
			// domain is added as an extra allowed site.
			URLFilter urlFilter = new URLFilter(seedURL, depth , !followBackLinks);
			while (includedURLs.hasMoreElements()) {
				  String url = (String) includedURLs.nextElement(); 
				  urlFilter.addSiteDomain(url);
			}
			factory.setURLFilter(urlFilter);

			PasswordManager passwordManager = new PasswordManager();
			HttpAuthenticationHandler authenticationHandler = new HttpAuthenticationHandler(passwordManager);
			// Header listeners are attached to every connection in this order: authentication,
			// redirection, then type filtering.
			factory.addHeadersListener(authenticationHandler);
			factory.addHeadersListener(new HttpRedirectionHandler(factory));
			factory.addHeadersListener(new TypeFilter());
			
			factory.setOfsGenerator(ofsGenerator);
			httpListener.setConnectionFactory(factory);
			factory.addBodyListener(httpListener);
	
			// One concurrent request, with a time limit of 15000.
			HTTPCrawler crawler = new HTTPCrawler(factory, 1, 15000);
			crawler.setProgressMonitor(monitor);
			crawler.setHttpBodyListener(httpListener);
			crawler.setCrawlerSession(session);
			crawler.run();
		} catch (MalformedURLException me) {
			AbstractMessageLogger logger = (AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger();
			logger.write (me);
			fErrorString = me.toString();
		} catch (UnknownHostException uhe){
			AbstractMessageLogger logger = (AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger();
			logger.write (uhe);
			// The factory constructor throws this when the proxy name cannot be resolved, so it is
			// reported as a proxy failure.
			fErrorString = ResourceHandler.getString("connection_to_proxy_failed_EXC_");
		} catch (Exception e){
			AbstractMessageLogger logger = (AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger();
			logger.write (e);
			// getMessage() can be null, in which case null is returned.
			fErrorString = e.getMessage();
		}
		return fErrorString ;
	}
    /**
     * Performs cleanup before the Worker
     * thread quits.
     */
    public void finishWorkerJobs(Worker w) {
        // Only an HTTPBodySaver listener has an output file written when the worker finishes.
        // Other listeners are left as they are.
        if ( this.bodyListener instanceof HTTPBodySaver) {
				((HTTPBodySaver) bodyListener).writeOutputFile(); 
        }
    }
	/**
	 * @return Returns the bodyListener.
	 */
	public HttpBodyListener getHttpBodyListener() {
		return bodyListener;
	}
	/**
	 * @param bodyListener The bodyListener to set.
	 */
	public void setHttpBodyListener(HttpBodyListener bodyListener) {
		this.bodyListener = bodyListener;
	}
}
