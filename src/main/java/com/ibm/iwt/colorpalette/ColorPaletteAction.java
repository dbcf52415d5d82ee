/*
 * Base for the palette's actions: it keeps the ColorPalette it acts on, sets the id and text only
 * when they are non-null, and reaches the shell through the palette's site.
 */
package com.ibm.iwt.colorpalette;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

abstract class ColorPaletteAction extends Action {
		
	private ColorPalette colorPalette;
	
	protected ColorPaletteAction(ColorPalette taskList, String text,String id) {
		colorPalette = taskList;
		if (null != id)
			setId(id);
		if (null != text)
			setText(text);
	}
	
	protected Shell getShell() {
		return ((ColorPalette)colorPalette).getSite().getShell();
	}
	
	protected ColorPalette getTaskList() {
		return colorPalette;
	}

}
