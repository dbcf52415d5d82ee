/*
 * Wraps a value shown in a JFace structured viewer; changing it to an unequal value asks the
 * viewer to redraw this item later on the UI thread.
 */
package com.ibm.iwt.crawler.wizards.ftp;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Display;

public class ViewerItem {
	private Object fValue;
	protected StructuredViewer fViewer;

public ViewerItem(StructuredViewer viewer) {
	fViewer = viewer;
}

public ViewerItem(StructuredViewer viewer, Object value) {
	this(viewer);
	fValue = value;
}

public Object getValue() { return fValue; }

public void setValue(Object newValue) 
{
	if (!fValue.equals(newValue)) 
	{
		fValue = newValue;
			
		Display.getCurrent().asyncExec( new Runnable() 
		{
			public void run() 
			{
				// A null property list makes the viewer refresh every aspect of this item.
				fViewer.update( ViewerItem.this, null);
			}
		});
	} 
}
}
