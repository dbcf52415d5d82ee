/*
 * Stand-in for the validation framework's helper type (outside this product): the object a
 * validator asks for the models it validates, by name.
 */
package com.ibm.etools.validation;

public interface IHelper {
	/** Returns the model registered under the name, computed from the arguments. */
	Object loadModel(String name, Object[] args);
}
