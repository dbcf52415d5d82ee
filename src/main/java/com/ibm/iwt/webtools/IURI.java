package com.ibm.iwt.webtools;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IPath;

/**
 * A IURI represents a structured identifier of information resources.
 * <p>
 * IURI implementations represent both absolute and relative URIs.
 * A hierarchical URI has the form 
 * <i>[scheme:][//authority][path][?query][#fragment]</i>;
 * path segments are separated by the <code>SEPARATOR</code> character.
 */
public interface IURI extends Cloneable {
	/**
	 * The path segment separator character. <code>'/'</code>
	 */
	static final char SEPARATOR = '/';
	
	/**
	 * Answer a IURI whose path is the receiver's path with the given path appended.
	 */
	public IURI appendPath(String resultPath);
	/**
	 * Same as the String overload with the path given as an IPath.
	 */
	public IURI appendPath(IPath fragment);
	/**
	 * Answer a new IURI which represents the same URI as the receiver but with
	 * a trailing SEPARATOR appended to the URI.
	 */
	public IURI addTrailingSeparator();
	/**
	 * Answer a copy of the receiver.
	 */
	public Object clone();
	/**
	 * Answer a IURI which is only the leading <code>pathSegmentCount</code> segments of the receiver.
	 * @param pathSegmentCount the number of segments to compose into the IURI result.
	 */
	public IURI copyUptoPathSegment(int pathSegmentCount);
	/**
	 * Answer whether the given object represents the same URI as the receiver.
	 */
	public boolean equals(Object other);
	/**
	 * Answer the path component of the receiver as an IPath.
	 */
	public IPath getPath();
	/**
	 * Answer java.net.URL representing the receiver.
	 * @return java.net.URL representing the receiver.
	 */
	public URL toURL() throws MalformedURLException;
	/**
	 * Answer the file extension of the last segment of the path.
	 */
	public String getFileExtension();
	/**
	 * Answer whether the path ends with a SEPARATOR.
	 */
	public boolean hasTrailingSeparator() ;
	/**
	 * @return the fragment part of this IURI.
	 */
	public String getFragment();
	/**
	 * Answer whether this URI is absolute.
	 */
	public boolean isAbsolute() ;
	/**
	 * Answer whether this URI is the prefix of the given IURI.
	 * @param anotherURI The URI to test against.
	 * @return True if this is the prefix of the given URI.
	 */
	public boolean isPrefixOf(IURI anotherURI);
	/**
	 * Answer the last segment of the path.
	 */
	public String lastPathSegment();
	/**
	 * Answers a new IURI that is an absolute representation of the receiver
	 * using <code>resolvingURI</code> as its base if the receiver is
	 * a relative reference.
	 */
	public IURI makeAbsolute(IURI resolvingURI) ;
	/**
	 * Answers the path segment specified by <code>index</code>.
	 */
	public String pathSegment(int index);
	/**
	 * Answer an array containing the path segments, ordered from the leading segment
	 * in index position 0, to the last segment in the last index position.
	 * @return array of String.
	 */
	public String[] pathSegments();
	/**
	 * Answer a IURI whose path lacks the given number of leading segments.
	 */
	public IURI removeFirstPathSegments(int numberOfSegmentsToRemove);
	/**
	 * Answer a IURI whose path lacks the given number of trailing segments.
	 */
	public IURI removeLastPathSegments(int numberOfSegmentsToRemove);
	/**
	 * Answer a IURI which is the same as the receiver except that it has no
	 * trailing SEPARATOR.
	 */
	public IURI removeTrailingSeparator();
	/**
	 * Answers the URI that results from parsing the String <code>uriImage</code>
	 * as a URI-reference and resolving it against this IURI.
	 */
	public IURI resolve(String uriImage);
	/**
	 * Set the fragment identifier of the receiver.
	 */
	public void setFragment(String newFragment);
	/**
	 * Sets the authority host.
	 */
	public void setHost(String newHost);	
	/**
	 * Set the path of the receiver.
	 */
	public void setPath(IPath newPath);
	/**
	 * Set the path of the receiver.
	 */
	public void setPath(String path);
	/**
	 * Set the path prefix of the receiver.
	 */
	public void setPathPrefix(IPath newPathPrefix);
	/**
	 * Set the path prefix of the receiver.
	 */
	public void setPathPrefix(String newPathPrefix);
	/**
	 * Sets the authority port.
	 */
	public void setPort(int newPort);  
	/**
	 * Set the query string of the receiver.
	 */
	public void setQuery(String newQuery);
	/**
	 * Sets the scheme, given without the trailing colon.
	 */
	public void setScheme(String newScheme);
	/**
	 * @return IURI representing the parent of the receiver.
	 */
	public IURI getParentURI();
	/**
	 * @return IURI which is the receiver's base URI.
	 */
	public IURI getBasicURI();
	/**
	 * Answers the string representing the receiver.
	 */
	public String toString();
	/**
	 * Answer the URI scheme.
	 * @return String
	 */
	public String getScheme();
	/**
	 * @return String the host of the receiver.
	 */
	public String getHost();
	/**
	 * Returns the authority port.
	 */
	public int getPort();
	/**
	 * Returns the query string without the leading '?'.
	 */
	public String getQuery();
	/**
	 * @return IPath
	 */
	public IPath getPathPrefix();
}
