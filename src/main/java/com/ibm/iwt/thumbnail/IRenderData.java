package com.ibm.iwt.thumbnail;

import org.eclipse.swt.graphics.ImageData;

/**
 * A rendered thumbnail; width and height are those of the original image.
 */
public interface IRenderData {
	ImageData getImageData();
	/**
	 * The original width, which can differ from the image data's width.
	 */
	int getWidth();
	int getHeight();
	String getTooltipText();
}
