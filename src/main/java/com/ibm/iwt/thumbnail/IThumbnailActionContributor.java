package com.ibm.iwt.thumbnail;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;

/**
 * Contributes actions for thumbnails to the viewer's context menu and double-click.
 */
public interface IThumbnailActionContributor {
	boolean isActive();
	/**
	 * A null or disabled action makes the viewer try the next contributor.
	 */
	IAction getDefaultActionFor(FileInfo fileInfo);
	/**
	 * @param fileInfo the selected file, or null for the actions common to all files
	 */
	void contributeContextMenuFor(IMenuManager manager, FileInfo fileInfo);
}
