/*
 * Supplies gallery folder labels and icons, creating each icon on first request and caching it in
 * the plugin's image registry under the folder id.
 */
package com.ibm.iwt.gallery;

import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The label provider for the Gallery view.
 */
 public class GalleryLabelProvider extends LabelProvider {
	/**
	 * @see ILabelProvider#getImage(Object)
	 */
	public Image getImage(Object object) {
		Image image = null;
		if (object instanceof GalleryFolder) {
			GalleryFolder folder = (GalleryFolder) object;
			String id = folder.getID();
			// The root built by the no-argument constructor has an empty id, so it gets no image.
			if (id.length() == 0)
				return null;
			ImageRegistry registry = ((AbstractUIPlugin) WebToolsPlugin.getDefault()).getImageRegistry();
			image = registry.get(id);
			if (image == null) {
				ImageDescriptor id2 = folder.getIconDescriptor();
				if (id2 != null) {
					image = id2.createImage();
					// Caching under the id lets later calls reuse this image instead of creating
					// another; folders without a descriptor return null each time.
					registry.put(id, image);
				}
			}
		}
		return image;
	}
	/**
	 * @see ILabelProvider#getText(Object)
	 */
	public String getText(Object object) {
		return (object instanceof GalleryFolder) ? ((GalleryFolder) object).getLabel() : "";
	}
}
