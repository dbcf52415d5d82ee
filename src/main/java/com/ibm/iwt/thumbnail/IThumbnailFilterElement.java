package com.ibm.iwt.thumbnail;

/**
 * Describes a thumbnail filter contribution: its id, its extension list and its combo text.
 */
public interface IThumbnailFilterElement {
	String getID();
	String[] getFilter();
	/**
	 * The viewer finds a combo entry by this text, so it should be unique.
	 */
	String getComboText();
}
