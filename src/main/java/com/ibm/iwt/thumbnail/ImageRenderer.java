/*
 * Renders a file by decoding it as an image and, keeping its aspect ratio, scales it down when it
 * exceeds a positive width or height limit. The render data keeps the original dimensions, which
 * the tooltip reports and which ImageItem compares against to decide whether cached data is full
 * size. Any failure while loading is swallowed, leaving a null image and a tooltip that holds only
 * the file name.
 */
package com.ibm.iwt.thumbnail;

import com.ibm.iwt.thumbnail.nls.ResourceHandler;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Control;

public class ImageRenderer implements IRenderer {

	public class ImageRenderData implements IRenderData {
		ImageData image;
		int width;
		int height;
		String tooltipText;

		public ImageData getImageData() {
			return image;
		}
		public int getWidth() {
			return width;
		}
		public int getHeight() {
			return height;
		}
		public String getTooltipText() {
			return tooltipText;
		}
	}

	private IRenderData getRenderData(
		FileInfo fileInfo,
		int maxWidth,
		int maxHeight) {
		ImageRenderData renderData = new ImageRenderData();
		try {
			ImageDescriptor desc = ImageDescriptor.createFromFile(null, fileInfo.toString());
			if (desc != null) {
				ImageData image = desc.getImageData();
				renderData.width = image.width;
				renderData.height = image.height;
				// A limit of zero or less means no limit in that direction.
				if ((maxWidth > 0 && maxWidth < image.width)
					|| (maxHeight > 0 && maxHeight < image.height)) {
					int thumbWidth = maxWidth;
					int thumbHeight = maxHeight;
					float iRat = (float) image.width / (float) image.height;
					float tRat = (float) thumbWidth / (float) thumbHeight;
					// The side whose ratio is relatively larger is held to its limit. For example,
					// a 400x200 image fitted into 100x100 has a ratio of 2.0 against 1.0, so width
					// stays 100 and height becomes 50.
					if (iRat > tRat) {
						thumbHeight = (int) (thumbWidth * ((float) image.height / (float) image.width));
					} else {
						thumbWidth = (int) (thumbHeight * ((float) image.width / (float) image.height));
					}
					// Prevent thumbWidth or thumbHeight from being exactly zero
					if (thumbWidth < 1)
						thumbWidth = 1;
					if (thumbHeight < 1)
						thumbHeight = 1;
					renderData.image = image.scaledTo(thumbWidth, thumbHeight);					
				} else {
					renderData.image = image;
				}
			}
		}
		catch (Throwable t) {
			// just catch any exception.
		}
		// The localized size tooltip receives the name and the original, unscaled width and
		// height.
		if (renderData.image != null) {
			String[] values = {getLabel(fileInfo), Integer.toString(renderData.width), Integer.toString(renderData.height)};
			renderData.tooltipText = ResourceHandler.getString("_Image_Size_", values);
		} else
			renderData.tooltipText = getLabel(fileInfo);
		return renderData;
	}

	public IRenderData getRenderData(
		FileInfo fileInfo,
		int maxWidth,
		int maxHeight,
		Window window) {
		return getRenderData(fileInfo, maxWidth, maxHeight);
	}

	public IRenderData getRenderData(FileInfo info, int maxWidth, int maxHeight, Control control) {
		return getRenderData(info, maxWidth, maxHeight);
	}
	public String getLabel(FileInfo fileInfo) {
		return fileInfo.getLocation().lastSegment();
	}
	/**
	 * Returning true lets ImageItem.isContentsVisible report loaded images from this renderer as
	 * visible.
	 */
	public boolean isDisposeable() {
		return true;
	}
}
