/*
 * Stand-in for the J2EE common archive's failure to open an archive (outside this product).
 */
package com.ibm.etools.archive.exception;

public class OpenFailureException extends Exception implements IArchiveWrappedException {
	public OpenFailureException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getConcatenatedMessages() {
		StringBuffer result = new StringBuffer(getMessage());
		for (Throwable t = getCause(); t != null; t = t.getCause())
			if (t.getMessage() != null)
				result.append('\n').append(t.getMessage());
		return result.toString();
	}
}
