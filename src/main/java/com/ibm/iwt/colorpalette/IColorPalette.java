package com.ibm.iwt.colorpalette;

/**
 * This is a particular color pallete to manipulate the palette itself, eg - change the label or
 * enable the palette while editing, or set the toolitem label.
 */

public interface IColorPalette {
/**
 * Enables or disables the apply button in the color palette 
 */
	public void setApplyButtonEnabled(boolean enable);

/**
 * Enables or disables the color palette 
 */
	public void setEnable(boolean enable);


/**
 * Updates the label of the color pallete acting as a toolbar item to indicate
 * the attribute being performed.
 */
	public void setTargetLabel(String label);
}
