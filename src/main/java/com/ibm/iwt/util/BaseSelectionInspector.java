/*
 * Default ISelectionInspector that looks only at the first element of the selection. It returns
 * that element as an IResource directly, through the element's own getAdapter, or through the
 * platform adapter manager, tried in that order.
 */
package com.ibm.iwt.util;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;

public class BaseSelectionInspector implements ISelectionInspector {
	public BaseSelectionInspector() {
		super();
	}
	
	public IResource getResourceFromSelection(IStructuredSelection selection) {
		IResource resource = null;
		// A null selection or a null first element gives null.
		if (selection != null) {
			Object context = selection.getFirstElement();
			
			if (context instanceof IResource) {
				resource = (IResource) context;
			} else if (context != null) {
				//check for adaptables
				IAdaptable adaptable = null;
				if (context instanceof IAdaptable) {
					adaptable = (IAdaptable) context;
					resource = (IResource)adaptable.getAdapter(IResource.class);
				}

				// The adapter manager is also tried for objects that are not IAdaptable, or whose
				// own getAdapter returned null.
				if (resource == null) {
					IAdapterManager adapterManager = Platform.getAdapterManager();
					if (adapterManager != null) {
						//check adapter
						if (adapterManager.hasAdapter(context, IResource.class.getName())) {
							resource = (IResource) adapterManager.getAdapter(context, IResource.class.getName());
						}
					}
				}
			}
		}
		return resource;
	}
}
