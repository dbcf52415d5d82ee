/*
 * Stand-in for the J2EE common archive's wrapped-exception type (outside this product).
 */
package com.ibm.etools.archive.exception;

public interface IArchiveWrappedException {
	/** The message of this exception and of each exception nested in it, one a line. */
	String getConcatenatedMessages();
}
