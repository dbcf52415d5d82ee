package com.ibm.iwt.thumbnail;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Control;

/**
 * Makes the thumbnail of a file; a limit of zero or less means no limit on that side.
 */
public interface IRenderer {
	/**
	 * Calling with both limits at -1, as the original size view does, sets no bound.
	 */
	IRenderData getRenderData(FileInfo fileInfo, int maxWidth, int maxHeight, Window window);
	IRenderData getRenderData(FileInfo fileInfo, int maxWidth, int maxHeight, Control control);
	String getLabel(FileInfo fileInfo);
	boolean isDisposeable();
}
