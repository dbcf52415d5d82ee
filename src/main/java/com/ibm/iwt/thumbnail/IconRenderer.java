/*
 * Renders a file as the workbench editor icon registered for its name instead of as its contents,
 * with the file's last path segment as the tooltip. Both public getRenderData overloads ignore the
 * window or control and the size limits, and delegate to one private builder. Because
 * isDisposeable returns false, ImageItem.isContentsVisible never reports items using this renderer
 * as visible.
 */
package com.ibm.iwt.thumbnail;

import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class IconRenderer implements IRenderer {

	public class IconRenderData implements IRenderData {

		ImageData icon;
		String tooltipText;
		
		public ImageData getImageData() { return icon; }
		/**
		 * If no descriptor was found, icon stays null, so getWidth and getHeight then throw
		 * NullPointerException.
		 */
		public int getWidth() { return icon.width; }
		public int getHeight() { return icon.height; }
		public String getTooltipText() { 
			return tooltipText;
		}
	}

	private IRenderData getRenderData(FileInfo fileInfo, int maxWidth, int maxHeight) {
		IconRenderData renderData = new IconRenderData();
		renderData.tooltipText = getLabel(fileInfo);
		
		// get the editor image descriptor for the file
		ImageDescriptor image = ((AbstractUIPlugin) WebToolsPlugin.getDefault()).getWorkbench().getEditorRegistry().getImageDescriptor(fileInfo.toString());
		if(image != null){
			renderData.icon = image.getImageData();
		}
		
		return renderData;
	}

	public IRenderData getRenderData(FileInfo fileInfo, int maxWidth, int maxHeight, Window window) {
		return getRenderData(fileInfo, maxWidth, maxHeight);
	}

	public IRenderData getRenderData(FileInfo fileInfo, int maxWidth, int maxHeight, Control control) {
		return getRenderData(fileInfo, maxWidth, maxHeight);
	}

	public String getLabel(FileInfo fileInfo) {
		return fileInfo.getLocation().lastSegment();
	}

	public boolean isDisposeable() {
		return false;
	}

}
