package com.ibm.iwt.crawler.common;

import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.IJ2EEWebNature;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class CrawlerLinkManager {

	private IResource 			fTargetResource;
	private IProject 			fProject;
	private IPath				fWebRoot;
	private IPath				fDocRoot;
	private IPath				fServletRoot;
	private CrawlerSession		fCrawlerSession;
	private boolean 			fTargetIsWebFolder=false;
	private boolean 			fTargetIsServletFolder=false;
	private IPath				fDocRootPrefix;
	private IPath				fServletPrefix;
	
	
	public CrawlerLinkManager(IResource targetResource, CrawlerSession session) {
		super();
		
		this.fCrawlerSession = session;
		this.fTargetResource = targetResource;
		this.fProject = fTargetResource.getProject();
		initialize();
	}


	/**
	 * Fix link according to the given link style.
	 * @param seedUrl - the seed url
	 * @param linkUrl - the url of the link
	 * @return String - the fixed link
	 */
	public String fixLink(String seedUrl, String linkUrl, int linkStyle, IPath baseFilePath) {

		String answer = linkUrl;

		if(linkStyle == CrawlerSession.LINK_STYLE_SELF && fCrawlerSession.isAUrlWithSpecialPreix(linkUrl))
			linkStyle = CrawlerSession.LINK_STYLE_DOC_ROOT;
		// relative URL
		if(linkStyle == CrawlerSession.LINK_STYLE_SELF) {
			try {
				URL sUrl = new URL(seedUrl);
				URL lUrl = new URL(linkUrl);
				
				// return a relative link to the anchor
				answer = LinkManager.toRelative(sUrl.getFile(), lUrl.getFile());
			} catch (MalformedURLException e) {
			}
		} else {	
			// web root URL
			try {
				URL sUrl = new URL(linkUrl);
				IPath projectRoot = fTargetResource.getProject().getFullPath();
				IPath targetPath = fTargetResource.getFullPath();
				// Gives the target path relative to the document root, made absolute.
				IPath targetWebAppPath = targetPath.removeFirstSegments(targetPath.matchingFirstSegments(getDocumentRoot())).makeAbsolute();
				String aTestString;
				boolean linkPointsToAWebAppUri;

				// If this is a web app uri use it.
				aTestString = answer = sUrl.getFile();
				linkPointsToAWebAppUri = isAWASWebAppUri(aTestString);
				// A link already inside the web or servlet root, with a target in one of those
				// folders, keeps its own path as the answer.
				if(linkPointsToAWebAppUri && isTargetFolderAWASFolder()) 
					;
				else {
					
					if(!fCrawlerSession.isCreateCorrespondingContainerStructure()) {
						// Set the answer to the path of the link removing the shared portion of the path.
						IPath baseFilePathCopy = baseFilePath;
						IPath answerPath = new Path(answer);
						// Without container structure, the leading segments shared with
						// baseFilePath are dropped, e.g. /a/b/c.html against /a/b gives c.html.
						int aCompatablePrefixCount = answerPath.matchingFirstSegments(baseFilePathCopy);
						// remove the shared portion of the path - just leave the file-name in the target folder
						answerPath = answerPath.removeFirstSegments(aCompatablePrefixCount);
						answer =  	answerPath.toString();
					}
									
					// create a link relative to the base folder
					if(isTargetFolderAWASFolder()) {
						IPath aUriPrefixIPath = getPrefxUri();
						targetWebAppPath =  aUriPrefixIPath.append(targetWebAppPath);
					}
						
					answer = targetWebAppPath.append(answer).toString();

				}
			} catch (MalformedURLException e) {
			}

		}
			
		return answer;
	}


	// Return the doc root appropriate for the folder the target is in
	IPath getDocumentRoot() {
		return fDocRoot;
	}


	IPath getPrefxUri() {
		// Return the uri prefix appropriate for the folder the target is in
		if(fTargetIsServletFolder)
			return fServletPrefix;
		else
			return fDocRootPrefix;
	}

	/**
	 * A static web nature has no Java output folder, so fServletRoot stays null there. Any failure
	 * sets fWebRoot and fDocRoot to the project path.
	 */
	void initialize(){
		try {
				IProjectNature webNature;
				if(fProject.hasNature("com.ibm.etools.j2ee.WebNature")) {
					webNature = fProject.getNature("com.ibm.etools.j2ee.WebNature");
				}
				else{
					webNature = fProject.getNature("com.ibm.etools.j2ee.StaticWebNature");
				}
				IBaseWebNature targetWebNature = (IBaseWebNature)webNature;
			
				IPath projectRootFolder = targetWebNature.getRootPublishableFolder().getFullPath();

////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// Setup the webroot, servlet root and prefixes
// Note: some fields in the nature do not exist in a static web nature
////////////////////////////////////////////////////////////////////////////////////////////////////////////////
				IPath webRootFolder = targetWebNature.getRootPublishableFolder().getFullPath();
				IPath javaOutputFolder;
				javaOutputFolder = targetWebNature.isStatic() ? null : ((IJ2EEWebNature) targetWebNature).getJavaOutputFolder().getFullPath();
				
				fWebRoot = webRootFolder;
				fServletRoot = javaOutputFolder;
				fDocRootPrefix = fWebRoot;
				fServletPrefix = fServletRoot;
				fDocRoot = fProject.getFullPath();	

				fTargetIsWebFolder = false;
				fTargetIsServletFolder = false;

				if(fWebRoot.isPrefixOf(fTargetResource.getFullPath())) {
					fDocRoot = fWebRoot;
					fTargetIsWebFolder = true;
				}
				else if( fServletRoot.isPrefixOf(fTargetResource.getFullPath())) {
					fTargetIsServletFolder = true;
					fDocRoot = fServletRoot;
				}
			} 
		catch(Exception ex) {
			fWebRoot=fProject.getFullPath();
			fDocRoot=fProject.getFullPath();
			}
	}
	

	/**
	 * Determine if the target resource is inside the web root folder.
	 */
	boolean isADocRootFolder() {
		boolean result = false;
		
		try {
				IProjectNature webNature;
				if(fProject.hasNature("com.ibm.etools.j2ee.WebNature")) {
					webNature = fProject.getNature("com.ibm.etools.j2ee.WebNature");
				}
				else{
					webNature = fProject.getNature("com.ibm.etools.j2ee.StaticWebNature");
				}
				IBaseWebNature targetWebNature = (IBaseWebNature)webNature;
			
				IPath projectRootFolder = fProject.getFullPath();
				IPath webRootFolder = targetWebNature.getRootPublishableFolder().getFullPath();
				
				fWebRoot = webRootFolder;
				if(fWebRoot.isPrefixOf(fTargetResource.getFullPath())) {
					result = true;
				}
		
		} 
		catch(Exception ex) 
			{fWebRoot=fProject.getFullPath();}
		
		return result;
		
}

	/**
	 * Determine if the given path is a WAS web app URI.
	 */
	boolean isAWASWebAppUri(String aPathToCheck) {
		boolean result = false;
		try {
				IProjectNature webNature;
				if(fProject.hasNature("com.ibm.etools.j2ee.WebNature")) {
					webNature = fProject.getNature("com.ibm.etools.j2ee.WebNature");
				}
				else{
					webNature = fProject.getNature("com.ibm.etools.j2ee.StaticWebNature");
				}
				IBaseWebNature targetWebNature = (IBaseWebNature)webNature;
			
				Path sisTestIPath = new Path(aPathToCheck);

				IPath projectRootFolder = targetWebNature.getRootPublishableFolder().getFullPath();
////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// Setup the webroot and servlet root
// Note: some fields in the nature do not exist in a static web nature
////////////////////////////////////////////////////////////////////////////////////////////////////////////////
				IPath webRootFolder = targetWebNature.getRootPublishableFolder().getFullPath();
				IPath javaOutputFolder;
				javaOutputFolder = targetWebNature.isStatic() ? null : ((IJ2EEWebNature) targetWebNature).getJavaOutputFolder().getFullPath();
				
				
				
				// simplest test first - is the link a descendant of the webroot
				if(webRootFolder.isPrefixOf(sisTestIPath))
						return true;
				
				// next, test if the the link is a descendant of the servlet output folder
				if(javaOutputFolder.isPrefixOf(sisTestIPath)) {
					return true;
				}
				
			} 
		catch(Exception ex) 
			{result = false;}
		
		return result;
	}
	
	/**
	 * Valid only after initialize() has classified the target.
	 */
	boolean isTargetFolderAWASFolder() {
		return fTargetIsWebFolder || fTargetIsServletFolder;
	}
	

}
