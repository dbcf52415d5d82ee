/*
 * Runs one FTP import from a crawler session. startCrawling seeds a connection factory with the
 * session's root folder and limits the crawl by depth and excluded folders. It then wires in the
 * body listener and output stream generator and runs a single-worker crawler. Errors from
 * connections and the factory land in a static string, which startCrawling returns.
 */
package com.ibm.iwt.crawler.ftp;

import com.ibm.etools.logging.util.AbstractMessageLogger;
import com.ibm.etools.net.ResourceElement;
import com.ibm.iwt.crawler.common.ConnectionFactory;
import com.ibm.iwt.crawler.common.ConnectionManager;
import com.ibm.iwt.crawler.common.PasswordManager;
import com.ibm.iwt.crawler.common.URLFilter;
import com.ibm.iwt.crawler.common.Worker;
import com.ibm.iwt.crawler.wizards.ftp.FTPBodySaver;
import com.ibm.iwt.crawler.wizards.ftp.FTPCrawlerSession;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;

public class FTPCrawler extends ConnectionManager {
	protected long timeLimit;

	/**
	 * Shared by all crawls; the last failure message written wins, and null means none was
	 * recorded.
	 */
	private static String fErrorString = null;
	private FTPBodyListener fBodyListener;

	public FTPCrawler(ConnectionFactory cf, int maxWorkers, long connectionTimeout) {
		super(cf, maxWorkers);
		timeLimit = connectionTimeout;

	}
	
	public static String getErrorString() {
		return fErrorString;
	}
	
	public static void setErrorString(String err) {
		fErrorString = err;
	}

	public static String startCrawling(FTPCrawlerSession ftpSession, FTPBodyListener bodyHandler, FTPOutputStreamGenerator ofsGen, IProgressMonitor monitor) {
		try {
			fErrorString = null;
			URL startUrl = new URL(ftpSession.getSeedUrl());
			// The seed gets depth -1, so entries listed directly under it get depth 0 through
			// addLink's parent depth plus one. It is marked as a directory so its first pass lists
			// it instead of downloading.
			ResourceElement element = new ResourceElement(startUrl, -1);
			element.setDirectory(true);
			FTPCrawlerConnectionFactory cf = new FTPCrawlerConnectionFactory(element, ftpSession);
			cf.setProgressMonitor(monitor);
			URLFilter urlFilter = new URLFilter(startUrl, ftpSession.getDepth(), false);
			Iterator iter = ftpSession.getExcludedFolders();
			while (iter.hasNext())
				urlFilter.addExcludedFolder((String)iter.next());
			cf.setURLFilter(urlFilter);
			new PasswordManager();
			bodyHandler.setConnectionFactory(cf);
			cf.addBodyListener(bodyHandler);
			cf.setOfsGenerator(ofsGen);
			// One worker and a connection time limit of 15000 milliseconds.
			FTPCrawler crawler = new FTPCrawler(cf, 1, 15 * 1000 /* 15 sec */);
			crawler.setProgressMonitor(monitor);
			crawler.setFtpBodyListener(bodyHandler);
			crawler.run();
		} catch (MalformedURLException e) {
		} catch (Exception e) {
			((AbstractMessageLogger)WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write( e);
		}
		return fErrorString; 
	}

	/* (non-Javadoc)
	 * @see com.ibm.iwt.crawler.common.ConnectionManager#finishWorkerJobs(com.ibm.iwt.crawler.common.Worker)
	 */
	public void finishWorkerJobs(Worker workerThread) {
		// Only an FTPBodySaver listener has an output file to write when a worker finishes.
		if (fBodyListener!=null) {
			if (fBodyListener instanceof FTPBodySaver)
				((FTPBodySaver)fBodyListener).writeOutputFile();
		}
	}

	public void setFtpBodyListener(FTPBodyListener b) {
		fBodyListener = b;
	}

}
