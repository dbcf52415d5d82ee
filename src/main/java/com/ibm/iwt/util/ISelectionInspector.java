/*
 * Contract for extensions that map a UI selection to a workspace resource, returning null if none.
 */
package com.ibm.iwt.util;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;

public interface ISelectionInspector {
	public IResource getResourceFromSelection(IStructuredSelection selection);
}
