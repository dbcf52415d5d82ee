package com.ibm.iwt.ftpexport.core;

import com.ibm.iwt.publish.api.PublishServerInfo;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import org.eclipse.core.runtime.Plugin;

/**
 * Most recently used FTP server infos, newest first, capped at NUMBER_OF_ENTRIES and persisted by
 * Java serialization.
 */
public class FtpExportServerArchive implements Serializable {
	
	/**
	 * Holds PublishServerInfo entries in most-recent-first order; load() replaces this Vector with
	 * the deserialized one.
	 */
	protected Vector fFtpExportServerInfos = new Vector();
	
	private static final int NUMBER_OF_ENTRIES = 5;
	private static final String ARCHIVE_FILE_NAME = "FtpServers.ser";
		
	public FtpExportServerArchive() {
		super();
	}
	
	/**
	 * Adds a new item to the set of Ftp creds that were used to connect to servers
	 */
	public void addFtpExportServerInfo(PublishServerInfo newProjectPath) {
		// Entries are matched by server path only, so a new info with the same path replaces the
		// old one.
		PublishServerInfo alreadyInFtpExportServerInfos = hasFtpExportServerInfo(newProjectPath.getServerPath());
		if (alreadyInFtpExportServerInfos == null) {
			// if it wasn't a duplicate, check to see if we have too many in the list
			while (fFtpExportServerInfos.size() >= NUMBER_OF_ENTRIES) {
				// Drops the oldest entries from the end so that, with the insert below, size never
				// exceeds NUMBER_OF_ENTRIES.
				fFtpExportServerInfos.removeElementAt(fFtpExportServerInfos.size() - 1);
			}
			// and then add the new one at the beginning
			fFtpExportServerInfos.insertElementAt(newProjectPath,0);
		} else {
			// if it was a duplicate, remove it and then add it back at the beginning 
			fFtpExportServerInfos.removeElement(alreadyInFtpExportServerInfos);
			// The new object is stored, not the old one, so changed credentials for the same path
			// replace the old ones and move to the front.
			fFtpExportServerInfos.insertElementAt(newProjectPath,0);
		}
	}
	
	/**
	 * returns list of server infos used
	 */
	public Vector getFtpExportServerInfos() {
		// Returns the live Vector, not a copy; changes made by callers bypass the size cap.
		return fFtpExportServerInfos;
	}
	
	/**
	 * if server path is found, returns server info, otherwise null
	 */
	public PublishServerInfo hasFtpExportServerInfo(String path) {
		PublishServerInfo returnValue = null;
		
		// Stops at the first match; path must not be null, since path.equals is called on it.
		for (int i = 0; i < fFtpExportServerInfos.size() && returnValue == null;i++) {
			if (path.equals(((PublishServerInfo) fFtpExportServerInfos.elementAt(i)).getServerPath())) {
				returnValue = (PublishServerInfo) fFtpExportServerInfos.elementAt(i);
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Load previously saved server infos
	 */
	public void load() throws IOException {
		FileInputStream istream = null;
		// The file lives in the plugin state location.
		String archivePath = ((Plugin)WebToolsPlugin.getWebToolsPlugin()).getStateLocation().toString() + "/" + ARCHIVE_FILE_NAME;
		
		istream = new FileInputStream(archivePath);
		ObjectInputStream p = new ObjectInputStream(istream);
		try {
			// If a class is missing, the exception is swallowed and the previous list is kept; a
			// missing file throws IOException before this point.
			fFtpExportServerInfos = (Vector) p.readObject();
		} catch (ClassNotFoundException e) {}
		
		
		// Not reached if readObject throws IOException, so the stream stays open in that case.
		istream.close();
	}

	
	/**
	 * Save the last (NUMBER_OF_ENTRIES) publish targets that were chosen
	 */
	public void save() throws IOException {
		FileOutputStream ostream = null;
		// Must match the path used in load() so saved entries can be read back.
		String archivePath = ((Plugin)WebToolsPlugin.getWebToolsPlugin()).getStateLocation().toString() + "/" + ARCHIVE_FILE_NAME;
		
		
		ostream = new FileOutputStream(archivePath);
		ObjectOutputStream p = new ObjectOutputStream(ostream);				
		
		p.writeObject(fFtpExportServerInfos);
		
		// Closing the underlying stream after writeObject; if writing throws, the stream is left
		// open.
		ostream.close();
	}
}
