/*
 * Keeps the table rows in a Vector and refreshes the whole viewer after each add or remove; the
 * bulk methods refresh once, after their loop.
 */
package com.ibm.iwt.crawler.wizards.ftp;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.viewers.StructuredViewer;

/**
 * The rows of a table viewer: each change to the list is shown in the viewer at once.
 */
public class ViewerItemList
{
	private Vector fItems = new Vector();
	private StructuredViewer fViewer;

	public ViewerItemList(StructuredViewer viewer)
	{
		fViewer = viewer;
	}

	public void add(Object item)
	{
		fItems.addElement(item);
		fViewer.refresh();
	}

	public void addAll(Object[] items)
	{
		for (int i = 0; i < items.length; i++)
			fItems.addElement(items[i]);
		fViewer.refresh();
	}

	/**
	 * Removes only the first equal element, and add does not check for duplicates.
	 */
	public void remove(Object item)
	{
		fItems.removeElement(item);
		fViewer.refresh();
	}

	public void removeAll(Object[] items)
	{
		for (int i = 0; i < items.length; i++)
			fItems.removeElement(items[i]);
		fViewer.refresh();
	}

	/**
	 * Updates only this element's labels, with null meaning all properties, without reading the
	 * row list again.
	 */
	public void fireItemUpdated(Object item)
	{
		fViewer.update(item, null);
	}

	/**
	 * Returns a new array, so later changes to the list don't alter it.
	 */
	public Object[] getArray()
	{
		return fItems.toArray();
	}

	public Object get(int index)
	{
		return fItems.elementAt(index);
	}

	public Iterator iterator()
	{
		return fItems.iterator();
	}

	public int size()
	{
		return fItems.size();
	}

	public boolean isEmpty()
	{
		return fItems.isEmpty();
	}
}
