/*
 * Adapts the GalleryFolder tree to a JFace tree viewer: child, parent and has-children queries
 * delegate to GalleryFolder, and any other object is treated as a parentless leaf.
 */
package com.ibm.iwt.gallery;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The content provider for the Gallery view.
 */
public class GalleryContentProvider implements ITreeContentProvider {
	/**
	 * @see IContentProvider#dispose()
	 */
	public void dispose() {
	}
	/**
	 * @see ITreeContentProvider#getChildren(Object)
	 */
	public Object[] getChildren(Object element) {
		if (element instanceof GalleryFolder) {
			return ((GalleryFolder) element).getChildren();
		}
		// Returns an empty array, not null, for non-folder elements.
		return new Object[0];
	}
	/**
	 * @see IStructuredContentProvider#getElements(Object)
	 */
	public Object[] getElements(Object element) {
		// The viewer input, normally the root folder, is not shown itself; its children become the
		// top-level items.
		return getChildren(element);
	}
	/**
	 * @see ITreeContentProvider#getParent(Object)
	 */
	public Object getParent(Object element) {
		if (element instanceof GalleryFolder) {
			return ((GalleryFolder) element).getParent();
		}
		return null;
	}
	/**
	 * @see ITreeContentProvider#hasChildren(Object)
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof GalleryFolder) {
			return ((GalleryFolder) element).hasChildren();
		}
		return false;
	}
	/**
	 * @see IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
