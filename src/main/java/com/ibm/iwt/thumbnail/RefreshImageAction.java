/*
 * An action whose run makes its ThumbnailViewer reload its images.
 */
package com.ibm.iwt.thumbnail;

public class RefreshImageAction extends ThumbnailViewerAction {

	public RefreshImageAction(ThumbnailViewer viewer, String label) {
		super(viewer, label);
	}
	
	public void run() {
		super.viewer.reloadImages();
	}

}
