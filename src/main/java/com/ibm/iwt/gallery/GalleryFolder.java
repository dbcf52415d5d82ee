package com.ibm.iwt.gallery;

import com.ibm.iwt.thumbnail.IPathHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.Assert;

/**
 * The model for the Gallery view.
 */
 public class GalleryFolder implements IPathHolder {
	private String id;
	private IPath[] paths = null;
	private ImageDescriptor iconDescriptor;
	private String label;
	private String category;
	private String filter;

	private List children;
	private GalleryFolder parent = null;
	/**
	 * Creates an empty folder, used as the root.
	 */
	public GalleryFolder() {
		// The empty id marks the root; GalleryLabelProvider gives no image to a folder with an
		// empty id.
		id = "";
		paths = null;
		label = "";
		iconDescriptor = null;
		filter = null;
	}
	/**
	 * Creates a folder without a thumbnail filter.
	 * 
	 * @param id an id
	 * @param paths the folder paths
	 * @param iconDescriptor a specified icon
	 * @param label a folder label
	 */
	public GalleryFolder(String id, IPath[] paths, ImageDescriptor iconDescriptor, String label) {
		this(id, paths, iconDescriptor, label, null);
	}
	/**
	 * Creates a folder.
	 * 
	 * @param id an id
	 * @param paths the folder paths
	 * @param iconDescriptor a specified icon
	 * @param label a folder label
	 * @param filter a string list consisting of the thumbnail file filters
	 */
	public GalleryFolder(String id, IPath[] paths, ImageDescriptor iconDescriptor, String label, String filter) {
		super();
		Assert.isNotNull(id);
		
		this.id = id;
		this.paths = paths;
		// Without a label the last segment of the first path is used, e.g. paths {plugin/clip,
		// plugin/photos} give "clip"; with no paths the label is "".
		this.label = label != null ? label : ((paths != null && paths.length > 0) ? paths[0].lastSegment() : "");
		this.iconDescriptor = iconDescriptor;
		this.filter = filter;
	}
	/**
	 * Adds a child and makes this folder its parent if it is a folder.
	 */
	public void add(Object obj) {
		// The child list is created only on the first add, so getChildren and hasChildren treat
		// null as no children.
		if (children == null) {
			children = new ArrayList();
		}
		children.add(obj);
		// Only folder children get a back-link to this folder; other objects are added without a
		// parent.
		if (obj instanceof GalleryFolder)
			((GalleryFolder) obj).setParent(this);
	}
	/**
	 * Searches the descendants for a folder with the given id.
	 * 
	 * @param id an id
	 * @return a GalleryFolder
	 */
	public GalleryFolder find(String id) {
		if (children == null) {
			return null;
		}
		
		Iterator iterator = children.iterator();
		while (iterator.hasNext()) {
			// Searches depth first in insertion order and expects every child to be a
			// GalleryFolder; if ids repeat, the first match found wins.
			GalleryFolder folder = (GalleryFolder) iterator.next();
			if (folder.getID().equals(id))
				return folder;
			else {
				folder = folder.find(id);
				if (folder != null)
					return folder;
			}
		}
		return null;
	}
	/**
	 * 
	 * @return a String
	 */
	public String getCategory() {
		return category;
	}
	/**
	 * 
	 * @return an Object[]
	 */
	public Object[] getChildren() {
		// Returns a new array, so changing it does not change the child list.
		return children != null ? children.toArray() : new Object[0];
	}
	/**
	 * Return a list consisting of the thumbnail file filter.
	 * 
	 * @return a String
	 */
	public String getFilter() {
		return filter;
	}
	/**
	 * 
	 * @return an ImageDescriptor
	 */
	public ImageDescriptor getIconDescriptor() {
		return iconDescriptor;
	}
	/**
	 * 
	 * @return an id
	 */
	public String getID() {
		return id;
	}
	/**
	 * 
	 * @return a label
	 */
	public String getLabel() {
		return label;
	}
	/**
	 * 
	 * @return a GalleryFolder
	 */
	public GalleryFolder getParent() {
		return parent;
	}
	/**
	 * 
	 * @return a path
	 */
	public IPath[] getPath() {
		return paths;
	}
	/**
	 * 
	 * @return a boolean
	 */
	public boolean hasChildren() {
		return children != null && children.size() > 0;
	}
	
	/**
	 * Returns whether this folder has no path.
	 * 
	 * @return a boolean
	 */
	public boolean isEmpty() {
		// A folder with no paths counts as empty even when it has children.
		return (paths == null || paths.length == 0);
	}
	/**
	 * 
	 * @param category a category
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	/**
	 * 
	 * @param parent a parent
	 */
	public void setParent(GalleryFolder parent) {
		this.parent = parent;
	}
}
