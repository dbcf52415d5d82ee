/*
 * Stand-in for the JSP tooling's taglib record (org.eclipse.jst.jsp.core, not served): a taglib
 * that the JSP tooling's index hands out.
 */
package org.eclipse.jst.jsp.core.taglib;

public interface ITaglibRecord {
	int JAR = 1;
	int TLD = 1 << 1;
	int URL = 1 << 2;
	int TAGDIR = 1 << 3;

	int getRecordType();
}
