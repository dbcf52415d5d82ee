/*
 * Stand-in for the links collection's links model (outside this product): the text of one page
 * or style sheet with its links (link attributes of HTML and JSP tags, CSS url(...) and @import),
 * which can be rewritten in place and written back.
 */
package com.ibm.etools.linkscollection.linksmodel;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

import com.ibm.etools.linkscollection.collection.LinkCollector;

public class LinksModel {

	private static final String[] LINK_ATTRIBUTES = { "href", "src", "action", "background", "cite", "longdesc", "usemap", "codebase", "data", "lowsrc", "dynsrc", "formaction", "poster" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
	private static final String INCLUDE_DIRECTIVE = "%@include"; //$NON-NLS-1$
	private static final Pattern CSS_LINK = Pattern.compile("url\\(\\s*(?:\"([^\"]*)\"|'([^']*)'|([^)\"']*?))\\s*\\)|@import\\s+(?:\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	private String fContent;
	private final String fCharset;
	private final boolean fCSS;
	final String fBaseURL;
	final String fLocation;
	final IProject fProject;
	final String fDocRoot;
	final String fContextRoot;
	private Vector fLinks;

	/**
	 * @param baseURL the remote URL of a fetched page, which its links resolve against; null for a
	 *   local file, whose links resolve against location and the project's document root
	 * @param location the absolute file-system path of the page
	 */
	public LinksModel(String content, String charset, String baseURL, String location, IProject project, boolean css) {
		fContent = content;
		fCharset = charset;
		fBaseURL = baseURL;
		fLocation = location;
		fProject = project;
		fCSS = css;
		IContainer root = project == null ? null : LinkCollector.getDocumentRoot(project);
		fDocRoot = root == null || root.getLocation() == null ? null : root.getLocation().addTrailingSeparator().toString();
		fContextRoot = project == null ? null : LinkCollector.getContextRoot(project);
		parse();
	}

	public int getNumberOfLinks() {
		return fLinks.size();
	}

	/** The links in the order they appear in the text. */
	public Enumeration getLinks() {
		return fLinks.elements();
	}

	/** Puts the links changed with Link.setFullRawLink into the text and reads the links again. */
	public void update() {
		StringBuffer text = new StringBuffer(fContent);
		for (int i = fLinks.size() - 1; i >= 0; i--) {
			Link link = (Link) fLinks.elementAt(i);
			if (link.fNewValue != null)
				text.replace(link.fStart, link.fEnd, link.fNewValue);
		}
		fContent = text.toString();
		parse();
	}

	/** Writes the text to the file in the charset it was read with. */
	public void write(IFile file) throws CoreException {
		byte[] bytes;
		try {
			bytes = fContent.getBytes(fCharset);
		} catch (UnsupportedEncodingException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.etools.linksmanagement", 0, e.getMessage(), e)); //$NON-NLS-1$
		}
		if (file.exists())
			file.setContents(new ByteArrayInputStream(bytes), true, true, null);
		else
			file.create(new ByteArrayInputStream(bytes), true, null);
	}

	private void parse() {
		fLinks = new Vector();
		if (fCSS)
			parseCSS(0, fContent.length());
		else
			parseMarkup();
	}

	private void addLink(int start, int end) {
		fLinks.addElement(new Link(this, start, end, fContent.substring(start, end)));
	}

	private void parseCSS(int from, int to) {
		Matcher m = CSS_LINK.matcher(fContent);
		m.region(from, to);
		while (m.find()) {
			for (int g = 1; g <= 5; g++) {
				if (m.group(g) != null) {
					addLink(m.start(g), m.end(g));
					break;
				}
			}
		}
	}

	private void parseMarkup() {
		String c = fContent;
		int len = c.length();
		int i = 0;
		while ((i = c.indexOf('<', i)) >= 0) {
			if (c.startsWith("<!--", i)) { //$NON-NLS-1$
				i = skipPast(c, "-->", i + 4); //$NON-NLS-1$
			} else if (c.startsWith("<%", i)) { //$NON-NLS-1$
				int end = skipPast(c, "%>", i + 2); //$NON-NLS-1$
				if (c.startsWith("<%@", i)) { //$NON-NLS-1$
					int j = skipWhitespace(c, i + 3);
					if (c.regionMatches(true, j, "include", 0, 7)) //$NON-NLS-1$
						parseAttributes(j + 7, end, INCLUDE_DIRECTIVE);
				}
				i = end;
			} else {
				int j = i + 1;
				while (j < len && (Character.isLetterOrDigit(c.charAt(j)) || ":-_.".indexOf(c.charAt(j)) >= 0)) //$NON-NLS-1$
					j++;
				if (j == i + 1 || !Character.isLetter(c.charAt(i + 1))) {
					i++;
					continue;
				}
				String tag = c.substring(i + 1, j).toLowerCase();
				i = parseAttributes(j, len, tag);
				if (tag.equals("style") || tag.equals("script")) { //$NON-NLS-1$ //$NON-NLS-2$
					int end = indexOfIgnoreCase(c, "</" + tag, i); //$NON-NLS-1$
					if (end < 0)
						end = len;
					if (tag.equals("style")) //$NON-NLS-1$
						parseCSS(i, end);
					i = end;
				}
			}
		}
	}

	/** Reads the attributes of a tag up to its '>' and answers the index after it. */
	private int parseAttributes(int j, int limit, String tag) {
		String c = fContent;
		while (j < limit) {
			char ch = c.charAt(j);
			if (ch == '>')
				return j + 1;
			if (Character.isWhitespace(ch) || ch == '/' || ch == '=') {
				j++;
				continue;
			}
			int nameStart = j;
			while (j < limit && !Character.isWhitespace(c.charAt(j)) && "=>/".indexOf(c.charAt(j)) < 0) //$NON-NLS-1$
				j++;
			String name = c.substring(nameStart, j).toLowerCase();
			int k = skipWhitespace(c, j);
			if (k >= limit || c.charAt(k) != '=') {
				j = k;
				continue;
			}
			k = skipWhitespace(c, k + 1);
			int valueStart, valueEnd;
			if (k < limit && (c.charAt(k) == '"' || c.charAt(k) == '\'')) {
				valueStart = k + 1;
				valueEnd = c.indexOf(c.charAt(k), valueStart);
				if (valueEnd < 0 || valueEnd > limit)
					valueEnd = limit;
				j = Math.min(limit, valueEnd + 1);
			} else {
				valueStart = valueEnd = k;
				while (valueEnd < limit && !Character.isWhitespace(c.charAt(valueEnd)) && c.charAt(valueEnd) != '>')
					valueEnd++;
				j = valueEnd;
			}
			if (isLinkAttribute(tag, name))
				addLink(valueStart, valueEnd);
			else if (name.equals("style")) //$NON-NLS-1$
				parseCSS(valueStart, valueEnd);
		}
		return limit;
	}

	private static boolean isLinkAttribute(String tag, String name) {
		if (tag == INCLUDE_DIRECTIVE)
			return name.equals("file"); //$NON-NLS-1$
		if (name.equals("page")) //$NON-NLS-1$
			return tag.startsWith("jsp:"); //$NON-NLS-1$
		for (int i = 0; i < LINK_ATTRIBUTES.length; i++) {
			if (LINK_ATTRIBUTES[i].equals(name))
				return true;
		}
		return false;
	}

	private static int skipPast(String c, String end, int from) {
		int i = c.indexOf(end, from);
		return i < 0 ? c.length() : i + end.length();
	}

	private static int skipWhitespace(String c, int i) {
		while (i < c.length() && Character.isWhitespace(c.charAt(i)))
			i++;
		return i;
	}

	private static int indexOfIgnoreCase(String c, String s, int from) {
		for (int i = from; i <= c.length() - s.length(); i++) {
			if (c.regionMatches(true, i, s, 0, s.length()))
				return i;
		}
		return -1;
	}
}
