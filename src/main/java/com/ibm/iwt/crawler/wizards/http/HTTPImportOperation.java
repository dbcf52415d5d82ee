package com.ibm.iwt.crawler.wizards.http;

import com.ibm.iwt.crawler.common.InternetImportOperation;
import com.ibm.iwt.crawler.http.HTTPCrawler;
import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.ui.dialogs.IOverwriteQuery;

/**
 * The encapsulation of support for an import of HTTP resources.
 */
class HTTPImportOperation extends InternetImportOperation {
	
	private HTTPCrawlerSession fCrawlerSession = null;
	private static String TEMP_FOLDER = "Temp"; //$NON-NLS-1$

/**
 * Create a new instance of the receiver to import HTTP resources
 * identified by crawlerSession beneath containerResource.
 */
public HTTPImportOperation(IResource containerResource, HTTPCrawlerSession crawlerSession, IOverwriteQuery overwriteImplementer) {
	super(containerResource, overwriteImplementer);
	this.fCrawlerSession = crawlerSession;
	this.setOverwriteResourcesUserChoice(this.fCrawlerSession.isPromptWhenOverwritingFile());
}
/**
 * This method does the actual import.
 */
protected void execute(IProgressMonitor progressMonitor) {
	try {
		// Set before anything that can throw, so the finally block can call done on it.
		fMonitor = progressMonitor;
		// determine how big this site is since we don't really know
		int reallyBigNumber = 1;
		for(int i = 0; i < fCrawlerSession.getDepth(); i++) {
			// Progress total grows tenfold per depth level: depth 3 gives 1000 units. A large
			// depth overflows int, and depth 0 or less leaves the total at 1.
			reallyBigNumber *= 10;
		}

		fMonitor.beginTask("", reallyBigNumber);

		HTTPBodySaver saver = new HTTPBodySaver(fCrawlerSession, this, fMonitor);

		// The crawler gets a Temp folder under the plugin state location for intermediate files.
		String stateLocation = ((Plugin)WebToolsPlugin.getWebToolsPlugin()).getStateLocation().append(TEMP_FOLDER).toString();

		// The saver is passed twice, filling two separate roles in startCrawling.
		fErrorString = HTTPCrawler.startCrawling(fCrawlerSession, saver, saver, fMonitor, stateLocation, fTargetResource.getProject());
	}
	catch (Exception ex) {
		// Any failure is reported through fErrorString rather than thrown; a null message leaves
		// the string null.
		fErrorString = ex.getMessage();
	}
	finally {
		fMonitor.done();
	}
}
}
