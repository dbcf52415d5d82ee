/*
 * Stand-in for the J2EE navigator's resource shortcut node (outside this product): a tree
 * element that stands for a workspace resource.
 */
package com.ibm.etools.j2ee.common.ui;

import org.eclipse.core.resources.IResource;

public class ResourceShortcutNode {
	private final IResource fResource;

	public ResourceShortcutNode(IResource resource) {
		fResource = resource;
	}

	public IResource getResource() {
		return fResource;
	}
}
