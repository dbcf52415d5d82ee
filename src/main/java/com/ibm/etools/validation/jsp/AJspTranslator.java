package com.ibm.etools.validation.jsp;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;

/**
 * A JSP to Java translator of one project, for one JSP level (0 = JSP 1.1, 1 = JSP 1.2).
 */
public abstract class AJspTranslator {
	/**
	 * Finds pageEncoding in a page directive; [^%]*? keeps the search inside one directive. <%@
	 * page pageEncoding="UTF-8" %> gives UTF-8.
	 */
	private static final Pattern PAGE_ENCODING = Pattern.compile("<%@\\s*page\\s[^%]*?pageEncoding\\s*=\\s*[\"']([^\"']+)"); //$NON-NLS-1$
	/**
	 * contentType="text/html; charset=UTF-8" gives UTF-8; the value stops at a quote, semicolon or
	 * space.
	 */
	private static final Pattern CONTENT_TYPE_CHARSET = Pattern.compile("<%@\\s*page\\s[^%]*?contentType\\s*=\\s*[\"'][^\"']*charset\\s*=\\s*([^\"';\\s]+)"); //$NON-NLS-1$

	protected IProject project;

	public IProject getProject() {
		return project;
	}

	public abstract int getJSPLevel();

	/**
	 * Translates the JSP of the context into its Java file; a translation error is thrown.
	 */
	public abstract void translateJsp(JspTranslationContext jspContext, String classpath, Hashtable tagLibs, HashMap looseLibs, String tempDir)
		throws Exception, Throwable;

	/** Releases what the translator holds. */
	public abstract void terminateRegistry() throws Exception;

	/**
	 * The encoding of the JSP: the context's character set, else the page directive's pageEncoding
	 * or the charset of its contentType; null when none is given.
	 */
	protected String getEncoding(JspTranslationContext context) {
		if (context.getCharSet() != null)
			return context.getCharSet();
		try {
			InputStream in = new FileInputStream(context.getJspSource());
			String text;
			try {
				// ISO-8859-1 maps each byte to one char, so the directive can be matched before
				// the page's encoding is known.
				text = new String(in.readAllBytes(), "ISO-8859-1"); //$NON-NLS-1$
			} finally {
				in.close();
			}
			// pageEncoding wins over the contentType charset when both are given.
			Matcher m = PAGE_ENCODING.matcher(text);
			if (m.find())
				return m.group(1);
			m = CONTENT_TYPE_CHARSET.matcher(text);
			if (m.find())
				return m.group(1);
		} catch (Exception e) {
			// an unreadable page has no declared encoding
		}
		return null;
	}
}
