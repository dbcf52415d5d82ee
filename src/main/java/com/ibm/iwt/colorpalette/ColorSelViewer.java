/*
 * Draws a color palette on one canvas: a fixed grid of predefined colors plus a block of
 * user-defined color slots, laid out in landscape or portrait. Every paint first rebuilds the cell
 * rectangles in rect_list and then fills each cell and records its "#rrggbb" tooltip. Mouse
 * clicks, arrow keys, drags and the accessibility listeners all work on cell indices into
 * rect_list: indices below fUserDefinedStart are predefined cells, and the rest are user slots.
 * The selection lives in fSelectedLabel and is reported to the ColorPaletteViewer given to
 * setViewer. Colors are stored as "0x00rrggbb" strings and parsed through stripColorString and
 * stringToRGB.
 */
package com.ibm.iwt.colorpalette;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * As a FocusListener it passes focus that the form receives on to the canvas, where the key and
 * focus handlers run.
 */
public class ColorSelViewer extends ColorViewForm implements FocusListener {
	/**
	 * The predefined grid is 36 columns by 9 rows in landscape, and portrait swaps the two. The
	 * static counts and array sizes below are derived from these values when the class loads.
	 */
	private static int pre_column = 36;
	private static int pre_row = 9;
	/**
	 * The user block is 4 cells wide in landscape (4 tall in portrait) and spans the 9 rows, which
	 * gives 36 user slots.
	 */
	private static int udef_column = 4;
	/**
	 * Serves as the size hint and as a term in the focus-frame sizes in drawFocusRect. There the
	 * frame matches the 8 px cell only while this value is 8.
	 */
	private static int label_hint = 8;
	/**
	 * One string per user slot, where slot i is drawn in cell fUserDefinedStart + i. An empty
	 * string marks a free slot, which paints and parses as white because stripColorString turns it
	 * into ffffff. Filled slots hold the 10-character form written by rgbToString.
	 */
	public String[] userData = { "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "" };

	/**
	 * Predefined colors in landscape row-major order (row * 36 + column), each in 0x00rrggbb form.
	 * There is one entry per predefined cell, so the length must equal fUserDefinedStart. Portrait
	 * cells read this array transposed.
	 */
	private static final String[] colorData = { "0x00ccccff", "0x00ccccff",
			"0x00ccccff", "0x00ccccff", "0x00ccccff", "0x00ccccff",
			"0x00ccccff", "0x00ccccff", "0x00ccffff", "0x00ccffcc",
			"0x00ccffcc", "0x00ccffcc", "0x00ccffcc", "0x00ccffcc",
			"0x00ccffcc", "0x00ccffcc", "0x00ccffcc", "0x00ffffcc",
			"0x00ffcccc", "0x00ffcccc", "0x00ffcccc", "0x00ffcccc",
			"0x00ffcccc", "0x00ffcccc", "0x00ffcccc", "0x00ffcccc",
			"0x00ffccff", "0x00ffffff", "0x00cccc33", "0x00cccc66",
			"0x00cccc99", "0x00cccccc", "0x0099cccc", "0x0099cccc",
			"0x0099ccff", "0x0099ccff", "0x00cc99ff", "0x009999ff",
			"0x009999ff", "0x009999ff", "0x009999ff", "0x009999ff",
			"0x009999ff", "0x0099ccff", "0x0099ffff", "0x0099ffcc",
			"0x0099ff99", "0x0099ff99", "0x0099ff99", "0x0099ff99",
			"0x0099ff99", "0x0099ff99", "0x00ccff99", "0x00ffff99",
			"0x00ffcc99", "0x00FF9999", "0x00FF9999", "0x00FF9999",
			"0x00FF9999", "0x00FF9999", "0x00FF9999", "0x00ff99cc",
			"0x00ff99ff", "0x00cccccc", "0x00cc9933", "0x00cc9966",
			"0x00cc9999", "0x00cc99cc", "0x0099cc00", "0x0099cc33",
			"0x0099cc66", "0x0099cc99", "0x00CC66FF", "0x009966FF",
			"0x006666FF", "0x006666FF", "0x006666FF", "0x006666FF",
			"0x006699FF", "0x0066CCFF", "0x0066FFFF", "0x0066FFCC",
			"0x0066FF99", "0x0066FF66", "0x0066FF66", "0x0066FF66",
			"0x0066FF66", "0x0099FF66", "0x00CCFF66", "0x00FFFF66",
			"0x00FFCC66", "0x00FF9966", "0x00FF6666", "0x00FF6666",
			"0x00FF6666", "0x00FF6666", "0x00FF6699", "0x00FF66CC",
			"0x00FF66FF", "0x00cccccc", "0x00CC6633", "0x00CC6666",
			"0x00CC6699", "0x00CC66CC", "0x0066CC99", "0x0066CC99",
			"0x0066CCCC", "0x0066CCCC", "0x00cc33ff", "0x009933ff",
			"0x006633ff", "0x000033FF", "0x003333FF", "0x003366ff",
			"0x003399ff", "0x0033ccff", "0x0033ffff", "0x0033ffcc",
			"0x0033ff99", "0x0033ff66", "0x0033FF33", "0x0033FF00",
			"0x0066FF33", "0x0099FF33", "0x00CCFF33", "0x00ffff33",
			"0x00ffcc33", "0x00ff9933", "0x00ff6633", "0x00FF3300",
			"0x00FF3333", "0x00ff3366", "0x00ff3399", "0x00ff33cc",
			"0x00ff33ff", "0x00999999", "0x00CC3333", "0x00CC3366",
			"0x00CC3399", "0x00CC33CC", "0x0066CC00", "0x0066CC33",
			"0x0066CC66", "0x0066CC99", "0x00CC00FF", "0x009900FF",
			"0x006600FF", "0x003300FF", "0x000000FF", "0x000066FF",
			"0x000099FF", "0x0000CCFF", "0x0000FFFF", "0x0000FFCC",
			"0x0000FF99", "0x0000FF66", "0x0000FF33", "0x0000FF00",
			"0x0066FF00", "0x0099FF00", "0x00CCFF00", "0x00FFFF00",
			"0x00FFCC00", "0x00FF9900", "0x00FF6600", "0x00FF0000",
			"0x00FF0033", "0x00FF0066", "0x00FF0099", "0x00FF00CC",
			"0x00FF00FF", "0x00999999", "0x00993333", "0x00993366",
			"0x00993399", "0x009933CC", "0x0033CC33", "0x0033CC66",
			"0x0033CC99", "0x0033CCCC", "0x00CC00CC", "0x009900CC",
			"0x006600CC", "0x003300CC", "0x000000CC", "0x000033CC",
			"0x000066CC", "0x000099CC", "0x0000CCCC", "0x0000CCCC",
			"0x0000CC99", "0x0000CC66", "0x0000CC33", "0x0000CC00",
			"0x0033CC00", "0x0066CC00", "0x0099CC00", "0x00CCCC00",
			"0x00CCCC00", "0x00CC9900", "0x00CC6600", "0x00CC3300",
			"0x00CC0000", "0x00CC0033", "0x00CC0066", "0x00CC0099",
			"0x00CC00CC", "0x00666666", "0x00999933", "0x00999966",
			"0x00999999", "0x009999CC", "0x00339933", "0x00339966",
			"0x00339999", "0x003399CC", "0x00990099", "0x00660099",
			"0x00330099", "0x00000099", "0x00003399", "0x00006699",
			"0x00009999", "0x00009999", "0x00009999", "0x00009999",
			"0x00009966", "0x00009933", "0x00009900", "0x00339900",
			"0x00669900", "0x00999900", "0x00999900", "0x00999900",
			"0x00999900", "0x00996600", "0x00993300", "0x00990000",
			"0x00990033", "0x00990066", "0x00990099", "0x00990099",
			"0x00990099", "0x00666666", "0x00996633", "0x00996666",
			"0x00996699", "0x009966CC", "0x00669933", "0x00669966",
			"0x00669999", "0x006699CC", "0x00660066", "0x00660066",
			"0x00330066", "0x00000066", "0x00003366", "0x00006666",
			"0x00006666", "0x00006666", "0x00006666", "0x00006666",
			"0x00006666", "0x00006633", "0x00006600", "0x00336600",
			"0x00666600", "0x00666600", "0x00666600", "0x00666600",
			"0x00666600", "0x00666600", "0x00663300", "0x00660000",
			"0x00660033", "0x00660066", "0x00660066", "0x00660066",
			"0x00660066", "0x00333333", "0x00666633", "0x00666666",
			"0x00666699", "0x006666CC", "0x00336633", "0x00336666",
			"0x00336699", "0x003366CC", "0x00000033", "0x00000033",
			"0x00000033", "0x00000033", "0x00003333", "0x00003333",
			"0x00003333", "0x00003333", "0x00003333", "0x00003333",
			"0x00003333", "0x00003333", "0x00003300", "0x00333300",
			"0x00333300", "0x00333300", "0x00333333", "0x00333300",
			"0x00333300", "0x00333300", "0x00333300", "0x00330000",
			"0x00330033", "0x00000033", "0x00000033", "0x00000033",
			"0x00000033", "0x00000000", "0x00663333", "0x00663366",
			"0x00663399", "0x006633CC", "0x00333366", "0x00333399",
			"0x003333CC", "0x003366FF" };
	private RGB fCurrentColor;
	/**
	 * Receives selected colors and double-clicks. It must be set through setViewer before the
	 * canvas gets mouse or key input, because the handlers call it unchecked.
	 */
	private ColorPaletteViewer fViewer;
	private DragSource fdragSource;
	/**
	 * 36 * 9 = 324, the first cell index of the user block. Cells 0..323 are predefined and cells
	 * 324..359 are user slots.
	 */
	private static int fUserDefinedStart = pre_column * pre_row;
	/**
	 * Index of the selected cell, or -1 for none. drawFocusRect reads it to erase the old frame,
	 * so callers change it only after drawing.
	 */
	private int fSelectedLabel = -1;
	private boolean fIsLandscape = true;
	private Canvas fCanvas;
	/**
	 * Offscreen image kept between doubleBufferPaint calls and replaced when the canvas size
	 * changes.
	 */
	private Image fBuffer;
	/**
	 * Side of each square cell in pixels. Cells are spaced 2 px apart, so the pitch is 10 px.
	 */
	private int color_cell_size = 8;
	/**
	 * Bounds of every cell by cell index, 40 * 9 = 360 entries, rebuilt by createColorCells on
	 * each paint. Entries stay null until the first paint, so code that dereferences them needs a
	 * paint to have happened.
	 */
	private Rectangle[] rect_list = new Rectangle[(pre_column + udef_column)
			* pre_row];
	/**
	 * "#rrggbb" text per cell index, written while painting; entries are null before then.
	 */
	private String[] tooltip_list = new String[(pre_column + udef_column)
			* pre_row];
	/**
	 * Cell under the mouse at the last move, or -1 when the pointer is over no cell. It suppresses
	 * repeated tooltip updates and decides which cell a drag carries.
	 */
	int fLastToolTip = -1;

	/**
	 * Constructor for ColorSelViewer.
	 * @param parent
	 * @param isLandscape
	 */
	public ColorSelViewer(Composite parent, boolean isLandscape) {
		super(parent, SWT.NONE);
		fIsLandscape = isLandscape;
	}

	/**
	 * @param index index into the user defined colors
	 */
	public void clearUserDefinedColor(int index) {
		// Only a filled slot is cleared. The index is a userData position, not a cell index.
		if (index < userData.length && userData[index].length() != 0) {
			userData[index] = "";
			updateUserDefinedColor(index);
		}
	}

	/**
	 * Method createCanvas.
	 * @param parent
	 * @return Canvas
	 */
	private Canvas createCanvas(Composite parent) {
		Canvas canvas = new Canvas(parent, SWT.NONE);
		canvas.setRedraw(true);

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = 18;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.heightHint = label_hint;
		gridData.widthHint = label_hint;
		canvas.setLayoutData(gridData);
		return canvas;
	}

	/**
	 * Method createColorCells.
	 * @param gc
	 */
	private void createColorCells(GC gc) {
		// Fills every cell with the GC's current background and stores its bounds; setColorCells
		// then paints the real colors over them. Cells start 2 px inside the client area on a 10
		// px pitch. The cell index is column + row * width, with the predefined grid 36 wide and 9
		// tall in landscape, or 9 wide and 36 tall in portrait.
		Rectangle canvasRect = fCanvas.getClientArea();
		int start_x = canvasRect.x + 2;
		int y = canvasRect.y + 2;
		int num_column = fIsLandscape ? pre_column : pre_row;
		int num_row = fIsLandscape ? pre_row : pre_column;
		int temp_x = 0; // right side of the last column
		int temp_y = 0;
		int x = 0;
		for (int i = 0; i < num_row; i++) {
			for (int j = 0; j < num_column; j++) {
				gc.fillRectangle(start_x, y, color_cell_size, color_cell_size);
				Rectangle r = new Rectangle(start_x, y, color_cell_size,
						color_cell_size);
				// For example, row 2, column 5 is cell 2 * 36 + 5 = 77 in landscape and 2 * 9 + 5
				// = 23 in portrait.
				rect_list[j + i * num_column] = r;
				start_x += color_cell_size + 2;
			}

			temp_x = start_x;
			start_x = canvasRect.x + 2;
			y += (color_cell_size + 2);

		}

		// This is for the user defined colors
		start_x = canvasRect.x + 2 + (color_cell_size + 2) * num_column
				+ color_cell_size;
		// The user block begins one extra cell width (8 px) past the predefined grid. In landscape
		// x = left + 2 + 36 * 10 + 8 = left + 370 and the block starts at the top. In portrait y =
		// top + 370 and the block starts at the left edge.
		y = canvasRect.y + 2 + (color_cell_size + 2) * num_row
				+ color_cell_size;
		x = fIsLandscape ? start_x : canvasRect.x + 2;
		y = fIsLandscape ? canvasRect.y + 2 : y;
		// The user block is 4 by 9 in landscape and 9 by 4 in portrait, and its indices continue
		// from 324 by the same column + row * width rule. In portrait the whole canvas is
		// therefore one 9-wide grid of 40 rows, which handleKeyDown relies on.
		num_column = fIsLandscape ? udef_column : pre_row;
		num_row = fIsLandscape ? pre_row : udef_column;

		for (int i = 0; i < num_row; i++) {
			for (int j = 0; j < num_column; j++) {
				gc.fillRectangle(x, y, color_cell_size, color_cell_size);
				Rectangle r = new Rectangle(x, y, color_cell_size,
						color_cell_size);
				rect_list[fUserDefinedStart + j + i * num_column] = r;
				x += color_cell_size + 2;
			}
			x = fIsLandscape ? start_x : canvasRect.x + 2;
			y += (color_cell_size + 2);

		}
	}

	/**
	 * Method createControl.
	 * @param parent
	 */
	protected void createControl(Composite parent) {

		Composite parentComposite = createGridComposite(parent, 1, false,
				false);
		// Cell 148 is selected at start, which is row 4, column 4 in landscape (148 = 4 * 36 + 4).
		fSelectedLabel = 148;
		fCanvas = createLargeCanvas(parentComposite);
		initializeDragDrop(fCanvas);
		initCanvasAccessible();

		fCanvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// rect_list must be rebuilt before setColorCells reads it; otherwise the first
				// paint would dereference null rectangles.
				createColorCells(e.gc);
				setColorCells();
			}
		});

		fCanvas.addListener(SWT.MouseMove, new Listener() {
			public void handleEvent(Event e) {
				handleToolTipDisplay(e);
			}
		});

		fCanvas.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				// Only forwards to the viewer, because the mouseDown of the same double-click has
				// already selected the cell.
				fViewer.setColorAttribute();
			}

			public void mouseDown(MouseEvent e) {
				Point pt = new Point(e.x, e.y);
				int length = rect_list.length;
				for (int i = 0; i < length; i++) {
					// Clicks in the 2 px gaps or outside the grid match no cell, so the selection
					// is left unchanged.
					if (rect_list[i] != null && rect_list[i].contains(pt)) {
						RGB rgb = getRGBfromIndex(i);
						fViewer.setSelectedColor(rgb);

						// The frame is drawn before fSelectedLabel changes, so drawFocusRect can
						// still find and repaint the previously selected cell without its frame.
						drawFocusRect(i);
						fSelectedLabel = i;
						return;
					}
				}
			}

			public void mouseUp(MouseEvent e) {
			}
		});
		fCanvas.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
				handleKeyDown(e);
			}
		});

		fCanvas.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// Both focus events redraw the frame. drawFocusRect draws it black while the
				// canvas has focus and gray otherwise, so this switches the frame color.
				drawFocusRect(fSelectedLabel);
			}

			public void focusLost(FocusEvent e) {
				drawFocusRect(fSelectedLabel);
			}
		});
	}

	/**
	 * Creates a composite with a grid layout of the given number of columns.
	 *
	 * @param parent parent composite
	 * @return the new composite
	 */
	private Composite createGridComposite(Composite parent, int n,
			boolean grabHorizontal, boolean grabVertical) {
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = n;
		layout.horizontalSpacing = 2;
		layout.verticalSpacing = 2;

		// Landscape uses no top or bottom margin and 1 px at the sides; portrait uses 1 px and 2
		// px.
		if (fIsLandscape) {
			layout.marginHeight = 0;
			layout.marginWidth = 1;
		} else {
			layout.marginHeight = 1;
			layout.marginWidth = 2;
		}
		composite.setLayout(layout);

		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = grabHorizontal;
		gridData.grabExcessVerticalSpace = grabVertical;
		composite.setLayoutData(gridData);
		return composite;
	}

	/**
	 * Method createLabel.
	 * @param parent
	 * @return Label
	 */
	private Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.LEFT | SWT.BORDER);
		label.setText(text);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = 18;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.heightHint = label_hint;
		gridData.widthHint = label_hint;
		label.setLayoutData(gridData);
		return label;
	}

	/**
	 * Method createLargeCanvas.
	 * @param parent
	 * @return Canvas
	 */
	private Canvas createLargeCanvas(Composite parent) {
		Canvas canvas = new Canvas(parent, SWT.NONE);
		canvas.setRedraw(true);

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		// Square canvas sized from the total number of color columns.
		gridData.heightHint = (pre_column + udef_column) * label_hint
				+ (pre_column + udef_column + 1) * 2 + 10;
		// With 40 columns the hint is 40 * 8 + 41 * 2 + 10 = 412 px, and the width copies the
		// height.
		gridData.widthHint = gridData.heightHint;
		canvas.setLayoutData(gridData);
		return canvas;
	}

	public void dispose() {
		super.dispose();
	}

	/**
	 * Method doubleBufferPaint.
	 */
	private void doubleBufferPaint(GC dest) {
		// A canvas with zero width or height gets no buffer and no drawing.
		Point size = fCanvas.getSize();
		if (size.x <= 0 || size.y <= 0) {
			return;
		}

		// An image of the wrong size is disposed before a new one is made, so only one native
		// image is held at a time.
		if (fBuffer != null) {
			Rectangle r = fBuffer.getBounds();
			if (r.width != size.x || r.height != size.y) {
				fBuffer.dispose();
				fBuffer = null;
			}
		}
		if (fBuffer == null) {
			fBuffer = new Image(fCanvas.getDisplay(), size.x, size.y);
		}

		// The buffer receives only the canvas background fill, which is then copied to the
		// destination at 0,0.
		GC gc = new GC(fBuffer);
		try {
			gc.setBackground(fCanvas.getBackground());
			gc.fillRectangle(0, 0, size.x, size.y);

		} finally {
			gc.dispose();
		}
		dest.drawImage(fBuffer, 0, 0);
	}

	/**
	 * Method drawFocusRect.
	 * @param index
	 */
	public void drawFocusRect(int index) {
		// First repaints the currently selected cell with its own color, wiping its old frame.
		// This step uses fSelectedLabel rather than index, so a call with -1 only clears the
		// frame.
		if (fSelectedLabel != -1) {
			Rectangle r = rect_list[fSelectedLabel];
			GC gc = new GC(fCanvas);
			Color color = new Color(getDisplay(), getRGBfromIndex(fSelectedLabel));
			gc.setBackground(color);
			gc.fillRectangle(r);
			gc.dispose();
			color.dispose();
		}

		// An index past the last cell, or -1, draws no new frame.
		if (rect_list.length - 1 < index || index == -1 )
			return;

		Rectangle rect = rect_list[index];

		GC gc = new GC(fCanvas);
		Color oldColor = gc.getForeground();
		int style = gc.getLineStyle();
		gc.setLineStyle(SWT.LINE_SOLID);
		Color white = getDisplay().getSystemColor(SWT.COLOR_WHITE);
		gc.setForeground(fCanvas.isFocusControl() ? getDisplay().getSystemColor(
				SWT.COLOR_BLACK)
				: getDisplay().getSystemColor(SWT.COLOR_GRAY));

		// With an 8 px cell and label_hint 8 the width is 7, so the dark outline covers pixels
		// x..x+7, the cell's outer ring. The white rectangle at x+1 with width 5 covers x+1..x+6,
		// just inside it.
		gc.drawRectangle(rect.x, rect.y, rect.width + label_hint - 9,
				rect.height + label_hint - 9);

		gc.setForeground(white);
		gc.drawRectangle(rect.x + 1, rect.y + 1, rect.width + label_hint - 11,
				rect.height + label_hint - 11);

		gc.setForeground(oldColor);

		gc.setLineStyle(style);
		gc.dispose();
	}

	/**
	 * Linear hit test that returns the first cell containing the point, or -1 for gaps, points off
	 * the grid and any time before the first paint, when all entries are null.
	 */
	private int findIndexFromPoint(Point pt) {
		int length = rect_list.length;
		for (int i = 0; i < length; i++) {
			Rectangle r = rect_list[i];
			if (r != null && r.contains(pt))
				return i;
		}
		return -1;
	}

	/**
	 * Method focusGained.
	 * @param e
	 */
	public void focusGained(FocusEvent e) {
		// Hands focus to the canvas while it exists, so the canvas's own key and focus handlers
		// take over.
		if (fCanvas != null && !fCanvas.isDisposed())
			fCanvas.setFocus();
	}

	/**
	 * Method focusLost.
	 * @param e
	 */
	public void focusLost(FocusEvent e) {

	}

	public Control getControl() {
		return fCanvas;
	}

	/**
	 * Compares rectangles by value and dereferences every entry, so it works only after a paint
	 * has filled rect_list.
	 */
	public int getIndexFromRect(Rectangle r) {
		int length = rect_list.length;
		for (int i = 0; i < length; i++) {
			if (rect_list[i].equals(r)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Method getLabelIndex.
	 * @param label
	 * @return int
	 */
	public int getLabelIndex(Canvas label) {
		return -1;
	}

	/**
	 * @param rgb
	 * @return the index of the first cell with this color, or -1
	 */
	public int getLabelIndexfromRGB(RGB rgb) {
		// A predefined match returns its colorData position, which equals the cell index in
		// landscape only; portrait cells are transposed. A user match is offset by
		// colorData.length, giving 324..359. Empty user slots compare as white, and predefined
		// entries are searched first.
		int length = colorData.length;
		for (int i = 0; i < length; i++) {
			RGB temp = stringToRGB(stripColorString(colorData[i]));
			if (rgb.equals(temp))
				return i;
		}

		length = userData.length;
		for (int i = 0; i < length; i++) {
			RGB temp = stringToRGB(stripColorString(userData[i]));
			if (rgb.equals(temp))
				return i + colorData.length;
		}
		return -1;

	}

	/**
	 * @return the total number of color cells
	 */
	public int getLabelNum() {
		// 324 + 36 = 360, the same as rect_list's length. The accessibility listeners use it as
		// the child count.
		return colorData.length + userData.length;
	}

	/**
	 * @param index
	 * @return the bounds of the cell at the given index
	 */
	public Rectangle getRectFromIndex(int index) {
		// index must lie in 0..359, and the entry is null until the first paint.
		if (this.rect_list == null) 
			return null;
		return rect_list[index];
	}

	/**
	 * Method getRGBfromIndex.
	 * @param index
	 * @return RGB
	 */
	public RGB getRGBfromIndex(int index) {

		String rgb;
		// Landscape cell indices match the data order directly. Portrait transposes: for cell 12,
		// row = 1 and col = 3, which reads colorData[3 * 36 + 1] = colorData[109], landscape row
		// 3, column 1.
		if (fIsLandscape) {
			rgb = (index < fUserDefinedStart) ? colorData[index]
					: userData[index - fUserDefinedStart];
		} else {
			int row = index / pre_row;
			int col = index - (pre_row * row);

			if(index < fUserDefinedStart) {
				// When row is 0, col equals index, so this gives the same entry as the general
				// formula.
				if (row == 0) {
					rgb = colorData[index * pre_column];
				} else {
					rgb = colorData[col * pre_column + row];
				}
			} else {
				rgb = userData[index - fUserDefinedStart];
			}
		}
		rgb = stripColorString(rgb);
		RGB fRGB = stringToRGB(rgb);
		return fRGB;
	}

	/**
	 * @return the index of the selected cell
	 */
	public int getSelectedLabel() {
		return fSelectedLabel;
	}

	/**
	 * @param index
	 * @return the tooltip of the cell at the given index
	 */
	public String getToolTipFromIndex(int index) {

		// Returns null for -1, and for any cell not yet painted.
		if (tooltip_list == null || index == -1 )
			return null;
		return tooltip_list[index];

	}

	/**
	 * @param index index into the user defined colors
	 * @return the color at that index
	 */
	public RGB getUserDefinedColor(int index) {
		// index is a userData position. An empty slot comes back as white because stripColorString
		// yields ffffff.
		String rgbValue = userData[index];

		rgbValue = stripColorString(rgbValue);

		if (rgbValue != null && rgbValue.length() != 0)
			return stringToRGB(rgbValue);

		return null;
	}

	/**
	 * Moves the selection with the arrow keys, wrapping between the
	 * predefined and the user defined areas.
	 * @param e
	 */
	private void handleKeyDown(Event e) {
		// Arrow keys move the selection with wrap-around. In landscape the predefined and user
		// blocks are two grids side by side sharing 9 rows: up and down wrap inside the current
		// block, while left and right cross into the other block on the same row. In portrait the
		// canvas is one 9-wide grid of 40 rows.
		int key = e.keyCode;
		boolean changed = false;
		int newIndex = 0;
		switch (key) {
		case SWT.ARROW_UP:
			if (fSelectedLabel != -1) {
				int num_row, row, column, dvision_point;
				if (fIsLandscape) {
					if (fSelectedLabel < fUserDefinedStart) {

						row = fSelectedLabel / pre_column;
						column = fSelectedLabel - row * pre_column;
						num_row = pre_row - 1;
						dvision_point = pre_column;

					} else {
						row = (fSelectedLabel - fUserDefinedStart)
								/ udef_column;
						column = fSelectedLabel - fUserDefinedStart - row
								* udef_column;
						num_row = pre_row - 1;
						dvision_point = udef_column;

					}
				} else {
					row = fSelectedLabel / pre_row;
					column = fSelectedLabel - row * pre_row;
					num_row = pre_column + udef_column - 1;
					dvision_point = pre_row;

				}

				// The top row wraps to the bottom row of the same block. In landscape, predefined
				// column 5 goes to 324 - 36 + 5 = 293, and user column c goes to 324 + 8 * 4 + c.
				// In portrait, column c goes to 39 * 9 + c = 351 + c.
				if (row == 0) {
					if (fIsLandscape) {
						if (fSelectedLabel < fUserDefinedStart) {

							newIndex = (fUserDefinedStart - dvision_point + column);

						} else {
							newIndex = fUserDefinedStart + num_row
									* udef_column + column;

						}
					} else {
						newIndex = num_row * dvision_point + column;

					}

				} else {
					newIndex = fSelectedLabel - dvision_point;
				}
				changed = true;

			}
			break;
		case SWT.ARROW_DOWN:
			if (fSelectedLabel != -1) {
				int num_row, row, column, dvision_point;
				if (fIsLandscape) {
					num_row = pre_row - 1;
					if (fSelectedLabel < fUserDefinedStart) {
						row = fSelectedLabel / pre_column;
						column = fSelectedLabel - row * pre_column;
						dvision_point = pre_column;

					} else {
						row = (fSelectedLabel - fUserDefinedStart)
								/ udef_column;
						column = fSelectedLabel - fUserDefinedStart - row
								* udef_column;
						dvision_point = udef_column;

					}
				} else {
					row = fSelectedLabel / pre_row;
					column = fSelectedLabel - row * pre_row;
					num_row = pre_column + udef_column - 1;
					dvision_point = pre_row;

				}

				// The bottom row (row 8 in landscape, row 39 in portrait) wraps to the top row of
				// the same block at the same column.
				if (row == num_row) {
					if (fIsLandscape) {
						if (fSelectedLabel < fUserDefinedStart) {
							newIndex = column;
						} else {
							newIndex = fUserDefinedStart + column;
						}
					} else {
						newIndex = column;
					}

				} else {
					newIndex = fSelectedLabel + dvision_point;
				}
				changed = true;
			}
			break;
		case SWT.ARROW_LEFT:
			if (fSelectedLabel != -1) {
				int row, column, dvision_point;
				if (fIsLandscape) {
					if (fSelectedLabel < fUserDefinedStart) {
						row = fSelectedLabel / pre_column;
						column = fSelectedLabel - row * pre_column;
						// Here dvision_point holds the width of the other block (4 for predefined,
						// 36 for user), so a wrap from column 0 lands on that block's last cell in
						// the same row.
						dvision_point = udef_column;

					} else {

						row = (fSelectedLabel - fUserDefinedStart)
								/ udef_column;
						column = fSelectedLabel - fUserDefinedStart - row
								* udef_column;
						dvision_point = pre_column;

					}
				} else {
					row = fSelectedLabel / pre_row;
					column = fSelectedLabel - row * pre_row;
					dvision_point = pre_row;

				}

				// Landscape cell 36 (row 1, column 0) goes to 324 + 4 + 4 - 1 = 331. User cell 328
				// (row 1, column 0) goes to 36 + 35 = 71. In portrait column 0 wraps to the end of
				// its own row, for example 18 goes to 26.
				if (column == 0) {

					if (fIsLandscape) {
						if (fSelectedLabel < fUserDefinedStart) {
							newIndex = fUserDefinedStart + row * udef_column
									+ dvision_point - 1;
						} else {
							newIndex = row * pre_column + dvision_point - 1;
						}
					} else {
						newIndex = (fSelectedLabel - column + dvision_point - 1);
					}

				} else {
					newIndex = fSelectedLabel - 1;

				}
				changed = true;
			}
			break;
		case SWT.ARROW_RIGHT:
			if (fSelectedLabel != -1) {
				int num_column, row, column;
				if (fIsLandscape) {
					if (fSelectedLabel < fUserDefinedStart) {
						row = fSelectedLabel / pre_column;
						column = fSelectedLabel - row * pre_column;
						num_column = pre_column;
					} else {
						row = (fSelectedLabel - fUserDefinedStart)
								/ udef_column;
						column = fSelectedLabel - fUserDefinedStart - row
								* udef_column;
						num_column = udef_column;
					}
				} else {
					row = fSelectedLabel / pre_row;
					column = fSelectedLabel - row * pre_row;
					num_column = pre_row;

				}

				// Landscape cell 35 (last predefined column, row 0) goes to user cell 324, and
				// user cell 327 goes back to 0. In portrait the last column wraps to the start of
				// its own row.
				if (column == num_column - 1) {

					if (fIsLandscape) {
						if (fSelectedLabel < fUserDefinedStart) {
							newIndex = (fUserDefinedStart + row * udef_column);
						} else {
							newIndex = (row * pre_column);
						}
					} else {
						newIndex = (fSelectedLabel - column);

					}

				} else {

					newIndex = fSelectedLabel + 1;

				}
				changed = true;
			}
			break;
		default:
			// Tab moves focus on to the next control.
			if (e.character == SWT.TAB && e.widget == fCanvas) {
				// Move the focus on to the next control on Tab.
				fCanvas.traverse(SWT.TRAVERSE_TAB_NEXT);
			}
			break;
		}

		// The frame is drawn before fSelectedLabel changes so the old cell is repainted plain. The
		// viewer is then told the new cell's color.
		if (changed) {
			drawFocusRect(newIndex);
			fSelectedLabel = newIndex;
			RGB rgb = getRGBfromIndex(getSelectedLabel());
			fViewer.setSelectedColor(rgb);

		}
	}

	private void handleToolTipDisplay(Event e) {
		int index = findIndexFromPoint(new Point(e.x, e.y));
		if (fLastToolTip == index && index != -1)
			return;
		if (index == -1)
			fCanvas.setToolTipText(null);
		else {
			String temp = getToolTipFromIndex(index);
			// When the viewer is not in hex mode the tooltip shows decimal channels joined by
			// dots, for example RGB(204,102,0) becomes "204.102.0". In hex mode it shows the
			// "#rrggbb" text stored at paint time.
			if (!fViewer.isHex()) {
				RGB rgb = getRGBfromIndex(index);
				temp = new StringBuffer().append(rgb.red).append(".").append(
						rgb.green).append(".").append(rgb.blue).toString();

			}

			fCanvas.setToolTipText(temp);

		}
		// Also stores -1 when the pointer leaves the cells, so the next hover over any cell sets a
		// tooltip again.
		fLastToolTip = index;
	}

	/**
	 * Method initializeDragDrop.
	 * @param label
	 */
	private void initializeDragDrop(final Canvas label) {
		int operations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
		Transfer[] transferTypes = new Transfer[] { ColorPaletteTransfer
				.getInstance() };

		DragSource source = new DragSource(label, operations);

		source.setTransfer(transferTypes);

		source.addDragListener(new DragSourceAdapter() {
			public void dragSetData(final DragSourceEvent event) {
				Transfer colorPaletteTransfer = ColorPaletteTransfer
						.getInstance();
				// The cast requires ColorPaletteTransfer to extend ByteArrayTransfer. Unsupported
				// data types leave event.data unset.
				if (!((ByteArrayTransfer) colorPaletteTransfer)
						.isSupportedType(event.dataType)) {
					return;
				}
				// The drag carries the cell last hovered, not the earlier selection. The old frame
				// is wiped, and the selection moves to that cell through selectLabel, which draws
				// no new frame.
				if (fLastToolTip != -1) {
					drawFocusRect(-1);
					selectLabel(fLastToolTip);
				}
				int index = getSelectedLabel();
				RGB rgb = getRGBfromIndex(index);
				int[] colorref = new int[1];
				// The payload is a one-element int array in the packing of rgbToColorref.
				colorref[0] = rgbToColorref(rgb);

				event.data = colorref;
			}

			public void dragFinished(DragSourceEvent event) {
			}
		});
	}

	/**
	 * @param rgb
	 * @return Returns the index of the element added.
	 */
	public int insertUserDefinedColor(RGB rgb) {
		String rgbStr = rgbToString(rgb);

		int index = -1;
		// The first free slot wins. For example, with slots 0..2 filled, slot 3 is used and cell
		// 327 is returned.
		for (int i = 0; i < userData.length; i++) {
			if (userData[i].length() == 0) {
				index = i;
				break;
			}
		}

		// No free slot: replace the selected user defined cell, else the last one.
		if (index == -1)
			index = fSelectedLabel >= fUserDefinedStart ? fSelectedLabel
					- fUserDefinedStart : userData.length - 1;
		// The slot holds the rgbToString form, and the return value is a cell index, not a slot
		// index.
		userData[index] = rgbStr;
		updateUserDefinedColor(index);
		return fUserDefinedStart + index;
	}

	/**
	 * Packs the color as 0xRRGGBB00.
	 * @param rgb
	 * @return the packed color
	 */
	public int rgbToColorref(RGB rgb) {
		// For example, RGB(18,52,86) packs to 0x12345600. A red value of 128 or more lands in the
		// sign bit, so the int is negative.
		int r = rgb.red << 24;
		int g = rgb.green << 16;
		int b = rgb.blue << 8;
		return r | g | b;
	}

	/**
	 * @param rgb
	 * @return the color in the form 0x00rrggbb
	 */
	private String rgbToString(RGB rgb) {

		// Integer.toHexString gives lowercase digits without padding, so each channel is padded to
		// two digits. For example, RGB(10,200,5) becomes "0x000ac805", the 10-character form that
		// stripColorString accepts.
		String r = Integer.toHexString(rgb.red);
		if (r.length() == 1)
			r = '0' + r;
		String color = "0x00" + r;
		String g = Integer.toHexString(rgb.green);
		if (g.length() == 1)
			g = '0' + g;
		color += g;
		String b = Integer.toHexString(rgb.blue);
		if (b.length() == 1)
			b = '0' + b;
		color += b;
		return color;
	}

	/**
	 * @param gridIndex
	 */
	public void selectLabel(int gridIndex) {

		// Sets the selection and the accessible focus without repainting, so no frame is drawn for
		// the new cell.
		fSelectedLabel = gridIndex;

		Accessible accessible = fCanvas
				.getAccessible();
		if (accessible != null) {
			accessible.setFocus(fSelectedLabel);
		}
	}

	/**
	 * Paints the predefined and the user defined color cells and records
	 * their tooltips.
	 */
	private void setColorCells() {

		// Walks colorData in landscape order. In portrait each entry is drawn in the transposed
		// cell column * 9 + row, matching how getRGBfromIndex reads it back.
		for (int i = 0; i < colorData.length; i++) {
			String color = stripColorString(colorData[i]);
			RGB rgb = stringToRGB(color);
			Rectangle rect = new Rectangle(rect_list[i].x, rect_list[i].y,
					rect_list[i].width, rect_list[i].height);

			if (!fIsLandscape) {
				int row = i / pre_column;
				int column = i - row * pre_column;
				if (row == 0) {
					rect = new Rectangle(rect_list[i * pre_row].x,
							rect_list[i * pre_row].y,
							rect_list[i * pre_row].width,
							rect_list[i * pre_row].height);

				} else {
					// For example, i = 40 (row 1, column 4) is drawn in portrait cell 4 * 9 + 1 =
					// 37, and getRGBfromIndex(37) maps back to colorData[1 * 36 + 4] = 40.
					rect = new Rectangle(rect_list[column * pre_row + row].x,
							rect_list[column * pre_row + row].y,
							rect_list[column * pre_row + row].width,
							rect_list[column * pre_row + row].height);
				}
			}
			// A Color and a GC are created per cell and disposed right after the fill.
			Color ccolor = new Color(null, rgb.red, rgb.green, rgb.blue);
			GC gc = new GC(fCanvas);
			gc.setBackground(ccolor);
			gc.fillRectangle(rect);
			gc.dispose();
			String temp = color;
			temp = new StringBuffer().append('#').append(temp).toString()
					.toLowerCase();
			// The tooltip is stored under the cell index the rectangle occupies, so in portrait it
			// follows the transposed position.
			int index = getIndexFromRect(rect);
			if (index != -1)
				tooltip_list[index] = temp;
			ccolor.dispose();

		}

		// for the user defined colors
		for (int i = 0; i < userData.length; i++) {
			// User slots map straight to cells from 324 on. Empty slots paint white and get the
			// tooltip "#ffffff".
			String color = stripColorString(userData[i]);
			RGB rgb = stringToRGB(color);
			Rectangle rect = new Rectangle(rect_list[fUserDefinedStart + i].x,
					rect_list[fUserDefinedStart + i].y,
					rect_list[fUserDefinedStart + i].width,
					rect_list[fUserDefinedStart + i].height);
			if (!fIsLandscape) {

				rect = new Rectangle(rect_list[fUserDefinedStart + i].x,
						rect_list[fUserDefinedStart + i].y,
						rect_list[fUserDefinedStart + i].width,
						rect_list[fUserDefinedStart + i].height);
			}

			Color ccolor = new Color(null, rgb.red, rgb.green, rgb.blue);
			GC gc = new GC(fCanvas);
			gc.setBackground(ccolor);
			gc.fillRectangle(rect);
			gc.dispose();
			String temp = color;
			temp = new StringBuffer().append('#').append(temp).toString()
					.toLowerCase();
			tooltip_list[fUserDefinedStart + i] = temp;
			ccolor.dispose();

		}

	}

	/**
	 * @param viewer
	 */
	public void setViewer(ColorPaletteViewer viewer) {
		fViewer = viewer;

	}

	/**
	 * Method stringToRGB.
	 * @param color
	 * @return RGB
	 */
	private RGB stringToRGB(String color) {
		// Expects exactly six hex digits as rrggbb; for example "1a2b3c" gives (26, 43, 60). Any
		// other length falls back to white through one recursive call, and non-hex characters
		// throw NumberFormatException.
		if (color.length() != 6) {
			return stringToRGB("ffffff");

		}
		int index = 0;
		int r = Integer.parseInt(color.substring(index, index + 2), 16);
		index += 2;
		int g = Integer.parseInt(color.substring(index, index + 2), 16);
		index += 2;
		int b = Integer.parseInt(color.substring(index, index + 2), 16);

		RGB rgb = new RGB(r, g, b);

		return rgb;
	}

	/**
	 * Method stripColorString.
	 * @param colorString
	 * @return String
	 */
	private String stripColorString(String colorString) {
		// A 10-character "0x00rrggbb" string loses its first four characters. Any other length,
		// including an empty user slot, becomes "ffffff".
		if (colorString.length() != 10)
			return "ffffff";
		return colorString.substring(4);
	}

	/**
	 * Repaints the cell at the given index and updates its tooltip.
	 */
	public void updateColorCell(int index) {

		// Below fUserDefinedStart the index is read as a colorData position, and in portrait it is
		// mapped to the transposed cell as in setColorCells.
		if (index == -1)
			return;

		if (index < fUserDefinedStart) {
			String color = stripColorString(colorData[index]);
			RGB rgb = stringToRGB(color);
			Rectangle rect = new Rectangle(rect_list[index].x,
					rect_list[index].y, rect_list[index].width,
					rect_list[index].height);
			if (!fIsLandscape) {
				int row = index / pre_column;
				int column = index - row * pre_column;
				if (row == 0) {
					rect = new Rectangle(rect_list[index * pre_row].x,
							rect_list[index * pre_row].y,
							rect_list[index * pre_row].width,
							rect_list[index * pre_row].height);

				} else {
					rect = new Rectangle(rect_list[column * pre_row + row].x,
							rect_list[column * pre_row + row].y,
							rect_list[column * pre_row + row].width,
							rect_list[column * pre_row + row].height);
				}
			}
			Color ccolor = new Color(null, rgb.red, rgb.green, rgb.blue);
			GC gc = new GC(fCanvas);
			gc.setBackground(ccolor);
			gc.fillRectangle(rect);
			gc.dispose();
			String temp = color;
			temp = new StringBuffer().append('#').append(temp).toString()
					.toLowerCase();
			tooltip_list[index] = temp;
			ccolor.dispose();
		} else {
			// User cells map directly to slot index - 324, for example cell 330 reads userData[6].
			int indexUserD = index - fUserDefinedStart;
			String color = stripColorString(userData[indexUserD]);
			RGB rgb = stringToRGB(color);
			Rectangle rect = new Rectangle(rect_list[index].x,
					rect_list[index].y, rect_list[index].width,
					rect_list[index].height);
			Color ccolor = new Color(null, rgb.red, rgb.green, rgb.blue);
			GC gc = new GC(fCanvas);
			gc.setBackground(ccolor);
			gc.fillRectangle(rect);
			gc.dispose();
			String temp = color;
			temp = new StringBuffer().append('#').append(temp).toString()
					.toLowerCase();
			tooltip_list[index] = temp;
			ccolor.dispose();
		}

	}

	private void updateUserDefinedColor(int index) {
	}

	/**
	 * Adds accessibility support to the color label canvas.
	 */
	private void initCanvasAccessible() {
		// Exposes each of the 360 cells as an accessible child whose child ID equals its cell
		// index.
		Accessible accessible = fCanvas
				.getAccessible();
		accessible
				.addAccessibleListener(new org.eclipse.swt.accessibility.AccessibleAdapter() {
					public void getName(
							org.eclipse.swt.accessibility.AccessibleEvent e) {
						// The name is the cell's "#rrggbb" tooltip, which is null until the canvas
						// has been painted.
						if (0 <= e.childID && e.childID < getLabelNum()) {
							e.result = getToolTipFromIndex(e.childID);
						}
					}

					/*
					 * (non-Javadoc)
					 * @see org.eclipse.swt.accessibility.AccessibleListener#getHelp(org.eclipse.swt.accessibility.AccessibleEvent)
					 */
					public void getHelp(
							org.eclipse.swt.accessibility.AccessibleEvent e) {
						// Help returns the same text as the name.
						getName(e);
					}
				});
		accessible
				.addAccessibleControlListener(new org.eclipse.swt.accessibility.AccessibleControlAdapter() {

					/*
					 * (non-Javadoc)
					 * @see org.eclipse.swt.accessibility.AccessibleControlListener#getSelection(org.eclipse.swt.accessibility.AccessibleControlEvent)
					 */
					public void getSelection(
							org.eclipse.swt.accessibility.AccessibleControlEvent e) {
						// With no selection (-1) the listener reports CHILDID_NONE.
						e.childID = getSelectedLabel();
						if (e.childID < 0) {
							e.childID = org.eclipse.swt.accessibility.ACC.CHILDID_NONE;
						}
					}

					/*
					 * (non-Javadoc)
					 * @see org.eclipse.swt.accessibility.AccessibleControlListener#getChildAtPoint(org.eclipse.swt.accessibility.AccessibleControlEvent)
					 */
					public void getChildAtPoint(
							org.eclipse.swt.accessibility.AccessibleControlEvent e) {
						// Converts the screen point to control coordinates and then hit-tests each
						// cell. Every rectangle is dereferenced, so this needs a painted canvas.
						Point pt = toControl(new Point(e.x, e.y));
						for (int i = 0; i < getLabelNum(); i++) {
							if (getRectFromIndex(i).contains(pt)) {
								e.childID = i;
								return;
							}
						}
						e.childID = org.eclipse.swt.accessibility.ACC.CHILDID_NONE;
					}

					/*
					 * (non-Javadoc)
					 * @see org.eclipse.swt.accessibility.AccessibleControlListener#getLocation(org.eclipse.swt.accessibility.AccessibleControlEvent)
					 */
					public void getLocation(
							org.eclipse.swt.accessibility.AccessibleControlEvent e) {
						Rectangle rect = null;
						// Negative child IDs, such as CHILDID_SELF, report the whole control's
						// bounds instead of a cell's.
						if (e.childID >= 0) {
							rect = getRectFromIndex(e.childID);
						} else {
							rect = getBounds();
						}
						if (rect != null) {
							// The origin is converted to display coordinates as the accessibility
							// API expects, while width and height are kept.
							Point pt = toDisplay(new Point(rect.x, rect.y));
							e.x = pt.x;
							e.y = pt.y;
							e.width = rect.width;
							e.height = rect.height;
						}
					}

					public void getChildCount(
							org.eclipse.swt.accessibility.AccessibleControlEvent e) {
						e.detail = getLabelNum();
					}

					/*
					 * (non-Javadoc)
					 * @see org.eclipse.swt.accessibility.AccessibleControlListener#getRole(org.eclipse.swt.accessibility.AccessibleControlEvent)
					 */
					public void getRole(
							org.eclipse.swt.accessibility.AccessibleControlEvent e) {
						// Cells report as list items and the control itself as the list.
						if (0 <= e.childID && e.childID < getLabelNum()) {
							e.detail = org.eclipse.swt.accessibility.ACC.ROLE_LISTITEM;
						} else {
							e.detail = org.eclipse.swt.accessibility.ACC.ROLE_LIST;
						}
					}

					/*
					 * (non-Javadoc)
					 * @see org.eclipse.swt.accessibility.AccessibleControlListener#getState(org.eclipse.swt.accessibility.AccessibleControlEvent)
					 */
					public void getState(
							org.eclipse.swt.accessibility.AccessibleControlEvent e) {
						// The selected cell is reported as selected and focused, other cells as
						// selectable, and everything as read-only.
						e.detail = 0;
						if (0 <= e.childID && e.childID < getLabelNum()) {
							if (e.childID == getSelectedLabel()) {
								e.detail |= org.eclipse.swt.accessibility.ACC.STATE_SELECTED
										| org.eclipse.swt.accessibility.ACC.STATE_FOCUSED;
							} else {
								e.detail |= org.eclipse.swt.accessibility.ACC.STATE_SELECTABLE;
							}
						}
						e.detail |= org.eclipse.swt.accessibility.ACC.STATE_READONLY;
					}
				});
	}
}
