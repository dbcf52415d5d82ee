package com.ibm.etools.validation.jsp;

/**
 * What the compile needs to know of a generated Java file: where its lines come from in the JSP.
 */
public interface JavaCompilationContext extends JavaContext {

	/**
	 * Records the outcome of compiling this file, as one of the status codes used by
	 * JavaCompilationResult.
	 */
	public void setCompileStatus(int status);

	/** The JSP line of a Java line; 0 when it has none, -1 when it comes from an included file. */
	public int getJava2JspLineMap(int javaLine);

	/** The included file (and its line) a Java line comes from, or null. */
	public String getJavaLineNumberToFile(int javaLine);
}
