package com.ibm.iwt.util;

import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * A file URL represents a file on the local file system.
 */
public class FileURL {
	private static final String FILEURLSCHEME = "file"; //$NON-NLS-1$
	private static final String URLCOLON = ":"; //$NON-NLS-1$
	private static final String FILEURLPREFIX = "file://"; //$NON-NLS-1$
	private static final String URLSEPARATOR = "/"; //$NON-NLS-1$

	private IPath path = null;
	private String host = null;

	/**
	 * Accepts only URIs with the scheme "file" in any letter case; malformed or other schemes
	 * throw InvalidURLException.
	 */
	public FileURL(String url) throws InvalidURLException {
		URI uri = null;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			throw new InvalidURLException(e.getMessage());
		}

		String scheme = uri.getScheme();
		if (scheme == null || scheme.compareToIgnoreCase(FILEURLSCHEME) != 0) {
			throw new InvalidURLException(url);
		}
		
		host = uri.getHost();		
		// setPath relies on host already being set here to decide on UNC handling.
		if (uri.getPath() == null) {
			throw new InvalidURLException(url);
		}
		setPath(new Path(uri.getPath()));
	}

	public IPath getPath() {
		return path;
	}

	public static String getURL(IPath path) {
		if (path.isUNC())
			return FILEURLSCHEME + URLCOLON + path.toString();
		
		String device = path.getDevice();

		if (device != null && device.length() == 2 && path.isAbsolute()) {
			// Ensure device is of drive format, e.g. d:
			char first = device.charAt(0);
			if (Character.isLetter(first)) {
				char second = device.charAt(1);
				if (second == ':')
					return FILEURLPREFIX + URLSEPARATOR + path.toString();
			}
		}
		return FILEURLPREFIX + path.toString();
	}
	
	public boolean isUNCFileURL() {
		// If host is not an empty string, file url is a UNC path
		if (host != null && host.length() != 0)
			return true;
		
		return false;
	}
	
	private void setPath(IPath ipath) {
		path = ipath;
		// Strip leading slash from device if it occurs 
		String device = ipath.getDevice();
		// URI paths like "/c:/x" leave the device as "/c:", so the slash is removed to give "c:".
		if (device != null && device.length()>0 && device.charAt(0) == '/') {
			String newDevice = device.substring(1);
			path = ipath.setDevice(newDevice);
		}		 
		
		// A non-empty host turns the result into a UNC path of host plus the original path,
		// discarding the device change made just above.
		if (isUNCFileURL() && ipath != null) {
				IPath newPath = new Path(host);	
				newPath = newPath.append(ipath);
				path = newPath.makeUNC(true);
		}
	}


}
