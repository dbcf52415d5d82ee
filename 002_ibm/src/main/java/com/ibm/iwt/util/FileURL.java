package com.ibm.iwt.util;

import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Takes a string (supposedly) in Unix format and determines if it is a file URL.
 * Unlike the java.net.URL class, it in no way attempts to be connected to the filesystem.
 */
public class FileURL {
	private static final String FILEURLSCHEME = "file"; //$NON-NLS-1$
	private static final String URLCOLON = ":"; //$NON-NLS-1$
	private static final String FILEURLPREFIX = FILEURLSCHEME + URLCOLON + "//"; //$NON-NLS-1$
	private static final String URLSEPARATOR = "/"; //$NON-NLS-1$

	private IPath path = null;
	// can be null
	private String host = null;

	/**
	 * Accepts only URIs whose scheme is "file" in any case; a syntax error or another scheme
	 * throws InvalidURLException.
	 */
	public FileURL(String url) throws InvalidURLException {
		URI uri = null;
		try {
			uri = new URI(url);
		} catch (java.net.URISyntaxException e) {
			throw new InvalidURLException(e.getMessage());
		}
		String scheme = uri.getScheme();
		if (scheme == null || scheme.compareToIgnoreCase(FILEURLSCHEME) != 0) {
			throw new InvalidURLException(url);
		}
		host = uri.getHost(); // Please note, this will be null if url is relative
		setPath(new Path(uri.getPath()));
	}
	
	
	public IPath getPath() {
		return path;
	}

	public static String getURL(IPath path) {

		if (path.isUNC()) {
			// UNC always starts with "//"
			// which makes a host
			return FILEURLSCHEME + URLCOLON + path.toString();
		} 

		String device = path.getDevice();
		if (device != null) {
			// Only a two-character letter-colon device counts as a drive letter.
			if ((device.length() == 2) && path.isAbsolute()) {
				char deviceLetter = device.charAt(0);
				if (Character.isLetter(deviceLetter)) {
					char deviceColon = device.charAt(1);
					if (deviceColon == ':')
						// Drive letter paths get an extra slash before the device
						return FILEURLPREFIX + URLSEPARATOR + path.toString();
				}
			}
		}
		return FILEURLPREFIX + path.toString();
	}
	
	
	public boolean isUNCFileURL() {
		// A null or empty host means the URL named no server.
		if ((host != null) && (host.length() != 0)) {
			return true;
		} else {
			return false;
		}
	}

	
	private void setPath(IPath ipath) {
		path = ipath;
		// The URI path keeps the URL slash in front of the device name,
		// so strip it from the device.
		String device = ipath.getDevice();
		if (device != null && device.length() > 0 && device.charAt(0) == '/') {
			device = device.substring(1);
			// Example: URI path "/C:/a" gives device "/C:", stored as "C:".
			path = ipath.setDevice(device);
		}
		if (isUNCFileURL() && (ipath != null)) {
			// The URI has both a host part, and a path part, so IPath will not represent
			// this as a UNC
			IPath hostPath = new Path(host);
			// Host "srv" with path "/share/a" becomes UNC "//srv/share/a"; the path is taken from
			// the raw argument, so a device fix above is dropped here.
			hostPath = hostPath.append(ipath);
			hostPath = hostPath.makeUNC(true);
			path = hostPath;
		}

	}
}
