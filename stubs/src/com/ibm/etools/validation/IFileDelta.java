/*
 * Stand-in for the validation framework's file delta (outside this product): a changed file
 * handed to a validator.
 */
package com.ibm.etools.validation;

public interface IFileDelta {
	int ADDED = 1;
	int CHANGED = 2;
	int DELETED = 3;

	/** The workspace path of the file. */
	String getFileName();

	int getDeltaType();
}
