package com.ibm.iwt.thumbnail;

/**
 * Shows the selected thumbnail at its original size.
 */
public class ShowOriginalSizeAction extends ThumbnailViewerAction {

	public ShowOriginalSizeAction(ThumbnailViewer viewer, String label) {
		super(viewer, label);
	}

	public void run() {
		// Opens the system editor instead when the item's contents aren't visible.
		viewer.showThumbnailInOriginalSize();
	}
}
