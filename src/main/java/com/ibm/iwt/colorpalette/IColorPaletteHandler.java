package com.ibm.iwt.colorpalette;

import org.eclipse.jface.action.IMenuManager;

/**
 * Target of the color palette: receives the chosen colors and
 * contributes to the palette's context menu.
 */


public interface IColorPaletteHandler {
	/**
	 * colorString is the text of the palette's color label tool item.
	 */
	public void contributeToContextMenu(IMenuManager mgr, String colorString);
	public String getBGTargetLabel();	
	public boolean getTargetLabel();
	/**
	 * Receives "#rrggbb" from setColorAttribute, or the label text from the default menu action.
	 */
	public void setColor(String str);
	public void setColorPalette(IColorPalette hrefpage);
	public void setLabels();
}
