/*
 * Runs an FTP crawl as a workspace operation: it sizes the progress task from the crawl depth,
 * creates one FTPBodySaver, and hands it to the crawler both as body listener and as output stream
 * generator. The crawler's returned error string, or an exception's message, is kept in
 * fErrorString.
 */
package com.ibm.iwt.crawler.wizards.ftp;

import com.ibm.iwt.crawler.common.InternetImportOperation;
import com.ibm.iwt.crawler.ftp.FTPCrawler;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.dialogs.IOverwriteQuery;

class FTPImportOperation extends InternetImportOperation {
    private FTPCrawlerSession fCrawlerSession = null;

    public FTPImportOperation(IResource container, FTPCrawlerSession session, IOverwriteQuery query) {
        super(container, query);
        fCrawlerSession = session;
        // Whether to prompt before overwriting comes from the session.
        setOverwriteResourcesUserChoice(fCrawlerSession.isPromptWhenOverwritingFile());
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.actions.WorkspaceModifyOperation#execute(org.eclipse.core.runtime.IProgressMonitor)
     */
    protected void execute(IProgressMonitor monitor) {

        try {
            fMonitor = monitor;
            // The progress total is 10 to the power of the depth, e.g. depth 3 gives 1000 and
            // depth 0 gives 1; a depth of 10 or more exceeds the int range.
            int iSteps = 1;
            for (int i = 0; i < fCrawlerSession.getDepth(); i++)
                iSteps = iSteps * 10;
            fMonitor.beginTask("", iSteps);

            FTPBodySaver bodySaver = new FTPBodySaver(fCrawlerSession, this, fMonitor);

            // The same saver fills both roles, so the files it opens are the ones it later writes.
            fErrorString = FTPCrawler.startCrawling(fCrawlerSession, bodySaver, bodySaver, monitor);
            fMonitor.done();

        } catch (Exception e) {
            fErrorString = e.getMessage();
        }
    }
}
