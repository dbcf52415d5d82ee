/*
 * Lets every column of every row be edited; getValue receives the row element itself, while JFace
 * hands modify the TableItem, whose data holds that element.
 */
package com.ibm.iwt.crawler.wizards.ftp;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

/**
 * Edits the value of a ViewerItem in its table cell.
 */
public class ViewerItemCellModifier implements ICellModifier
{
	public boolean canModify(Object element, String property)
	{
		return true;
	}

	public Object getValue(Object element, String property)
	{
		return ((ViewerItem) element).getValue();
	}

	public void modify(Object element, String property, Object value)
	{
		((ViewerItem) ((TableItem) element).getData()).setValue(value);
	}
}
