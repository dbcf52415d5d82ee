/*
 * Parses a URI reference string with one regular expression into scheme, user info, host, port,
 * path, query and fragment fields, and toString rebuilds the text from those fields, writing the
 * path prefix between the authority and the path. The path operations split the path into its
 * non-empty segments, rejoin them and return a clone with the new path through copyWithPath,
 * leaving the receiver as it was; only the setters change an instance in place. equals and
 * hashCode both work on the toString text, and resolve merges a reference into a clone of this URI
 * and removes dot segments from the merged path.
 */
package com.ibm.iwt.webtools;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * An RFC 2396 URI reference: <i>[scheme:][//authority][path][?query][#fragment]</i>.
 * The path prefix, when set, is written between the authority and the path.
 */
public class URI implements IURI {

	private static final Pattern URI_PATTERN = Pattern.compile("^(([a-zA-Z][a-zA-Z0-9+.\\-]*):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?", Pattern.DOTALL); //$NON-NLS-1$

	private String fScheme;
	private String fUserInfo;
	private String fHost;
	/**
	 * -1 means no port, and toString then writes none.
	 */
	private int fPort = -1;
	/**
	 * Both path fields are never null: the setters turn null into "", and the path group always
	 * matches, if only as "".
	 */
	private String fPathPrefix = ""; //$NON-NLS-1$
	private String fPath = ""; //$NON-NLS-1$
	private String fQuery;
	private String fFragment;

	public URI(String uriImage) {
		Matcher m = URI_PATTERN.matcher(uriImage);
		m.find();
		fScheme = m.group(2);
		if (m.group(3) != null)
			setAuthority(m.group(4));
		fPath = m.group(5);
		fQuery = m.group(7);
		fFragment = m.group(9);
	}

	/**
	 * Answers the scheme of the given URI reference, or "" when it has none.
	 */
	public static String getOnlyScheme(String uriImage) {
		String scheme = new URI(uriImage).getScheme();
		return scheme == null ? "" : scheme; //$NON-NLS-1$
	}

	/**
	 * Splits at the last '@', so user info may hold '@' itself. A colon counts as the port
	 * separator only when no ']' follows it, so "[::1]" keeps its colons in the host. A port that
	 * is empty or not a number, as in "h:" or "h:x", leaves -1 and is dropped from the host.
	 */
	private void setAuthority(String authority) {
		int at = authority.lastIndexOf('@');
		if (at >= 0) {
			fUserInfo = authority.substring(0, at);
			authority = authority.substring(at + 1);
		}
		int colon = authority.lastIndexOf(':');
		if (colon >= 0 && authority.indexOf(']', colon) < 0) {
			try {
				fPort = Integer.parseInt(authority.substring(colon + 1));
			} catch (NumberFormatException e) {
				fPort = -1;
			}
			authority = authority.substring(0, colon);
		}
		fHost = authority;
	}

	private URI copyWithPath(String path) {
		// The clone is shallow, which is enough because every field is a String or an int.
		URI copy = (URI) clone();
		copy.fPath = path;
		return copy;
	}

	private String joinSegments(String[] segments, int from, int to, boolean leadingSlash, boolean trailingSlash) {
		StringBuffer b = new StringBuffer(leadingSlash ? "/" : ""); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = from; i < to; i++) {
			if (i > from)
				b.append(SEPARATOR);
			b.append(segments[i]);
		}
		// The trailing separator is added only when a segment was joined, so an empty range with a
		// leading slash gives "/" and not "//".
		if (trailingSlash && to > from)
			b.append(SEPARATOR);
		return b.toString();
	}

	private boolean isPathAbsolute() {
		return fPath.startsWith("/"); //$NON-NLS-1$
	}

	/**
	 * Leading slashes of the argument are stripped and one separator is put in between: "/a" and
	 * "//b" give "/a/b", and an empty path with a host gives "/b". Query and fragment stay.
	 */
	public IURI appendPath(String resultPath) {
		String path = fPath;
		if (path.length() > 0 && !path.endsWith("/")) //$NON-NLS-1$
			path += SEPARATOR;
		else if (path.length() == 0 && fHost != null)
			path = "/"; //$NON-NLS-1$
		while (resultPath.startsWith("/")) //$NON-NLS-1$
			resultPath = resultPath.substring(1);
		return copyWithPath(path + resultPath);
	}

	public IURI appendPath(IPath fragment) {
		return appendPath(fragment.toString());
	}

	public IURI addTrailingSeparator() {
		return hasTrailingSeparator() ? (IURI) clone() : copyWithPath(fPath + SEPARATOR);
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	/**
	 * Example: "/a/b/c?q" kept to 2 segments gives "/a/b/", with a trailing slash because segments
	 * were cut, and no query or fragment.
	 */
	public IURI copyUptoPathSegment(int pathSegmentCount) {
		String[] segments = pathSegments();
		int count = Math.min(pathSegmentCount, segments.length);
		URI copy = copyWithPath(joinSegments(segments, 0, count, isPathAbsolute(), count < segments.length || hasTrailingSeparator()));
		copy.fQuery = null;
		copy.fFragment = null;
		return copy;
	}

	public boolean equals(Object other) {
		// Comparison is by text, so a URI can equal another IURI type whose toString matches, and
		// equal URIs share a hash code.
		return other instanceof IURI && toString().equals(other.toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public IPath getPath() {
		return new Path(fPath);
	}

	public URL toURL() throws MalformedURLException {
		return new URL(toString());
	}

	public String getFileExtension() {
		// "/x/f.tar.gz" gives "gz"; "/x/dir/" and "/x/README" give null.
		String last = hasTrailingSeparator() ? null : lastPathSegment();
		if (last == null)
			return null;
		int dot = last.lastIndexOf('.');
		return dot < 0 ? null : last.substring(dot + 1);
	}

	public boolean hasTrailingSeparator() {
		return fPath.endsWith("/"); //$NON-NLS-1$
	}

	public String getFragment() {
		return fFragment;
	}

	public boolean isAbsolute() {
		return fScheme != null;
	}

	public boolean isPrefixOf(IURI anotherURI) {
		// Scheme and host match ignoring case and the port exactly; user info, query and fragment
		// are not compared. The paths are compared as plain text, so "/ab" is a prefix of "/abc".
		if (!equalsIgnoreCase(fScheme, anotherURI.getScheme()) || !equalsIgnoreCase(fHost, anotherURI.getHost()) || fPort != anotherURI.getPort())
			return false;
		String other = anotherURI.getPathPrefix().toString() + anotherURI.getPath().toString();
		return other.startsWith(fPathPrefix + fPath);
	}

	private static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public String lastPathSegment() {
		String[] segments = pathSegments();
		return segments.length == 0 ? null : segments[segments.length - 1];
	}

	public IURI makeAbsolute(IURI resolvingURI) {
		return isAbsolute() ? (IURI) clone() : resolvingURI.resolve(toString());
	}

	public String pathSegment(int index) {
		return pathSegments()[index];
	}

	public String[] pathSegments() {
		ArrayList list = new ArrayList();
		// Empty parts from leading, trailing or doubled slashes are dropped: "/a//b/" gives [a,
		// b]. pathSegment throws for an index outside this array.
		String[] parts = fPath.split("/"); //$NON-NLS-1$
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].length() > 0)
				list.add(parts[i]);
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	public IURI removeFirstPathSegments(int numberOfSegmentsToRemove) {
		String[] segments = pathSegments();
		int from = Math.min(numberOfSegmentsToRemove, segments.length);
		// The result is relative: "/a/b/c/" without 1 segment gives "b/c/", keeping query and
		// fragment.
		return copyWithPath(joinSegments(segments, from, segments.length, false, hasTrailingSeparator()));
	}

	public IURI removeLastPathSegments(int numberOfSegmentsToRemove) {
		String[] segments = pathSegments();
		int to = Math.max(0, segments.length - numberOfSegmentsToRemove);
		// "/a/b/c" without 1 segment gives "/a/b"; removing every segment of an absolute path
		// leaves "/".
		URI copy = copyWithPath(joinSegments(segments, 0, to, isPathAbsolute(), false));
		copy.fQuery = null;
		copy.fFragment = null;
		return copy;
	}

	public IURI removeTrailingSeparator() {
		String path = fPath;
		// Stops at one character, so a root "/" is not emptied.
		while (path.length() > 1 && path.endsWith("/")) //$NON-NLS-1$
			path = path.substring(0, path.length() - 1);
		return copyWithPath(path);
	}

	/**
	 * Resolves the reference as RFC 2396 section 5.2 does, removing "." and ".." segments.
	 */
	public IURI resolve(String uriImage) {
		URI ref = new URI(uriImage);
		// A reference with a scheme is returned as parsed, without removing dot segments.
		if (ref.fScheme != null)
			return ref;
		URI result = (URI) clone();
		// The fragment always comes from the reference, so a reference without one clears it.
		result.fFragment = ref.fFragment;
		if (ref.fHost != null) {
			result.fUserInfo = ref.fUserInfo;
			result.fHost = ref.fHost;
			result.fPort = ref.fPort;
			result.fPath = removeDotSegments(ref.fPath);
			result.fQuery = ref.fQuery;
		} else if (ref.fPath.length() == 0) {
			if (ref.fQuery != null)
				result.fQuery = ref.fQuery;
		} else {
			String path;
			if (ref.fPath.startsWith("/")) //$NON-NLS-1$
				path = ref.fPath;
			else if (fPath.length() == 0 && fHost != null)
				path = "/" + ref.fPath; //$NON-NLS-1$
			else
				path = fPath.substring(0, fPath.lastIndexOf('/') + 1) + ref.fPath;
			result.fPath = removeDotSegments(path);
			result.fQuery = ref.fQuery;
		}
		return result;
	}

	private static String removeDotSegments(String path) {
		boolean leading = path.startsWith("/"); //$NON-NLS-1$
		// The limit of -1 keeps a trailing empty part, so a trailing slash survives, while empty
		// parts elsewhere are dropped, collapsing "//".
		String[] parts = path.split("/", -1); //$NON-NLS-1$
		ArrayList out = new ArrayList();
		for (int i = 0; i < parts.length; i++) {
			String s = parts[i];
			boolean last = i == parts.length - 1;
			if (s.equals(".") || (s.length() == 0 && !last)) { //$NON-NLS-1$
				if (last)
					out.add(""); //$NON-NLS-1$
			} else if (s.equals("..")) { //$NON-NLS-1$
				// ".." removes the previous segment unless there is none or it is ".." as well; an
				// unmatched ".." stays in a relative path and is dropped from an absolute one. A
				// final "." or ".." adds an empty part so the result ends in "/": "/a/b/.." gives
				// "/a/".
				if (!out.isEmpty() && !out.get(out.size() - 1).equals("..")) //$NON-NLS-1$
					out.remove(out.size() - 1);
				else if (!leading)
					out.add(s);
				if (last)
					out.add(""); //$NON-NLS-1$
			} else
				out.add(s);
		}
		StringBuffer b = new StringBuffer(leading ? "/" : ""); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < out.size(); i++) {
			if (i > 0)
				b.append(SEPARATOR);
			b.append(out.get(i));
		}
		return b.toString();
	}

	public void setFragment(String newFragment) {
		fFragment = newFragment;
	}

	public void setHost(String newHost) {
		fHost = newHost;
	}

	public void setPath(IPath newPath) {
		setPath(newPath.toString());
	}

	public void setPath(String path) {
		fPath = path == null ? "" : path; //$NON-NLS-1$
	}

	public void setPathPrefix(IPath newPathPrefix) {
		setPathPrefix(newPathPrefix == null ? null : newPathPrefix.toString());
	}

	public void setPathPrefix(String newPathPrefix) {
		fPathPrefix = newPathPrefix == null ? "" : newPathPrefix; //$NON-NLS-1$
	}

	public void setPort(int newPort) {
		fPort = newPort;
	}

	public void setQuery(String newQuery) {
		fQuery = newQuery;
	}

	public void setScheme(String newScheme) {
		fScheme = newScheme;
	}

	public IURI getParentURI() {
		IURI parent = removeTrailingSeparator().removeLastPathSegments(1);
		// "/a/b/" gives "/a/"; a relative single segment "a" gives "" rather than "/". Query and
		// fragment are dropped by removeLastPathSegments.
		return parent.pathSegments().length == 0 && !isPathAbsolute() ? parent : parent.addTrailingSeparator();
	}

	public IURI getBasicURI() {
		URI basic = (URI) clone();
		basic.fQuery = null;
		basic.fFragment = null;
		return basic;
	}

	public String toString() {
		StringBuffer b = new StringBuffer();
		if (fScheme != null)
			b.append(fScheme).append(':');
		// "//" is written whenever the host is not null, even when it is empty.
		if (fHost != null) {
			b.append("//"); //$NON-NLS-1$
			if (fUserInfo != null)
				b.append(fUserInfo).append('@');
			b.append(fHost);
			if (fPort != -1)
				b.append(':').append(fPort);
		}
		b.append(fPathPrefix).append(fPath);
		if (fQuery != null)
			b.append('?').append(fQuery);
		if (fFragment != null)
			b.append('#').append(fFragment);
		return b.toString();
	}

	public String getScheme() {
		return fScheme;
	}

	public String getHost() {
		return fHost;
	}

	public int getPort() {
		return fPort;
	}

	public String getQuery() {
		return fQuery;
	}

	public IPath getPathPrefix() {
		return new Path(fPathPrefix);
	}
}
