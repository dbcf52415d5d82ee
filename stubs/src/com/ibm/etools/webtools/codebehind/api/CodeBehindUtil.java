/*
 * Stand-in for the page code-behind support (com.ibm.etools.webtools.codebehind), outside this
 * product: a page names its code-behind in a comment such as
 * <%-- jsf:codeBehind language="java" location="/src/pagecode/Page.java" --%>.
 */
package com.ibm.etools.webtools.codebehind.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.wst.xml.core.internal.provisional.document.IDOMDocument;

public class CodeBehindUtil {
	private static final Pattern CODE_BEHIND = Pattern.compile("codeBehind\\s+language\\s*=\\s*\"([^\"]*)\""); //$NON-NLS-1$

	/** The language of the page's code-behind, or null when the page names none. */
	public static String getCodebehindLanguage(IDOMDocument document) {
		Matcher m = CODE_BEHIND.matcher(document.getModel().getStructuredDocument().get());
		return m.find() ? m.group(1) : null;
	}
}
