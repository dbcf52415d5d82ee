package com.ibm.etools.validation.jsp;

/**
 * One problem of the compile of a generated Java file, at a Java line (or, once mapped, a JSP
 * line). Status codes are those of JspValidationConstants: Success, Failed, Warnings,
 * RunTimeError.
 */
public class JavaCompilationResult extends RuntimeException {
	private int status;
	private int javaLine;
	private JavaCompilationContext context;

	public JavaCompilationResult(int status, JavaCompilationContext context, String message) {
		this(status, 0, context, message);
	}

	public JavaCompilationResult(int status, int javaLine, JavaCompilationContext context, String message) {
		super(message);
		this.status = status;
		this.javaLine = javaLine;
		this.context = context;
	}

	public int getJavaStatusCode() {
		return status;
	}

	public JavaCompilationContext getJavaContext() {
		return context;
	}

	public int getJavaLineNo() {
		return javaLine;
	}

	/**
	 * JspValidator overwrites this with the mapped JSP line, or with a negated value when none is
	 * found, before reporting.
	 */
	public void setJavaLineNo(int line) {
		javaLine = line;
	}
}
