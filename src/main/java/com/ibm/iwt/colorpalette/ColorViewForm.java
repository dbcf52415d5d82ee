package com.ibm.iwt.colorpalette;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Lay out a view and its title bar control(s) and parts sticked on.
 *
 * ColorViewForm lays out the top center, top left, top right, and content
 * controls. Only the content control is required. These controls must be
 * proper children of the ColorViewForm.
 **/
public class ColorViewForm extends Composite {
	
	/**
	 * marginWidth specifies the number of pixels of horizontal margin
	 * that will be placed along the left and right edges of the form. 
	 *
	 */	
	public int marginWidth = 1;
	/**
	 * marginHeight specifies the number of pixels of vertical margin
	 * that will be placed along the top and bottom edges of the form.
	 *
	 */	
	public int marginHeight = 1;
	/**
	 * horizontalSpacing specifies the number of pixels between the right 
	 * edge of one cell and the left edge of its neighbouring cell to
	 * the right. 
	 *
	 */	
	public int horizontalSpacing = 1;
	/**
	 * verticalSpacing specifies the number of pixels between the bottom 
	 * edge of one cell and the top edge of its neighbouring cell underneath.
	 *
	 */	
	public int verticalSpacing = 1;
		
	private Control topLeft;
	private Control topCenter;
	private Control topRight;
	private Control content;
	private Label line;
	
	protected boolean active = false;
	private boolean showActiveBorder = false;

	private boolean separateTopCenter = false;
/**
 * Activation and deactivation repaint at once, so the optional border reflects focus without
 * waiting for a paint event.
 */
public ColorViewForm(Composite parent, int style) {
	super(parent, validateStyle(style));
	addPaintListener(new PaintListener() {
		public void paintControl(PaintEvent event) {
			paint(event.gc);
		}
	});
	addListener(SWT.Activate, new Listener() {
		public void handleEvent(Event e) {
			active = true;
			GC gc = new GC(ColorViewForm.this);
			paint(gc);
			gc.dispose();
		}
	});
	addListener(SWT.Deactivate, new Listener() {
		public void handleEvent(Event e) {
			active = false;
			GC gc = new GC(ColorViewForm.this);
			paint(gc);
			gc.dispose();
		}
	});
	addControlListener(new ControlAdapter() {
		public void controlResized(ControlEvent e) {
			resize();
		}
	});	
	// The separator stays hidden except in the two-row layout, where it divides the left and right
	// row from the top center control.
	line = new Label(this,SWT.SEPARATOR |SWT.HORIZONTAL);
	line.setVisible(false);
}
/*
 * No border style is supported.
 */
private static int validateStyle(int style) {
	// SWT.BORDER is stripped. The only border is the one paint draws when showActiveBorder is on.
	style &= ~SWT.BORDER;
	return style;
}
/**
 * @see Composite#computeSize
 */
public Point computeSize(int wHint, int hHint, boolean changed) {
	
	Point leftSize = new Point(0,0);
	if (topLeft!=null) leftSize = topLeft.computeSize(SWT.DEFAULT, SWT.DEFAULT);

	Point centerSize = new Point(0,0);		
	if (topCenter!=null) centerSize = topCenter.computeSize(SWT.DEFAULT, SWT.DEFAULT);

	Point rightSize = new Point(0,0);		
	if (topRight!=null) rightSize = topRight.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	
	Point size = new Point(0,0);
	// In separate mode, left and right share the first row and center takes its own row below, so
	// widths take the max and heights add.
	if (separateTopCenter) {
		size.x = leftSize.x + rightSize.x;
		if (topRight!=null && topLeft!=null) size.x+=horizontalSpacing;
		size.x = Math.max(centerSize.x, size.x);

		size.y = Math.max(leftSize.y, rightSize.y);
		if (topCenter!=null) {
			size.y += centerSize.y;
			if (topLeft!=null || topRight!=null) size.y+=verticalSpacing;
		}
	} else {
		size.x = leftSize.x + (centerSize.x) + rightSize.x;
		// Starting at -1 gives n-1 gaps for n controls. For example, three controls with spacing 1
		// add 2 pixels.
		int gapCount = -1;
		if(topLeft!=null) gapCount++;
		if(topCenter!=null) gapCount++;
		if(topRight!=null) gapCount++;
		if (gapCount>0) size.x+= gapCount*horizontalSpacing;
			
		size.y = Math.max(leftSize.y, Math.max(centerSize.y, rightSize.y));
	}
			
	Point contentSize = new Point(0,0);		
	if (content!=null) {
		// Spacing between header and content is added only when at least one header control
		// exists.
		if (topLeft!=null || topCenter!=null || topRight!=null) size.y+=verticalSpacing;
		contentSize = content.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		size.x = Math.max(size.x, contentSize.x);
		size.y += contentSize.y;
	}

	// Margins count on both sides. With the defaults of 1, each dimension grows by 2.
	size.x += 2*marginWidth;
	size.y += 2*marginHeight;
				
	return size;
}
/**
 * Return the Control that appears in the content area of the form.
 */
public Control getContent() {	
	return content;
}
/**
 * Return the control that appears in the top center of the form.
 */
public Control getTopCenter() {
	return topCenter;
}
/**
 * Return the control that appears in the top left corner of the form.
 */
public Control getTopLeft() {
	return topLeft;
}
/**
 * Return the control that appears in the top right corner of the form.
 */
public Control getTopRight() {
	return topRight;
}
protected void paint(GC gc) {
	if (showActiveBorder ){
		Rectangle d = getClientArea();
		if (active)
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
		else
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.setLineWidth(1);
		// Subtracting 1 keeps the 1-pixel outline inside the client area.
		gc.drawRectangle(d.x, d.y, d.width - 1, d.height - 1);
	}
}
/**
 * @see Composite
 */
protected void resize() {
	Rectangle rect = getClientArea();

	// Reset on every resize. Only the two-row branch shows the separator again.
	line.setVisible(false);
	
	int height = 0;
	
	Point leftSize = new Point(0,0);
	if (topLeft!=null) leftSize = topLeft.computeSize(SWT.DEFAULT, SWT.DEFAULT);

	Point centerSize = new Point(0,0);		
	if (topCenter!=null) centerSize = topCenter.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	
	Point rightSize = new Point(0,0);		
	if (topRight!=null) rightSize = topRight.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	
	// This is the width needed to fit all header controls in one row. If the client area is
	// narrower, or separate mode is on, the two-row layout is used.
	int minTopWidth = leftSize.x + centerSize.x + rightSize.x + (2*marginWidth);
	int gapCount = -1;
	if(topLeft!=null) gapCount++;
	if(topCenter!=null) gapCount++;
	if(topRight!=null) gapCount++;
	if (gapCount>0) minTopWidth+= gapCount*horizontalSpacing;

	// maximum width for top sections
	if (separateTopCenter == false && minTopWidth <=  rect.width) {
		// one line
		int hgap = 0;
		int topHeight = Math.max(rightSize.y, Math.max(centerSize.y, leftSize.y));
		if (topRight!=null) { 
			// Right-aligned and vertically centred on the tallest header control. For example,
			// with topHeight 20 and height 14, y is marginHeight plus 3.
			topRight.setBounds(rect.width-(marginWidth)-rightSize.x, marginHeight+(topHeight-rightSize.y)/2, rightSize.x, rightSize.y);
			hgap = horizontalSpacing;
		}
		if (topCenter!=null) { 
			// Placed directly left of the right control, with hgap between them.
			topCenter.setBounds(rect.width-(marginWidth)-rightSize.x-hgap-centerSize.x, marginHeight+(topHeight-centerSize.y)/2, centerSize.x, centerSize.y);
			hgap += horizontalSpacing;
		}
		if (topLeft!=null) {
			// Make sure the top right control does not overlap.
			leftSize = topLeft.computeSize(rect.width-(2*marginWidth)-rightSize.x-centerSize.x-hgap, SWT.DEFAULT);
			topLeft.setBounds(marginWidth, marginHeight+(topHeight-leftSize.y)/2, leftSize.x, leftSize.y);
		}
		// height is the y at which the content starts.
		height = marginHeight + topHeight + verticalSpacing;
		
	} else {
		// two lines
		height = marginHeight;
		int vgap = 0;
		if (topRight!=null) { 
			topRight.setBounds(rect.width-(marginWidth)-rightSize.x, marginHeight, rightSize.x, rightSize.y);
			height += rightSize.y;
			vgap = verticalSpacing;
		}
		if (topLeft!=null) {
			// Make sure the top right control does not overlap.
			leftSize = topLeft.computeSize(rect.width-(2*marginWidth)-rightSize.x-horizontalSpacing, SWT.DEFAULT);
			topLeft.setBounds(marginWidth, marginHeight, leftSize.x, leftSize.y);
			height = Math.max(height, marginHeight+leftSize.y);
			if (vgap==0) vgap = verticalSpacing;
		}
		if (topCenter!=null) {
			// The separator is drawn only when a left or right control occupies the first row.
			if (vgap !=0) {
				line.setVisible(true);
				Point lineSize = line.computeSize(rect.width - 2*marginWidth, SWT.DEFAULT);
				line.setBounds(marginWidth, height + vgap, lineSize.x, lineSize.y);
				height += (vgap + lineSize.y + verticalSpacing);
			}
			// In this layout the center control may use the full inner width and is right-aligned.
			centerSize = topCenter.computeSize(rect.width-(2*marginWidth), SWT.DEFAULT);
			topCenter.setBounds(rect.width-marginWidth-centerSize.x, height, centerSize.x, centerSize.y);
			height += (centerSize.y + verticalSpacing);
		}
	}
		
	// Content fills the width between margins and the height below the header, less the bottom
	// margin.
	if (content!=null) content.setBounds(marginWidth, height, rect.width-2*marginWidth, rect.height-height-marginHeight);	
}
public void setActiveBorderVisible(boolean show) {
	showActiveBorder = show;
	redraw();
}
/**
 * Set the control that will appear in the content area of the form.
 */
public void setContent(Control content) {
	// A null content throws IllegalArgumentException. Unlike the top setters, the parent is not
	// checked.
	if (content == null)
		SWT.error(SWT.ERROR_INVALID_ARGUMENT);
	this.content = content;
	resize();
}
/**
 * @see Composite
 */
public void setFont(Font f) {
	super.setFont(f);
	if (topLeft!=null) topLeft.setFont(f);
	if (topCenter!=null) topCenter.setFont(f);
	if (topRight!=null) topRight.setFont(f);
}
/**
 * Set the control that will appear in the top center alignment area of the form.
 * The control must be a child of the form, otherwise an exception is thrown.
 */
public void setTopCenter(Control topCenter) {
	// The control must be non-null and a direct child of this form, or IllegalArgumentException is
	// thrown.
	if (topCenter == null || topCenter.getParent() != this)
		SWT.error(SWT.ERROR_INVALID_ARGUMENT);
	this.topCenter = topCenter;
	resize();
}
/**
 * Turn on/off the separate top center area in the view form.
 * If turned on and there are controls in the left and right, then there will
 * be two rows above the content area: the top row for left and right controls, and the bottom row
 * for top center controls.
 */
public void setTopCenterSeparate(boolean show) {
	separateTopCenter = show;
	resize();
}
/**
 * Set the control that will appear in the top left corner of the form.
 * The control must be a child of the form, otherwise an exception is thrown.
 */
public void setTopLeft(Control control) {
	if (control == null || control.getParent() != this)
		SWT.error(SWT.ERROR_INVALID_ARGUMENT);
	topLeft = control;
	resize();
}
/**
 * Set the control that will appear in the top right corner of the form.
 * The control must be a child of the form, otherwise an exception is thrown.
 */
public void setTopRight(Control control) {
	if (control == null || control.getParent() != this)
		SWT.error(SWT.ERROR_INVALID_ARGUMENT);
	topRight = control;
	resize();
}
}
