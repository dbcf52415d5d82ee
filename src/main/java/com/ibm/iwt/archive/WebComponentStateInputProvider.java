/*
 * Supplies validate-edit state for one web component: it is never dirty, has no EMF resources, and
 * has its web deployment descriptor as its only non-resource file. The component is fixed at
 * construction. Each call to getNonResourceFiles opens a short-lived read-only edit model on that
 * component to find the descriptor. No validate state is kept between calls.
 */
package com.ibm.iwt.archive;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jst.j2ee.web.componentcore.util.WebArtifactEdit;
import org.eclipse.wst.common.componentcore.internal.util.ComponentUtilities;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.internal.emfworkbench.validateedit.ResourceStateInputProvider;

public class WebComponentStateInputProvider implements ResourceStateInputProvider {

	/**
	 * The component whose deployment descriptor is looked up; set once by the constructor and read
	 * on every getNonResourceFiles call.
	 */
	protected IVirtualComponent fComponent;
	
	public WebComponentStateInputProvider(IVirtualComponent component) {
		this.fComponent = component;
	}

	/*
	 * @see ResourceStateInputProvider#isDirty()
	 */
	public boolean isDirty() {
		return false;
	}

	/*
	 * @see ResourceStateInputProvider#getResources()
	 */
	public List getResources() {
		return Collections.EMPTY_LIST;
	}

	/*
	 * @see ResourceStateInputProvider#getNonResourceFiles()
	 */
	public List getNonResourceFiles() {
		// Returns a list of zero or one file. The edit model's descriptor path is resolved to a
		// file inside the component, and the model is disposed after that lookup. A null edit
		// model, a null file or any exception gives an empty list rather than an error.
		List returnList = new LinkedList();
		IFile webxmlFile = null;

		try {
			WebArtifactEdit readOnlyEditModel = WebArtifactEdit.getWebArtifactEditForRead(fComponent);
			if (readOnlyEditModel != null) {
				IPath path = readOnlyEditModel.getDeploymentDescriptorPath();
				webxmlFile = ComponentUtilities.findFile(fComponent, path);
				readOnlyEditModel.dispose();
			}
		} catch (Exception e) {
			// ignore this
		}
		
		if (webxmlFile != null) {
			returnList.add(webxmlFile);
		}
		
		return returnList;
	}

	/*
	 * @see ResourceStateInputProvider#getNonResourceInconsistentFiles()
	 */
	public List getNonResourceInconsistentFiles() {
		// Returns null rather than an empty list, so a caller must check for null before using the
		// result.
		return null;
	}

	/*
	 * @see ResourceStateInputProvider#cacheNonResourceValidateState(List)
	 */
	public void cacheNonResourceValidateState(List states) {
	}

}
