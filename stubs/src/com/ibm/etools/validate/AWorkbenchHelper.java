/*
 * Stand-in for the validation framework's workbench helper base (outside this product). The
 * served WTP validation framework's WorkbenchContext does the work: registerModel names a helper
 * method for loadModel, and the marker location hooks (getResource, getLineNo, ...) are its own.
 */
package com.ibm.etools.validate;

import org.eclipse.wst.validation.internal.operations.WorkbenchContext;

public abstract class AWorkbenchHelper extends WorkbenchContext implements IWorkbenchHelper {
}
