package com.ibm.etools.validation.jsp;

/**
 * A problem of the translation of a JSP, at a JSP line (0 when none is known). Status codes are
 * those of JspValidationConstants.
 */
public class JspTranslationResult extends Exception {
	private int status;
	private int jspLine;
	private JspValidationContext context;

	public JspTranslationResult(int status, JspValidationContext context, String message) {
		this(status, 0, context, message);
	}

	public JspTranslationResult(int status, int jspLine, JspValidationContext context, String message) {
		super(message);
		this.status = status;
		this.jspLine = jspLine;
		this.context = context;
	}

	public int getJspStatusCode() {
		return status;
	}

	public int getJspLineNo() {
		return jspLine;
	}

	/**
	 * The stored JspValidationContext is returned as its JspTranslationContext view.
	 */
	public JspTranslationContext getJspContext() {
		return context;
	}
}
