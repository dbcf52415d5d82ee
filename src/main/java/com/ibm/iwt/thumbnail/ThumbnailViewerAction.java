package com.ibm.iwt.thumbnail;

import org.eclipse.jface.action.Action;

/**
 * Base of the actions that work on a thumbnail viewer.
 */
public class ThumbnailViewerAction extends Action {
	/**
	 * Set once by the constructor; subclasses act on this viewer.
	 */
	protected ThumbnailViewer viewer;

	public ThumbnailViewerAction(ThumbnailViewer viewer, String label) {
		super(label);
		this.viewer = viewer;
	}
}
