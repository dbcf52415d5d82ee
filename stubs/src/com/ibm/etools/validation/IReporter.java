/*
 * Stand-in for the validation framework's reporter type (outside this product): it takes the
 * messages of a validator and removes them again. The served WTP validation framework's
 * reporter does the work (see J2EEValidator).
 */
package com.ibm.etools.validation;

public interface IReporter extends org.eclipse.wst.validation.internal.provisional.core.IReporter {
}
