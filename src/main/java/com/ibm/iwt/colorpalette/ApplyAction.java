/*
 * Runs by asking the palette's viewer to apply its colour attribute; while the palette has no
 * viewer, nothing happens.
 */
package com.ibm.iwt.colorpalette;

class ApplyAction extends ColorPaletteAction {

	public ApplyAction(ColorPalette taskList, String id) {
		super(taskList, "", id);
	}

	private void apply() {
		ColorPalette tlist = getTaskList();
		if(tlist.fViewer != null)
			tlist.fViewer.setColorAttribute();
	}

	public void run() {
		apply();
	}
	
}
