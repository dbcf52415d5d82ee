package com.ibm.iwt.crawler.wizards.http;

import com.ibm.etools.ftp.FTPPlugin;
import com.ibm.etools.linkscollection.collection.BasicLinkCollectorNotifier;
import com.ibm.etools.linkscollection.collection.ILinksProcessor;
import com.ibm.etools.linkscollection.linksmodel.Link;
import com.ibm.etools.linkscollection.linksmodel.LinksModel;
import com.ibm.etools.linksmanagement.LinksBuilderPlugin;
import com.ibm.iwt.webtools.URI;
import com.ibm.etools.linksmanagement.collection.ILinkCollector;
import com.ibm.etools.net.ResourceElement;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.crawler.common.ConnectionFactory;
import com.ibm.iwt.crawler.common.CrawlerLinkManager;
import com.ibm.iwt.crawler.common.DebugInfo;
import com.ibm.iwt.crawler.common.InternetImportOperation;
import com.ibm.iwt.crawler.http.HTTPOutputStreamGenerator;
import com.ibm.iwt.crawler.http.HttpBodyListener;
import com.ibm.iwt.crawler.http.HttpConnection;
import com.ibm.iwt.crawler.http.HttpRequest;
import com.ibm.iwt.crawler.http.HttpResponse;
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

/**
 * Receives HTTP bodies, decides their workspace destination, rewrites contained links when a link
 * collector exists, and later writes the result with writeOutputFile.
 */
public class HTTPBodySaver implements HttpBodyListener, HTTPOutputStreamGenerator {

	private HTTPCrawlerSession fCrawlerSession = null;

	private HTTPImportOperation fImportOperation = null;

	private ConnectionFactory fConnectionFactory;

	private IPath fBasePath = null;

	private CrawlerLinkManager fCrawlerLinkManager = null;

	private boolean saveFromLinksModel = false;

	private LinksModel linksModel=null;

	private HttpResponse response = null;
	
	private IProgressMonitor fMonitor = null;

	private static final String TEMP_FILE_SUFFIX = "=";

	/**
	 * Constructor
	 * 
	 * @param fcrawlersession
	 * @param importoperation
	 */
	public HTTPBodySaver(HTTPCrawlerSession fcrawlersession, HTTPImportOperation importoperation, IProgressMonitor monitor) {
		super();
		fCrawlerSession = fcrawlersession;
		fImportOperation = importoperation;
		fCrawlerLinkManager = new CrawlerLinkManager(fImportOperation.getTargetResource(),fcrawlersession);
		fMonitor = monitor;
	}

	/**
	 * Called when an HTTP response body has been received.
	 * 
	 * If the response succeeded and was not aborted, the body is parsed and its
	 * links are collected and fixed; otherwise the stream is cancelled.
	 * 
	 * @see com.ibm.iwt.crawler.http.HttpBodyListener#bodyReceived(com.ibm.iwt.crawler.http.HttpConnection,
	 *      com.ibm.iwt.crawler.http.HttpRequest,
	 *      com.ibm.iwt.crawler.http.HttpResponse)
	 */
	public void bodyReceived(HttpConnection conn, HttpRequest request, HttpResponse response) {

		// Anything but status 200, or a response already aborted, is discarded and its temp file
		// deleted.
		if (!(response.getStatusCode() == 200) || response.isAbortFlag()) {
			cancelStream(response);
			return;
		}
		fCrawlerSession.oneMoreFileImported();
		//--- Gather information about the current body
		URL currentURLForMimeType = fCrawlerSession.getPhysicalLocationManager().makeAbsoluteUrl(request.getURL());
		// The connection factory must be set through setConnectionFactory before bodies arrive,
		// since it is used here without a null check.
		fConnectionFactory.addVisitedUrl(currentURLForMimeType);
		
		parseAndFix(conn, request, response);
	}

	/**
	 * Activated from bodyReceived if the response should be cancelled.
	 */
	public void cancelStream(HttpResponse response) {
		try {
			if (response.getOSTempDest() != null)
				response.getOSTempDest().delete();
		} catch (Exception e) {
		}
		// Clearing both destinations together with the abort flag ensures nothing is written later
		// for this response.
		response.setAbortFlag(true);
		response.setOSFinalDest(null);
		response.setOSTempDest(null);
	}

	/**
	 * Retrieve the base path, taken from the seed URL, that is used when
	 * fixing links.
	 * 
	 * @return
	 */
	private IPath getBasePath() {
		// Computed once from the seed URL and cached; a final segment with an extension is taken
		// as a file and dropped, so "/docs/index.html" gives "/docs".
		if (fBasePath == null) {
			fBasePath = new URI(fCrawlerSession.getSeedUrl()).getPath();
			if (fBasePath.getFileExtension() != null) {
				fBasePath = fBasePath.removeLastSegments(1);
			}
		}
		return fBasePath;
	}

	/**
	 * @see com.ibm.iwt.crawler.http.HTTPOutputStreamGenerator#getConnectionFactory()
	 */
	public ConnectionFactory getConnectionFactory() {
		return fConnectionFactory;
	}

	/**
	 * When the import from URL operation determines that an http response
	 * should be pulled into the workspace, the output generator is called to
	 * determine what the output stream is for that particular response.
	 * 
	 * @see com.ibm.iwt.crawler.http.HTTPOutputStreamGenerator#getOutputStream(java.net.URL,
	 *      com.ibm.iwt.crawler.http.HttpResponse)
	 */
	public boolean getOutputStream(URL requestURL, HttpResponse response) throws IOException {
		//--- Gather import file info
		IFile outFile = fCrawlerSession.getPhysicalLocationManager().localFilePath(requestURL, fCrawlerSession.isCreateCorrespondingContainerStructure(), true);

		DebugInfo dinfo = new DebugInfo(this, "getOutputStream()");
		// Note that outFile can be null if an error has occurred
		outFile = ((InternetImportOperation) fImportOperation).addFile(outFile, (InputStream) null);
		//--- If the output file is not null we should obtain one
		if (outFile != null) {
			//--- Populate response with the output destinations
			response.setAbortFlag(false);
			response.setOSFinalDest(outFile);
			File tempFile = null;
			// The temp file lives in the plugin state location and its name starts with the target
			// file name followed by "=".
			tempFile = File.createTempFile(outFile.getName() + TEMP_FILE_SUFFIX, null, new File(WebToolsPlugin.getWebToolsPlugin().getStateLocation().toString()));
			dinfo.traceOut(ResourceHandler.getString("8concat_INFO_", new String[]{tempFile.getPath()}));
			response.setOSTempDest(tempFile);
			return true;
		} else {
			dinfo.traceOut(ResourceHandler.getString("No_File_will_be_added_INFO_"));
			response.setOSFinalDest(null);
			response.setOSTempDest(null);
			response.setAbortFlag(true);
			return false;
		}
	}

	/**
	 * Need to:
	 * <ul>
	 * <li>Parse the resource that has just been brought into the workspace
	 * </li>
	 * <li>Determine if the resource has been modified through the link fix up
	 * options</li>
	 * <li>Bring in any of the links that are contained within the resource
	 * being parsed.</li>
	 * </ul>
	 * 
	 * @param conn
	 * @param request
	 * @param response
	 */
	private void parseAndFix(HttpConnection conn, HttpRequest request, HttpResponse response) {
		String mime ="";
		String charset="";
		InputStream ips = null;
		
		// Kept so that writeOutputFile can later write this response; only the latest response is
		// remembered.
		this.response = response;
		response.close();
		
		DebugInfo dinfo = new DebugInfo(this, "parseAndFix()");
		// A page whose parse fails is saved as fetched, never with an earlier page's model.
		saveFromLinksModel = false;
		linksModel = null;
		try {
	
			
				boolean changes = false;
				IResource targetFile;
				//--- The finalDestResource always indicates the location of the resource
				// in the local file system.
				targetFile = fCrawlerSession.getPhysicalLocationManager().localFilePath(request.getURL(), fCrawlerSession.isCreateCorrespondingContainerStructure(), true);
				IResource fileToProcess;
				String fileLocation = "";
				// The final destination is preferred, falling back to the computed local path when
				// the response has none.
				if ((fileToProcess = response.getOSFinalDest()) != null) {
					fileLocation = fileToProcess.getLocation().toString();
				} else {
					fileLocation = targetFile.getLocation().toString();
				}
				//--- Now we have fileLocation, we can check for an associated collector
				ILinkCollector fLinkCollector = LinksBuilderPlugin.getLinksBuilderPlugin().getLinkCollectorManager().getCollector(fileLocation, fCrawlerSession.getPhysicalLocationManager().getProject());
				//--- If a link collector has not been found we can immediately
				// quit the method.
				if (fLinkCollector == null) {
					saveFromLinksModel = false;
					return;
				}
				LinksModel lModel = null;
				BasicLinkCollectorNotifier localNotifier = new BasicLinkCollectorNotifier();
				//--- Retrieve mime-type and charset set
				mime = response.getHeaders().getMimeType();
				charset = response.getHeaders().getCharset();
	
				// For non HTML types the type registered for the local file name overrides the
				// header value when one is known.
				if (!mime.equals("text/html")) {
					  String javaReportedMimeType = FTPPlugin.getDefault().getContentRegistry().getWebToolingMimeType(targetFile.getLocation().toString());
					  if (javaReportedMimeType != null) mime = javaReportedMimeType;
				}
				ips = response.getBody();
				URL currentURL = fCrawlerSession.getPhysicalLocationManager().makeAbsoluteUrl(request.getURL());
				lModel = ((ILinksProcessor) fLinkCollector).getLinksModel(ips, charset, mime, request.getURL().toString(), fileLocation, fCrawlerSession.getPhysicalLocationManager().getProject(), localNotifier);
				this.linksModel = lModel;
				if (lModel != null) {
	
					//--- Retrieve the enumeration of links
					String st = currentURL.toString();
					dinfo.traceOut(st);
					Enumeration links = lModel.getLinks();
					while (links.hasMoreElements()) {
						Link lnk = (Link) links.nextElement();
						//--- Eliminate any bad URLs
						URL url = lnk.getAbsoluteURL();
						if (url != null) {
							URL absURL = url;
							if (absURL.getFile().equals("") && absURL.toExternalForm().endsWith(absURL.getHost())) {
								URL tempURL = new URL(absURL.toExternalForm() + "/");
								if (tempURL != null) {
									absURL = tempURL;
								}
							}
	
							//--- Create a new Crawler Link and add it to the
							// connection
							// factory.
							// The following method call handles all filtering.
							com.ibm.iwt.crawler.common.Link clink = new com.ibm.iwt.crawler.common.Link(absURL, 1);
							// addLink performs filtering and queues the link for crawling; the
							// returned element decides whether the link is rewritten.
							ResourceElement rel = fConnectionFactory.addLink(clink, request.getResourceElement());
	
							URL linkURLForVisited = fCrawlerSession.getPhysicalLocationManager().makeAbsoluteUrl(clink.getUrl());
							fConnectionFactory.addVisitedUrl(linkURLForVisited);
							//--- Determine if the link should be fixed.
							if (shouldFixLinks(rel)) {
							    if (fCrawlerSession.isFixLinks()) {
							      dinfo.traceOut("   Ori=" + absURL);
							      String nlink = fCrawlerLinkManager.fixLink(st, absURL.toString(), fCrawlerSession.getLinkStyle(), getBasePath());
							      dinfo.traceOut("   New=" + nlink);
							      // Only the path part is replaced; surrounding whitespace, query
							      // string and fragment are kept from the original link.
							      lnk.setFullRawLink(lnk.getHeadingWhitespace() + nlink + lnk.getQueryString() + lnk.getFragment() + lnk.getTrailingWhitespace());
							      changes = true;
							    }
							}
						}
					}
	
					if (changes) {
						lModel.update();
					}
					localNotifier.cleanup();
	
					// From here writeOutputFile saves the links model instead of the raw body,
					// even when no link changed.
					this.saveFromLinksModel=true;
					return;
				} else {
					saveFromLinksModel=false;
				}
			
		} catch (Exception e) {
			// Any failure closes the body stream; the raw body is then written.
			dinfo.warningOut(e.toString());
			if (ips != null) {
				try {
					ips.close();
				} catch (Exception e1) {
				}
			}
		}
	}

	public void setConnectionFactory(ConnectionFactory connFactory) {
		fConnectionFactory = connFactory;
	}

	/**
	 * The following rules determine when to fix links:
	 * 
	 * 1.) If the url matches any include url patterns, then fix the link. 2.)
	 * If the url matches any exclude url patterns, then do not fix the link. 3.)
	 * If the url is in the same host, then fix the link. 4.) If the url is a
	 * backlink and the backlink options is turned off, then do not fix the
	 * link. 5.) The default is to do nothing with the link - do not fix it.
	 * 
	 * @param rel
	 * @return
	 */
	private boolean shouldFixLinks(ResourceElement rel) {
		if (fConnectionFactory.getURLFilter().isAnIncludedUrl(rel.getUrl())) {
			return true;
		} else if (fConnectionFactory.getURLFilter().isAnExcludedUrl(rel.getUrl())) {
			return false;
		} else if (fConnectionFactory.getURLFilter().isInSiteHosts(rel.getUrl())) {
			return true;
		} else if (!fCrawlerSession.isFollowBackLinks() && fConnectionFactory.getURLFilter().isABackLink(rel.getUrl())) {
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Finally, write the contents of the file out to the correct location.
	 */
	public void writeOutputFile() {
		// A cancelled monitor skips writing, leaving the response and its temp file in place.
		if(fMonitor!=null) {
			if(fMonitor.isCanceled()) {
				return;
			}
		}
		try {
 
			if (response == null)
				return;
			IFile fileToUse = response.getOSFinalDest();
			// A missing file is first created empty, with its folders, because setContents and the
			// model write need an existing file.
			if (!fileToUse.exists()) {
				try {
					//--- Create the folders, if necessary
					createContainers(fileToUse);
					fileToUse.create(new ByteArrayInputStream(new String("").getBytes()), true, new NullProgressMonitor());
				} catch (CoreException e) {
					WebToolsPlugin.getWebToolsPlugin().getMsgLogger().write(e.toString());
					return;
				}
			}
			if(this.saveFromLinksModel) {
				if(linksModel!=null) {
				  linksModel.write(response.getOSFinalDest());
				}
			} else {
				response.getOSFinalDest().setContents(response.getBody(), true, true, null);
			}
			
			if(response.getOSTempDest()!=null) {
				response.getOSTempDest().delete();
			}
			// Clearing the body and response ensures a second call writes nothing.
			response.setBody(null);
			response = null;
		} catch (Exception e) {
			DebugInfo dinfo = new DebugInfo(this, "writeOutputFile()");
			dinfo.warningOut(e.toString());
		}
	}

	private void createContainers(IFile file) throws CoreException {
		IContainer parentContainer = file.getParent();
		// ContainerGenerator creates every missing folder along the parent path.
		if (!parentContainer.exists()) {
			ContainerGenerator folderCreator = new ContainerGenerator(parentContainer.getFullPath());
			folderCreator.generateContainer(new NullProgressMonitor());
		}
	}

}
