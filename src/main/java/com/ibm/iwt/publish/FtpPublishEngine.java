/*
 * Publishes workspace files to a remote server over FTP, using the connection and command methods
 * it inherits. setup must run first: it resets the overwrite-prompt state, connects directly or
 * through a firewall, works out the remote root folder and makes sure it exists. Each publish call
 * then creates and enters the remote folder for the file's publish path and checks for a
 * same-named entry. It settles overwriting through the callback, picks ASCII or binary mode by
 * extension and uploads. shutdown closes the connection, and each step reports failure as a
 * PublishException with its own numeric type.
 */
package com.ibm.iwt.publish;

import com.ibm.etools.ftp.FTPPlugin;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.ftp.FtpSupport;
import com.ibm.iwt.ftp.IDirectoryItem;
import com.ibm.iwt.publish.api.FtpFirewall;
import com.ibm.iwt.publish.api.IPublishEngine;
import com.ibm.iwt.publish.api.IPublishEnginePlugin;
import com.ibm.iwt.publish.api.PublishException;
import com.ibm.iwt.publish.api.PublishInfo;
import com.ibm.iwt.publish.api.PublishServerInfo;
import com.ibm.iwt.util.UserCancelledException;
import com.ibm.iwt.webtools.WTLogger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class FtpPublishEngine extends FtpSupport implements IPublishEngine {
	
	private PublishServerInfo fServerInfo = null;
	private String fName = null;
	/**
	 * Remote base folder computed in setup, such as "/www/site/"; publish appends each relative
	 * path to it, so it is expected to end with a separator.
	 */
	private String fRootFolder = null;
	/**
	 * Read timeout in milliseconds, applied to the server socket right after openServer on both
	 * the direct and the firewall route.
	 */
	private int fServerSocketTimeout = 30000;
	
	/**
	 * Prompting state lasts across publish calls: setup turns it on, and an ALL or CANCEL reply
	 * turns it off for the rest of the session.
	 */
	private boolean fPromptOverwrite = false;
	/**
	 * Once prompting is off, this last decision is reused for every later existing file.
	 */
	private boolean fToOverwrite = false;
	
	
	
	/**
	 * Create folder(s) for a relative path,
	 *
	 * @exception PublishException
	 */
	public void createFolders(String path) throws PublishException {
		// move to path
		try {
			
			// A successful cd shows the folder exists; any failure falls back to building it one
			// segment at a time from the root folder.
			cd(path);
			
		} catch (Exception ex) {
			// we must create the folder
			
			try {
				
				createFolders(path, this.fRootFolder);
				
			} catch (Exception e) {
				// The helper's type 6 error is rewrapped as type 0, keeping only its message.
				throw new PublishException(e.getMessage(), 0);
			}
		}				
		
	}
	
	/**
	 * Example: root "/www/site/" and path "/www/site/css/img/" leave "css/img/", so it enters or
	 * creates css, then img, and ends inside img.
	 */
	private void createFolders(String path, String rootFolder) throws PublishException {
		
		try {
			String newPath = path.replace('\\', '/');
			String newRootFolder = rootFolder.replace('\\', '/');
			String workPath = newPath;
			// Backslashes were turned into slashes first so the prefix test compares like with
			// like; a path not under the root is walked in full from the root.
			if (newPath.substring(0,newRootFolder.length()).equals(newRootFolder)) {
				workPath = newPath.substring(newRootFolder.length());
			}
			
			// move to root path
			cd(newRootFolder);
		
			// for each folder in the path, create, if needed and move to it
			
			StringTokenizer st = new StringTokenizer(workPath, "/");
			while (st.hasMoreTokens()) {
				String folder = st.nextToken();
				while (folder.endsWith(java.io.File.separator)) {
					folder = folder.substring(0,folder.length()-1);						
				}
				try {
					cd(folder);
				} catch (Exception e) {
					
					try {
						
						// cd follows mkdir so the next segment is created inside this one.
						mkdir(folder);
						cd(folder);
				
					} catch (IOException ex) {
						WTLogger.log(ex);
						// The outer handler catches this too and rethrows it with the same message
						// and type.
						throw new PublishException(ex.getMessage(), 6);
					}
				}
				
			}

		} catch (Exception e) {
			throw new PublishException(e.getMessage(), 6);
		}
		
	}
	
	/**
	 * Create the root folder.
	 * 
	 * @exception PublishException
	 */
	
	public void createRootFolder() throws PublishException {
		// move to the root folder, create if needed
		
		try {
			
			cd(fRootFolder);
		
		} catch (Exception e) {
		
			try {
					
				// An absolute root is built from the filesystem root; otherwise the current folder
				// is passed as the base for the prefix test.
				createFolders(fRootFolder, fRootFolder.replace('\\', '/').startsWith("/") ? "/" : pwd());
				
			} catch (Exception ex) {
				// setup turns any failure from createRootFolder into type 5.
				throw new PublishException(ex.getMessage(), 6);
			}
		}					
		
	}
	
	/**
	 * @see com.ibm.iwt.publish.api.IPublishEngine#getName()
	 */
	public String getName() {
		return fName;
	}
	
		
	/**
	 * Get connection parameters
	 * 
	 * @return PublishServerInfo
	 */
	public PublishServerInfo getServerInfo() {
		return fServerInfo;
	}
		
	/**
	 * @see com.ibm.iwt.publish.api.IPublishEngine#initialize(IPublishEnginePlugin)
	 */
	public void initialize(IPublishEnginePlugin enginePlugin) throws PublishException {
		fName = enginePlugin.getName();
	}
	
	/**
	 * @see com.ibm.iwt.publish.api.IPublishEngine#publish(PublishInfo)
	 */
	public void publish(PublishInfo publishInfo) throws PublishException {
		
		// Local parent folder with a trailing separator; for location "C:/ws/web/a.css" it is
		// "C:/ws/web/", and put receives it with the local file name.
		String fileFolder = (((IResource)publishInfo.getLocalFile()).getLocation().removeLastSegments(1).addTrailingSeparator()).toString();
		fileFolder = fileFolder.replace('\\', '/');
		
		String workingFolder = "";
		String fileName = ((IResource)publishInfo.getLocalFile()).getLocation().lastSegment().replace('\\', '/');
		// For publish path "web/css/a.css" this gives relativePath "web/css/" and relativeFileName
		// "a.css".
		String relativePath = (new Path(publishInfo.getPublishPath()).removeLastSegments(1).addTrailingSeparator()).toString();
		relativePath = relativePath.replace('\\', '/');
		String relativeFileName = (new Path(publishInfo.getPublishPath())).lastSegment().replace('\\', '/');
		
		// A bare "/" is dropped so workingFolder equals the root folder without a doubled slash.
		if (relativePath.equals("/")) {
			relativePath = "";
		}
		
		workingFolder = fRootFolder + relativePath;
			
		try {
			createFolders(workingFolder);
			// list and put act on the current remote folder, so the working folder is entered
			// explicitly.
			cd(workingFolder);
		} catch (Exception e) {
			throw new PublishException(e.getMessage(), 6);
		}
		
		try {
			
			// check to see if the folder/file exists
			Vector vdi = list();
			Enumeration enumElement = vdi.elements();
			IDirectoryItem di;
			
			boolean found = false;
			// Only names are compared, and the scan stops at the first match.
			while ( enumElement.hasMoreElements() && found == false ) {
				di = (IDirectoryItem)enumElement.nextElement();
				if (relativeFileName.equals(di.getName())) {
					found = true;
					break;
				}
			}
			if (found) {
				if (fPromptOverwrite) {
					// ask if to overwrite
					String reply = fOverwriteCallback.queryOverwrite(publishInfo.getPublishPath());
					// YES and NO decide this file only and keep prompting; ALL and CANCEL also
					// stop prompting. Any other reply keeps the earlier decision.
					if (reply.equals("YES")) {
						fToOverwrite = true;
					}
					if (reply.equals("NO")) {
						fToOverwrite = false;
					}
					if (reply.equals("ALL")) {
						fPromptOverwrite = false;
						fToOverwrite = true;
					}
					if (reply.equals("CANCEL")) {
						fPromptOverwrite = false;
						fToOverwrite = false;
					}
				}
				
				if (fToOverwrite == false) {
					throw new PublishException(ResourceHandler.getString("File_not_published_because_EXC_"), 9);
				}
			}
			
			// set ascii or binary mode
			IPath path = new Path(fileName);
			String fileExtension = path.getFileExtension();
			if (FTPPlugin.getDefault().getFileExtensionRegistry().getFtpAsciiMode(fileExtension)){
				ascii();
			} else {
				binary();
			}
			put( fileFolder , fileName );

		} catch (UserCancelledException e) {
			throw new PublishException(e.getMessage(), 8);
		} catch (PublishException pe) {
			// Rethrown as is so the generic handler below does not turn type 9 into type 7.
			throw pe;
		} catch (Exception e2) {
			throw new PublishException(e2.getMessage(), 7);
		}
		
	}
	
	/**
	 * @see com.ibm.iwt.publish.api.IPublishEngine#setup(PublishServerInfo)
	 */
	public void setup(PublishServerInfo psInfo) throws PublishException {
		
		fPromptOverwrite = true;
		fToOverwrite = false;
		
		fServerInfo = psInfo;
		// Transfer mode and connection timeout are set before the connection opens.
		setPassiveTransferMode(fServerInfo.getPassiveMode());
		setConnectionTimeout(fServerInfo.getConnectionTimeout());		
		
		if (psInfo.getUseFirewall() == false) {
				
				Integer iTemp = new Integer(fServerInfo.getFtpPort());
 
				try {
					
					openServer(fServerInfo.getServerName(), iTemp);
					serverSocket.setSoTimeout(fServerSocketTimeout);
					login(fServerInfo.getUserLogin(), fServerInfo.getPassword());
		    	
				} catch (Exception e) {
					// Any failure while connecting or logging in becomes type 2 with a fixed
					// message; the cause is dropped.
					throw new PublishException(ResourceHandler.getString("Failed_to_connect_to_serve_EXC_"), 2);
				}
		} else {
				
				Integer iTemp = new Integer(fServerInfo.getFtpPort());

				try {
					
					FtpFirewall firewallData = fServerInfo.getFirewallData();
					
					// The firewall host is contacted first with the firewall credentials; firewall
					// types 1 and 3 then pass on the target server and user through different
					// login calls, and other types stop after the firewall login.
					openServer(firewallData.getHostname(), firewallData.getPort());
					serverSocket.setSoTimeout(fServerSocketTimeout);

					login(firewallData.getUserID(), firewallData.getPassword());
					
					// now connect to the target system
 					int fwType = firewallData.getType();
					if (fwType == 1) {
				    	loginPastFirewall(fServerInfo.getServerName(), fServerInfo.getUserLogin(), fServerInfo.getPassword());
					} else	if (fwType == 3) {
						loginPastFirewall2(fServerInfo.getServerName(), fServerInfo.getUserLogin(), fServerInfo.getPassword());	
					} 

				} catch (Exception e) {
					throw new PublishException(ResourceHandler.getString("Failed_to_connect_to_firew_EXC_"), 2);
				}
		}
		
		// get the start folder for publishing
		// get the current folder
		try {
			String startFolder = fServerInfo.getFtpFolder();
			startFolder = startFolder.replace('\\','/');
			// Example: "\\www\\site" becomes "/www/site", counts as absolute, loses its leading
			// slash and gains a trailing one, giving "www/site/" and a root of "/www/site/"; a
			// relative "pub" with pwd "/home/u" gives "/home/u/pub/".
			boolean isLocationAbsolute = startFolder.startsWith("/");
			
			while (startFolder.startsWith("/")) {
				// A lone "/" becomes empty, which ends the loop.
				if (startFolder.length() > 1) {
					startFolder = startFolder.substring(1);						
				} else {
					startFolder = "";
				}
			}
			if (startFolder.equals("") == false && startFolder.endsWith("/") == false) {
				startFolder += "/";					
			}

			if (isLocationAbsolute) {
				fRootFolder = "/";
			} else {
				fRootFolder = pwd();
			}
			
			if (fRootFolder.endsWith("\\") || fRootFolder.endsWith("/")) {
				fRootFolder += startFolder;
			} else {
				fRootFolder += "/" + startFolder;
			}
			
		} catch (Exception e) { 
		
			// Any failure in this block, including pwd, is reported as type 4.
			throw new PublishException(ResourceHandler.getString("Invalid_user_name/password_EXC_"), 4);
		
		}
		
		try {
			createRootFolder();
		} catch (Exception e) {
			throw new PublishException(ResourceHandler.getString("Failed_to_create_or_naviga_EXC_"), 5);		
		}

	}
	
	/**
	 * @see com.ibm.iwt.publish.api.IPublishEngine#shutdown()
	 */
	public void shutdown() throws PublishException {
		
		try {
			closeServer();
		} catch (Exception ex) {
			// Close failures become type 3, keeping the original message.
			throw new PublishException(ex.getMessage(), 3);
		}
	}
}
