/*
 * Stand-in for the validation framework's signal that no more messages are taken (outside this
 * product).
 */
package com.ibm.etools.validation;

public class MessageLimitException extends org.eclipse.wst.validation.internal.provisional.core.MessageLimitException {
}
