package com.ibm.etools.validation.jsp;

import java.io.File;

/**
 * What the translator needs to know of a JSP: its file, its workspace name, the class to
 * generate and its character set.
 */
public interface JspTranslationContext extends JavaContext {

	/**
	 * The JSP file on disk; getEncoding reads its page directive when no character set is given.
	 */
	public File getJspSource();

	/** The workspace path of the JSP. */
	public String getSourceJspName();

	public String getClassName();

	/** The character set of the JSP, or null when the page says it itself. */
	public String getCharSet();
}
