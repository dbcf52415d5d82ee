package com.ibm.itp.wt.nature;

import com.ibm.etools.webapplication.WebApp;

import java.io.InputStream;

import org.eclipse.core.resources.IFile;

/**
 * The web.xml model of a J2EE web module, handed out by J2EEWebNatureRuntime to its readers.
 */
public class WebEditModel {
	private final IFile webXml;
	/**
	 * Reference count, changed only by J2EEWebNatureRuntime while it holds its lock.
	 */
	int readers;
	private WebApp webApp;

	WebEditModel(IFile webXml) {
		this.webXml = webXml;
	}

	/** The web application read from web.xml, or null when there is none or it cannot be read. */
	public synchronized WebApp getWebApp() {
		// Parsed once on first use; a missing or unreadable file leaves null, and the next call
		// tries again.
		if (webApp == null && webXml.exists()) {
			try {
				// true reads the file even if the resource is out of sync with the file system.
				InputStream in = webXml.getContents(true);
				try {
					webApp = new WebApp(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				// no model
			}
		}
		return webApp;
	}
}
