/*
 * Stand-in for the validation framework's failure of a validator (outside this product).
 */
package com.ibm.etools.validation;

public class ValidationException extends org.eclipse.wst.validation.internal.core.ValidationException {
	public ValidationException(Message message, Throwable cause) {
		super(message, cause);
	}
}
