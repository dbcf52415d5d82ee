package com.ibm.iwt.ftpexport;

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
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Publishes files over FTP; setup() must run before publish(), since it connects, logs in and
 * fixes the root folder every path is built from.
 */
public class FtpExportEngine extends FtpSupport implements IPublishEngine {

	private PublishServerInfo fServerInfo = null;
	private String fName = null;
	private String fRootFolder = null;
	private int fServerSocketTimeout =  30000;
	private String host; 
	
	private boolean fPromptOverwrite = false;
	private boolean fToOverwrite = false;
	
	private PublishInfo currentPublishInfo = null;
/**
 * Makes sure the given folder exists on the server, creating it below the root folder if needed.
 */
public void createFolders(String absolutePathToFolder) throws PublishException {

	//check if the folder already exist, if so, just return
	try {
		this.cd(absolutePathToFolder);
		return;
	}
	catch (Exception e) {
		//folder does not exist; need to create all folders in path
		//make sure the root server folder has been cd'd to before
		//we make the nested folders... call createFolders(file, rootFolderAbsPath)
		
		try {
			createFolders(absolutePathToFolder, fRootFolder);
		} catch (Exception ex) {
			throw new PublishException(ex.getMessage(), 0);
		} 
	}
}
/**
 * Assuming the the server's ftp folder and the parameter folder start
 * with the same root, and that the user has access to the parameter folder.
 */
private void createFolders(String absolutePathToFolder, String absolutePathFromFolderAlreadyExists) throws PublishException {
	
	try {
		String absPath = absolutePathToFolder.replace('\\','/');
		String rootPath = absolutePathFromFolderAlreadyExists.replace('\\','/');
		String pathToCreate = absPath;
	
		// Throws StringIndexOutOfBoundsException when the target is shorter than the root; the
		// outer catch turns that into PublishException code 6.
		if (absPath.substring(0, rootPath.length()).equals(rootPath)) {
			pathToCreate = absPath.substring(rootPath.length());
		}

		this.cd(rootPath);
		StringTokenizer tokenizer = new StringTokenizer(pathToCreate,"/");
			while (tokenizer.hasMoreTokens()) {
				String name = tokenizer.nextToken();
				// Only File.separator is stripped; forward slashes were already removed by the
				// tokenizer, so this matters only for platform separators left in a token.
				while (name.endsWith(File.separator))
					name = name.substring(0, name.length()-1);

				//check if the folder already exist first, if not, create it
				try {
					// A failed cd is taken to mean the folder is missing, so any cd error leads to
					// a mkdir attempt at the current level.
					this.cd(name);
				} catch (Exception e) {
					try {
						this.mkdir(name);
						this.cd(name);
					} catch (IOException ex) {
						WebToolsPlugin.getWebToolsPlugin().getMsgLogger().write(ex);
						throw new PublishException(ex.getMessage(), 6);
					}
				}
			}
	} catch (Exception e) {
		throw new PublishException(e.getMessage(), 6);
	}
	
}
/**
 * Create folder and set cd to that folder
 */
public void createRootFolder() throws PublishException {

	//check if the folder already exists; base it on the assumption that the folder name
	//does not contain parent dir somewhere in the path; otherwise, logic is too complicated
	try {
		this.cd(fRootFolder);
		return;
	}
	catch (Exception e) {
		//folder does not exist; cd to first part of absPath that does exist
		//(should at least be root)
		//starting at cd position, create nested folders
		
		try {
			// Creation starts from the server root for an absolute root folder, otherwise from
			// the login directory.
			createFolders(fRootFolder, fRootFolder.startsWith("/") ? "/" : this.pwd());
		} catch (Exception ex) {
			throw new PublishException(ex.getMessage(), 6);
		} 
		
	}
}

public String getName() {
	return fName;
}

public PublishServerInfo getServerInfo() {
	return fServerInfo;
}

public void initialize(IPublishEnginePlugin plugin) throws PublishException {
	fName = plugin.getName();
}
/**
 * Uploads the local file to its publish path below the root folder,
 * asking before overwriting an existing server file.
 */
public void publish(PublishInfo publishInfo) throws PublishException {
	currentPublishInfo = publishInfo;
	IPath localFilePath = ((IResource)publishInfo.getLocalFile()).getLocation();
	String localRelativePath = localFilePath.removeLastSegments(1).addTrailingSeparator().toString().replace('\\','/');
	String localFullName = localFilePath.lastSegment().replace('\\','/');
	
	String destinationLocation = new Path(publishInfo.getPublishPath()).removeLastSegments(1).addTrailingSeparator().toString().replace('\\','/');
	String destinationFullName = new Path(publishInfo.getPublishPath()).lastSegment().replace('\\','/');

	// A publish path with no parent gives "/", which is dropped so the root folder, already ending
	// in "/", is not doubled.
	if (destinationLocation.equals("/"))
		destinationLocation = "";
	// E.g. root "/www/" and publish path "a/b.html" give "/www/a/" and file name "b.html".
	destinationLocation = fRootFolder + destinationLocation;

	try {
		createFolders(destinationLocation);
		this.cd(destinationLocation);
	} catch (Exception e) {
		throw new PublishException(e.getMessage(), 6);
	}
		
	try{
	
		Vector serverFiles = this.list();
		
		boolean found = false;
		Enumeration e = serverFiles.elements ();
		// Stops at the first name match; the comparison is case-sensitive.
		while ((e.hasMoreElements ()) && !found) {
			if (destinationFullName.equals(((IDirectoryItem)e.nextElement()).getName()))
				found = true;
		}
	
		if (found) {
			if (fPromptOverwrite) {
				// Answers other than the four handled ones leave both flags as they were, so the
				// previous decision is reused.
				String overwrite = super.fOverwriteCallback.queryOverwrite(publishInfo.getPublishPath());
				if (overwrite.equals("YES")) {
					fToOverwrite = true;
				}
				if (overwrite.equals("NO")) {
					fToOverwrite = false;
				}
				// ALL stops further prompts for the rest of this setup, so later existing files
				// are overwritten silently.
				if (overwrite.equals("ALL")) {
					fPromptOverwrite = false;
					fToOverwrite = true;
				}
				if (overwrite.equals("CANCEL")) {
					fPromptOverwrite = false;
					fToOverwrite = false;
					throw new PublishException(ResourceHandler.getString("cancel_export_EXC_"), 8);
				}	
			} 
			// With prompting off and overwrite false, every existing file fails with code 9 and is
			// not uploaded.
			if (!fToOverwrite) {
				throw new PublishException(ResourceHandler.getString("overwrite_existing_files_EXC_"), 9);
			}
		} 
		
		Path p = new Path(localFullName);
		String ext = p.getFileExtension();
		// Transfer mode is chosen per file from its extension, so it must be set before each put.
		if (FTPPlugin.getDefault().getFileExtensionRegistry().getFtpAsciiMode(ext)) {
			this.ascii();
		} else {
			this.binary();
		}
		
		this.put(localRelativePath, localFullName);

	} 
	catch (UserCancelledException e) {
		throw new PublishException (e.getMessage(), 8);
	}
	catch (PublishException pe) {
		throw pe;
	}
	catch (Exception e) {
		throw new PublishException(e.getMessage(), 7);
	}
	
}
/**
 * Connects and logs in to the server (directly, via socks or via a firewall)
 * and makes sure the root folder exists.
 */
public void setup(PublishServerInfo serverInfo) throws PublishException {
	// Each setup resets the overwrite choice, so an ALL or CANCEL from an earlier run does not
	// carry over.
	fPromptOverwrite = true;
	fToOverwrite = false;
	fServerInfo = serverInfo;
	super.setPassiveTransferMode(fServerInfo.getPassiveMode());
	super.setConnectionTimeout(fServerInfo.getConnectionTimeout());

	if (!serverInfo.getUseFirewall()){
		Integer serverFTPPortAsInteger = new Integer(fServerInfo.getFtpPort());
		String serverName = fServerInfo.getServerName();
		
		try {
			super.fUseSocks = false;
			this.openServer(serverName, serverFTPPortAsInteger);
			
		} catch (Exception e) {
			throw new PublishException(ResourceHandler.getString("Failed_to_connect_to_the_s_ERROR_"), 2);
		}
		
		try {
			// Timeout is set only after the connection opens, since the socket exists only then;
			// the socks branch never sets it.
			super.serverSocket.setSoTimeout(fServerSocketTimeout);
			this.login(fServerInfo.getUserLogin(), fServerInfo.getPassword());
		} catch (Exception e) {
			throw new PublishException(ResourceHandler.getString("Invalid_user_name/password_EXC_"), 2);
		}
	} else {
		//using socks or firewall
		
		Integer serverFTPPortAsInteger = new Integer(fServerInfo.getFtpPort());
		if (fServerInfo.getFirewallData() == null)
			throw new PublishException(ResourceHandler.getString("connection_to_proxy_failed_EXC_"), 2);
		if (fServerInfo.getFirewallData().getUseSocks()) {
			try {
				super.fUseSocks = true;
				super.fSocksHostName = fServerInfo.getFirewallData().getSocksHostName();
				super.fSocksPort = fServerInfo.getFirewallData().getSocksPort();
				// Socks connections always force passive mode, overriding the server setting
				// applied above.
				this.setPassiveTransferMode(true);
				this.openServer(fServerInfo.getServerName(), serverFTPPortAsInteger);
			} catch (Exception e) {
				throw new PublishException(ResourceHandler.getString("connection_to_socks_failed_EXC_"), 2);
			}

			try {
				this.login(fServerInfo.getUserLogin(), fServerInfo.getPassword());
			} catch (Exception e) {
				throw new PublishException(ResourceHandler.getString("Invalid_user_name/password_EXC_"), 2);
			}
		} else {
	
			try {
				FtpFirewall firewallData = fServerInfo.getFirewallData();
				this.openServer(firewallData.getHostname(), firewallData.getPort());
				super.serverSocket.setSoTimeout(fServerSocketTimeout);
	
				//use proxy
				int serverType = firewallData.getType();
				// Types 1, 3 and 4 log in to the firewall first and then to the server; type 2
				// goes straight to the server login; any other type logs in nowhere and no error
				// is raised.
				if (serverType == 1){
					this.login(firewallData.getUserID(), firewallData.getPassword());
					this.loginPastFirewall(fServerInfo.getServerName(), fServerInfo.getUserLogin(), fServerInfo.getPassword());
				} else if (serverType == 3) {
					this.login(firewallData.getUserID(), firewallData.getPassword());
					this.loginPastFirewall2(fServerInfo.getServerName(), fServerInfo.getUserLogin(), fServerInfo.getPassword());
				} else if (serverType == 2) {
					this.loginPastFirewall2(fServerInfo.getServerName(), fServerInfo.getUserLogin(), fServerInfo.getPassword());
				} else if (serverType == 4) {
					this.login(firewallData.getUserID(), firewallData.getPassword());
					this.loginPastFirewall3(fServerInfo.getServerName(), fServerInfo.getUserLogin(), fServerInfo.getPassword());
				} 
				
			} catch (Exception e) {
				throw new PublishException(ResourceHandler.getString("connection_to_proxy_failed_EXC_"), 2);
			}      
		}
	}
	//check that ftp folder exists:
	try {
		String folderName = fServerInfo.getFtpFolder();
		folderName = folderName.replace('\\','/');
		boolean rootIndicated = false;
		// A leading slash makes the folder absolute from "/"; otherwise it is taken relative to
		// the login directory.
		if (folderName.startsWith("/")){
			rootIndicated = true;
		}
			// All leading slashes are removed, so "//a" becomes "a"; "/" alone becomes empty,
			// meaning the root itself.
			while (folderName.startsWith("/")){
				if (folderName.length()>1){
					folderName = folderName.substring(1);
				}else{
					folderName = "";
				}
		}
		
		if (!(folderName.equals("")) && !(folderName.endsWith("/"))){
			folderName = folderName + "/";
		}
		
		if (rootIndicated){
			fRootFolder = "/";
		}else{
			fRootFolder = this.pwd();
		}
		
		// E.g. pwd "/home/u" and folder "site" give "/home/u/site/"; the root folder always ends
		// with a separator when the folder is non-empty.
		if (fRootFolder.endsWith("\\") || fRootFolder.endsWith("/")){
			fRootFolder = fRootFolder + folderName;
		}else{
			fRootFolder = fRootFolder + "/" + folderName;
		}
		
	} catch (Exception e) {
		// Any failure here, including a null folder name, is reported with the login message and
		// code 4.
		throw new PublishException(ResourceHandler.getString("Invalid_user_name/password_EXC_"), 4);
	}
	
	try {
		this.createRootFolder();
	} catch (Exception e) {
		throw new PublishException(ResourceHandler.getString("Failed_to_create_or_naviga_EXC_"), 5);
	}
	
}

public void shutdown() throws PublishException {
	try {
		this.closeServer();
	} catch (Exception e) {
		throw new PublishException(e.getMessage(), 3);
	}
		
}

protected String getProgressReport(long bytesTransferred) {
	
	long percentTransferred = 100;
	IResource local = currentPublishInfo.getLocalFile();
	File localFile= local.getLocation().toFile();
	// An empty file reports 100%; the result is clamped to 0..100 because the byte count can
	// exceed the file length, e.g. after line-ending conversion in ASCII mode.
	if (localFile.length() > 0){
		percentTransferred = (100*bytesTransferred)/localFile.length();
	}
	if (percentTransferred < 0){
		percentTransferred = 0;
	} else if (percentTransferred > 100){
		percentTransferred = 100;
	}
	StringBuffer buf = new StringBuffer();
	buf.append("(");	
	buf.append(new Long(percentTransferred).toString());
	buf.append("%) ");
	IPath projectRelativePath = local.getProjectRelativePath();
	buf.append(projectRelativePath.toString());
	return buf.toString();

	
}
}
