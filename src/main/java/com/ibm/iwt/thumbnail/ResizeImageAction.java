package com.ibm.iwt.thumbnail;

/**
 * Sets the thumbnail size of the viewer; a check box, checked for the current size.
 */
public class ResizeImageAction extends ThumbnailViewerAction {
	private int size;

	public ResizeImageAction(ThumbnailViewer viewer, String label, int size, boolean checked) {
		super(viewer, label);
		this.size = size;
		// setChecked also gives the action its check box style.
		setChecked(checked);
	}

	public void run() {
		// The viewer stores the size in its settings before resizing the grid.
		viewer.setThumbnailSize(size);
	}
}
