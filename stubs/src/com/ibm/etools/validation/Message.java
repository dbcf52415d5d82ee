/*
 * Stand-in for the validation framework's message (outside this product); the served WTP
 * validation message it extends reads its text from the named bundle.
 */
package com.ibm.etools.validation;

public class Message extends org.eclipse.wst.validation.internal.core.Message {
	public Message(String bundleName, int severity, String id) {
		super(bundleName, severity, id);
	}
}
