package com.ibm.iwt.util;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Converter for absolute path and relative path.
 * <p>
 * An absolute path is a path specified with a leading slash (/).
 * A relative path is a path without leading slash.
 * @see IPath
 */
public class PathConverter {

	/**
	 * Constructs <code>PathConveter</code>.
	 */
	public PathConverter() {
	}

	/**
	 * Converts raw path to absolute path.
	 */
	public static String toAbsolutePath(String rawPath) {

		// Normalize path.
		if (rawPath != null && rawPath.length() > 0) {
			// Only non-empty input is normalized through Path; null and "" are returned unchanged.
			// Example: "a/b" becomes "/a/b".
			IPath tempPath = new Path(rawPath);
			return tempPath.makeAbsolute().toString();
		}
		return rawPath;
	}

	/**
	 * Converts raw path to relative path.
	 */
	public static String toRelativePath(String rawPath) {

		// Normalize path.
		if (rawPath == null) {
			return null;
		}
		// Strips exactly one leading separator, with no normalization, so "//a" becomes "/a" and
		// "a" is returned unchanged.
		if (rawPath.startsWith(String.valueOf(IPath.SEPARATOR))) {
			return rawPath.substring((String.valueOf(IPath.SEPARATOR)).length());
		} else {
			return rawPath;
		}
	}

}
