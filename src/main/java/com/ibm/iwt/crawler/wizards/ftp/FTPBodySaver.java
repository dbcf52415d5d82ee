/*
 * Saves the files an FTP crawl downloads into the workspace, and rewrites links inside them to
 * point at the imported copies. The crawler calls getOutputStream first, which picks the workspace
 * file and a temp file in the plugin state folder and records both on the response. bodyReceived
 * then counts the file and, when a temp file exists, parseAndFix builds a links model and rewrites
 * the links the URL filter allows. writeOutputFile later writes either that model or the raw body
 * to the workspace file and deletes the temp file. Only the latest response, links model and save
 * flag are kept in fields, so each writeOutputFile call must follow the bodyReceived call for the
 * same response.
 */
package com.ibm.iwt.crawler.wizards.ftp;

import com.ibm.etools.ftp.FTPPlugin;
import com.ibm.etools.linkscollection.collection.BasicLinkCollectorNotifier;
import com.ibm.etools.linkscollection.collection.ILinksProcessor;
import com.ibm.etools.linkscollection.linksmodel.Link;
import com.ibm.etools.linkscollection.linksmodel.LinksModel;
import com.ibm.iwt.webtools.IURI;
import com.ibm.etools.linksmanagement.LinksBuilderPlugin;
import com.ibm.iwt.webtools.URI;
import com.ibm.etools.linksmanagement.collection.ILinkCollector;
import com.ibm.etools.net.ResourceElement;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.crawler.common.ConnectionFactory;
import com.ibm.iwt.crawler.common.CrawlerLinkManager;
import com.ibm.iwt.crawler.common.DebugInfo;
import com.ibm.iwt.crawler.common.InternetImportOperation;
import com.ibm.iwt.crawler.ftp.FTPBodyListener;
import com.ibm.iwt.crawler.ftp.FTPConnection;
import com.ibm.iwt.crawler.ftp.FTPOutputStreamGenerator;
import com.ibm.iwt.ftp.FTPRequest;
import com.ibm.iwt.ftp.FTPResponse;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.dialogs.ContainerGenerator;

public class FTPBodySaver implements FTPBodyListener, FTPOutputStreamGenerator {

    private FTPCrawlerSession fCrawlerSession = null;
    private FTPImportOperation fImportOperation = null;
    private ConnectionFactory fConnectionFactory;
    private IPath fBasePath = null;
    /**
     * Built in the constructor from the import operation's target resource; it turns crawled URLs
     * into local link text.
     */
    private CrawlerLinkManager fCrawlerLinkManager = null;

    /**
     * Set by parseAndFix and read by writeOutputFile; true means the file is written from
     * linksModel instead of the raw body.
     */
    private LinksModel linksModel = null;
    private boolean saveFromLinksModel = false;
    /**
     * The most recent response passed to bodyReceived; writeOutputFile clears it, so a second call
     * without a new body returns early.
     */
    private FTPResponse response = null;
    private IProgressMonitor fMonitor = null;
    /**
     * Appended to the workspace file name to form the temp file prefix, e.g. "a.htm" gives a name
     * like "a.htm=12345.tmp", since a null suffix makes createTempFile use ".tmp".
     */
    private final static String TEMP_FILE_SUFFIX = "=";

    public FTPBodySaver(FTPCrawlerSession session, FTPImportOperation importOperation, IProgressMonitor monitor) {
        fCrawlerSession = session;
        fImportOperation = importOperation;
        fCrawlerLinkManager = new CrawlerLinkManager(((InternetImportOperation) fImportOperation).getTargetResource(), fCrawlerSession);
        fMonitor = monitor;
    }

    public void bodyReceived(FTPConnection ftpConnection, FTPRequest request, FTPResponse resp) {

        response = resp;

        DebugInfo debugInfo = new DebugInfo(this, "bodyReceived()");

        // Aborted responses are neither counted nor parsed.
        if (resp.isAbortFlag()) {
            debugInfo.traceOut(ResourceHandler.getString("Aborted._INFO_"), 5);
            return;
        }
        fCrawlerSession.oneMoreFileImported();

        // A temp destination is set only when getOutputStream accepted the file, so rejected files
        // are not parsed.
        if (resp.getOSTempDest() != null) {
            parseAndFix(ftpConnection, request, resp);
        }
    }

    /**
     * Each delete sits in its own try, so a failure in one still lets the other run and the
     * response fields still get cleared.
     */
    public void cancelStream(FTPResponse response) {

        try {
            if (response.getOSTempDest() != null)
                response.getOSTempDest().delete();
        } catch (Exception e) {
        }
        ;

        try {
            IFile dest = response.getOSFinalDest();
            if (dest != null)
                dest.delete(true, true, new NullProgressMonitor());
        } catch (CoreException e) {
        }

        response.setAbortFlag(true);
        response.setOSFinalDest(null);
        response.setOSTempDest(null);
    }

    /**
     * Computed once from the seed URL and cached; a last segment with an extension is taken as a
     * file and dropped, e.g. /pub/site/index.html gives /pub/site, while /pub/site stays as is.
     */
    private IPath getBasePath() {
        if (fBasePath == null) {
            fBasePath = ((IURI) new URI(fCrawlerSession.getSeedUrl())).getPath();
            if (fBasePath.getFileExtension() != null)
                fBasePath = fBasePath.removeLastSegments(1);
        }
        return fBasePath;
    }

    public ConnectionFactory getConnectionFactory() {
        return fConnectionFactory;
    }

    /**
     * Resolves the local file for the remote URL, then lets the import operation accept or replace
     * it; returns true and records the destinations when a file comes back, otherwise false with
     * both cleared.
     */
    public boolean getOutputStream(URL remoteURL, FTPResponse response) throws IOException {

        InputStream fis = null;

        IFile finalDest = fCrawlerSession.getPhysicalLocationManager().localFilePath(remoteURL, fCrawlerSession.isCreateCorrespondingContainerStructure(), true);

        DebugInfo debugInfo = new DebugInfo(this, "getOutputStream()");

        // A null result means the import operation declined this file.
        finalDest = ((InternetImportOperation) fImportOperation).addFile(finalDest, fis);

        if (finalDest != null) {
            response.setAbortFlag(false);
            // Save the final destination, temp destination is optional.
            // If user cancels, we'll just close everything and remove the final destination
            response.setOSFinalDest(finalDest);

            // The temp file goes into the plugin's state location
            File tmpFileName = File.createTempFile(finalDest.getName() + TEMP_FILE_SUFFIX, null, new File(WebToolsPlugin.getWebToolsPlugin().getStateLocation().toString()));
            if (tmpFileName != null)
                response.setOSTempDest(tmpFileName);

            return true;
        }

        // null out response in the return false case
        response.setOSFinalDest(null);
        response.setOSTempDest(null);

        // The abort flag makes bodyReceived skip this response.
        response.setAbortFlag(true);

        return false;
    }

    /**
     * Reads the body, asks the link collector for a links model, and rewrites the links that pass
     * shouldFixLinks. Any failure is only logged, and saveFromLinksModel is then set to false.
     */
    private void parseAndFix(FTPConnection ftpConnection, FTPRequest request, FTPResponse response) {

        ILinkCollector collector = null;
        InputStream bodyStream = null;

        DebugInfo debugInfo = new DebugInfo(this, "parseAndFix()");

        try {
            bodyStream = response.getBody();

            boolean fixLinks = false;

            String url = request.getURL().toString();

            // The collector is chosen by location: the workspace file's disk location if present,
            // else the temp file path, else the URL itself.
            IResource res = response.getOSFinalDest();
            IResource targetRes = null;
            String location;
            if (res != null) {
                location = res.getLocation().toString();
            } else if (response.getOSTempDest() != null) {
                location = response.getOSTempDest().toString();
            } else {
                location = url;
            }

            collector = LinksBuilderPlugin.getLinksBuilderPlugin().getLinkCollectorManager().getCollector(location, fCrawlerSession.getPhysicalLocationManager().getProject());

            // With no collector, or no model, or any exception, saveFromLinksModel is false and
            // the raw body is saved.
            if (collector != null) {

                BasicLinkCollectorNotifier notifier = new BasicLinkCollectorNotifier();

                String mimeType;

                FTPPlugin.getDefault().getContentRegistry();

                mimeType = "text/plain";
                mimeType = FTPPlugin.getDefault().getContentRegistry().getMimeType(url);

                // The page's absolute URL, used as the base when each link is rewritten relative
                // to it.
                String absUrl = fCrawlerSession.getPhysicalLocationManager().makeAbsoluteUrl(request.getURL()).toString();
                linksModel = ((ILinksProcessor) collector).getLinksModel(bodyStream, targetRes, mimeType, url, location, fCrawlerSession.getPhysicalLocationManager().getProject(), notifier);

                if (linksModel != null) {

                    debugInfo.traceOut(request.getURL().toString());
                    Enumeration e = linksModel.getLinks();
                    Link link;

                    while (e.hasMoreElements()) {

                        link = (Link) e.nextElement();

                        // Rewrite every link the session's URL filter allows
                        URL newUrl = link.getAbsoluteURL();
                        // Links without an absolute URL are kept unchanged.
                        if (newUrl != null) {

                            ResourceElement resEl = new ResourceElement(newUrl, -1);

                            if (fCrawlerSession.isFixLinks() && shouldFixLinks(resEl)) {
                                debugInfo.traceOut("   Ori=" + newUrl);

                                String newFixedLink = fCrawlerLinkManager.fixLink(absUrl, newUrl.toString(), fCrawlerSession.getLinkStyle(), getBasePath());

                                debugInfo.traceOut("   New=" + newFixedLink);

                                // Only the link target is replaced; the original leading and
                                // trailing whitespace, query string and fragment are kept around
                                // it.
                                String fullRawPath = link.getHeadingWhitespace() + newFixedLink + link.getQueryString() + link.getFragment() + link.getTrailingWhitespace();
                                link.setFullRawLink(fullRawPath);
                                fixLinks = true;
                            }
                        }
                    }
                    // The model is updated only when at least one link changed.
                    if (fixLinks)
                        linksModel.update();

                    // The save flag is set even when no link changed, so writeOutputFile writes
                    // the file from the model whenever one was built.
                    notifier.cleanup();

                    // Rather than write the file here, writeOutputFile does it
                    // from the links model
                    saveFromLinksModel = true;
                } else
                    saveFromLinksModel = false;
            } else
                saveFromLinksModel = false;
        } catch (Exception e) {
            saveFromLinksModel = false;
            debugInfo.warningOut(e.toString());
        }
    }

    public void setConnectionFactory(ConnectionFactory connectionFactory) {
        fConnectionFactory = connectionFactory;
    }

    /**
     * The include list wins over the exclude list, and the exclude list over the site hosts, so a
     * URL on both lists is rewritten; setConnectionFactory must have been called first.
     */
    private boolean shouldFixLinks(ResourceElement resourceElement) {

        // If the include list contains the URL
        if (fConnectionFactory.getURLFilter().isAnIncludedUrl(resourceElement.getUrl())) {
            return true;
        }

        // If the exclude list contains the URL
        if (fConnectionFactory.getURLFilter().isAnExcludedUrl(resourceElement.getUrl())) {
            return false;
        }

        // Otherwise use the same domain rule
        if (fConnectionFactory.getURLFilter().isInSiteHosts(resourceElement.getUrl())) {
            return true;
        }
        return false;
    }

    /**
     * Returns at once when the monitor is cancelled or no response is pending.
     */
    public void writeOutputFile() {

        if (fMonitor != null && fMonitor.isCanceled())
            return;

        try {

            if (response == null)
                return;
            IFile resFile = response.getOSFinalDest();

            // An empty file, with any missing parent folders, is created first because setContents
            // on an Eclipse IFile needs an existing file.
            if (!resFile.exists())
                try {
                    createContainers(resFile);
                    resFile.create(new ByteArrayInputStream(new String("").getBytes()), true, new NullProgressMonitor());
                } catch (CoreException e) {
                    WebToolsPlugin.getWebToolsPlugin().getMsgLogger().write(e.toString());
                    // We are having big trouble here, bail
                    return;
                }

            if (saveFromLinksModel) {
                if (linksModel != null)
                    linksModel.write(response.getOSFinalDest());
            } else
                response.getOSFinalDest().setContents(response.getBody(), true, true, null);

            // The temp file is removed only after the final file has been written.
            if (response.getOSTempDest() != null)
                response.getOSTempDest().delete();

            response.setBody(null);

            response = null;
        } catch (Exception e) {
            DebugInfo debugInfo = new DebugInfo(this, "writeOutputFile()");
            debugInfo.warningOut(e.toString());
        }
    }

    /**
     * Creates the whole chain of missing parent folders in the workspace; does nothing when the
     * parent exists.
     */
    private void createContainers(IFile srcToCreate) throws CoreException {

        IContainer parent = srcToCreate.getParent();

        if (!parent.exists()) {
            IPath thePath = parent.getFullPath();
            ContainerGenerator generator = new ContainerGenerator(thePath);
            generator.generateContainer(new NullProgressMonitor());
        }
    }
}
