/*
 * An action whose run asks its ThumbnailViewer to open the system editor.
 */
package com.ibm.iwt.thumbnail;

public class OpenSystemEditorAction extends ThumbnailViewerAction {

	public OpenSystemEditorAction(ThumbnailViewer viewer, String label) {
		super(viewer, label);
	}
	
	public void run() {
		super.viewer.openSystemEditor();
	}
}
