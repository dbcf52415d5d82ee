/*
 * Stand-in for the validation framework's validator type (outside this product), run by the
 * served WTP validation framework.
 */
package com.ibm.etools.validation;

public interface IValidator extends org.eclipse.wst.validation.internal.provisional.core.IValidator {
	/**
	 * Validates the changed files; fileDeltas is null when everything must be validated (a full
	 * build).
	 */
	void validate(IHelper helper, IReporter reporter, IFileDelta[] fileDeltas) throws ValidationException;
}
