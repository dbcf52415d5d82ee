package com.ibm.itp.wt.nature;

import com.ibm.etools.webapplication.WebApp;

import java.io.InputStream;

import org.eclipse.core.resources.IFile;

/**
 * The web.xml model of a J2EE web module, handed out by J2EEWebNatureRuntime to its readers.
 */
public class WebEditModel {
	private final IFile webXml;
	int readers;

	WebEditModel(IFile webXml) {
		this.webXml = webXml;
	}

	/** The web-app of the module's web.xml, or null when there is none or it cannot be read. */
	public WebApp getWebApp() {
		try {
			InputStream in = webXml.getContents(true);
			try {
				return new WebApp(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
