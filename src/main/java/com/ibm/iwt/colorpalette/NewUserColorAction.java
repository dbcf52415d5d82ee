/*
 * Action that, when run, asks its palette's viewer to open a color dialog.
 */
package com.ibm.iwt.colorpalette;

class NewUserColorAction extends ColorPaletteAction {
	public NewUserColorAction(ColorPalette tasklist, String id) {
		super(tasklist, "", id);
	}
	public void run() {
		selectAndAdd();
	}
	private void selectAndAdd() {
		ColorPalette colorpalette = getTaskList();

		// With no viewer set, running the action does nothing.
		if (colorpalette.fViewer != null)
			colorpalette.fViewer.openColorDialog();
	}
}
