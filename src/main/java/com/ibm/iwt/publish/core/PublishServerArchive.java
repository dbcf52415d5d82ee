package com.ibm.iwt.publish.core;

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
 * Represents and manages the archive of saved publishServerInfo objects
 */
public class PublishServerArchive implements Serializable {
	protected Vector fPublishServerInfos = new Vector();
	private static final int NUMBER_OF_ENTRIES = 5;
	private static final String ARCHIVE_FILE_NAME = "PubServers.ser";
	/**
	 * Adds publishServerInfo to the front of the list, keeping at most
	 * NUMBER_OF_ENTRIES entries.
	 */
	public void addPublishServerInfo(PublishServerInfo publishServerInfo) {
		// Entries are matched by server path, so a new info replaces an older one with the same
		// path.
		PublishServerInfo existingServerInfo = hasPublishServerInfo(publishServerInfo.getServerPath());
		if (existingServerInfo == null) {
			// Drops the oldest entries from the end so that after the insert at most
			// NUMBER_OF_ENTRIES remain, most recent first.
			while (fPublishServerInfos.size() >= NUMBER_OF_ENTRIES) {
				fPublishServerInfos.removeElementAt(fPublishServerInfos.size() -1);
			}
			fPublishServerInfos.insertElementAt(publishServerInfo, 0);
		}
		else {
			// Moves a known server to the front without changing the count.
			fPublishServerInfos.removeElement(existingServerInfo);
			fPublishServerInfos.insertElementAt(publishServerInfo, 0);
		}
	}
	/**
	 * Returns a vector of publishServerInfo.
	 * 
	 * @return Returns a Vector
	 */
	public Vector getPublishServerInfos() {
		// Returns the live list, so changes by the caller alter the archive itself.
		return fPublishServerInfos;
	}
	/**
	 * Returns the archived publishServerInfo object associated with the server
	 * path. If there is no such entry then null is returned.
	 * @param serverPath java.lang.String
	 * @return com.ibm.iwt.publish.api.PublishServerInfo localPublishServerInfo
	 */
	public PublishServerInfo hasPublishServerInfo(String serverPath) {
		PublishServerInfo localPublishServerInfo = null;
		for (int i = 0; i < fPublishServerInfos.size() && (localPublishServerInfo == null); i++) {
			// serverPath must not be null; the loop stops at the first match.
			if (serverPath.equals(((PublishServerInfo) fPublishServerInfos.elementAt(i)).getServerPath())) {
				localPublishServerInfo = (PublishServerInfo)fPublishServerInfos.elementAt(i);
			}
		}
		return localPublishServerInfo;
	}
	/**
	 * Loads the publishServers from the WebTools plugins working location.
	 * @throws IOException
	 */
	public void load() throws IOException {
		StringBuffer location = new StringBuffer(); 
		location.append(((Plugin)WebToolsPlugin.getWebToolsPlugin()).getStateLocation().toString())
		        .append("/")
		        .append(PublishServerArchive.ARCHIVE_FILE_NAME);
		FileInputStream fileStream = new FileInputStream(location.toString());
		ObjectInputStream objectStream = new ObjectInputStream(fileStream);
		try {
			// A ClassNotFoundException leaves the current list unchanged, and a missing file
			// surfaces as an IOException from the stream constructor.
			fPublishServerInfos = (Vector) objectStream.readObject();
		}
		catch (ClassNotFoundException e) {
		}
		// Only the file stream is closed, and not if readObject throws an IOException.
		fileStream.close();
	}
	/**
	 * Saves the PublishServerInfos in the file ARCHIVE_FILE_NAME in the WebTools plugin 
	 * working location
	 * @throws IOException
	 */
	public void save() throws IOException {
		StringBuffer location = new StringBuffer(); 
		location.append(((Plugin)WebToolsPlugin.getWebToolsPlugin()).getStateLocation().toString())
		        .append("/")
		        .append(PublishServerArchive.ARCHIVE_FILE_NAME);
		FileOutputStream fileStream = new FileOutputStream(location.toString());
		ObjectOutputStream objectStream = new ObjectOutputStream(fileStream);
		// The whole Vector is written as one object, so load must read back a Vector.
		objectStream.writeObject(fPublishServerInfos);
		objectStream.flush();
		fileStream.close();
	}
}
