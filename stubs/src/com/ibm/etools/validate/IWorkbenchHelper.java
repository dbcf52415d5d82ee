/*
 * Stand-in for the validation framework's workbench helper type (outside this product).
 */
package com.ibm.etools.validate;

import com.ibm.etools.validation.IHelper;

import org.eclipse.core.resources.IProject;

public interface IWorkbenchHelper extends IHelper {
	/** The project being validated. */
	IProject getProject();
}
