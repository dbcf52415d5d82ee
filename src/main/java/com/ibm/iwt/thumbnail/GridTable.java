/*
 * Lays out ImageItem thumbnails in a scrollable SWT canvas as a grid of equal cells, each with an
 * image area above a one-line label. The layout direction follows the scroll bars: with a
 * horizontal bar items fill the grid column by column, otherwise row by row. A resize recomputes
 * the row and column counts and then the scroll bar ranges. Scroll bar events move xOrigin and
 * yOrigin in whole-cell steps, and paint events draw only the items that touch the damaged area.
 * Mouse, keyboard and accessibility handlers all map between item indices and cell rectangles
 * through getGridPosition, so the collection, the counts, the cell size and the origin must stay
 * consistent with one another.
 */
package com.ibm.iwt.thumbnail;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

public class GridTable extends Canvas {

	/**
	 * Grid dimensions. setNumOfCols and setNumOfRows never store less than 1, because both values
	 * are used as divisors when mapping indices to cells.
	 */
	private int numOfCols, numOfRows;

	/**
	 * Cell size in pixels, covering the image, the label line and the insets. Both values are
	 * divisors throughout, so they must stay nonzero.
	 */
	private int width, height;

	/**
	 * Only stored and returned here; the layout never reads them.
	 */
	private int maxWidth = 80, maxHeight = 80;

	/**
	 * Pixel offset of the grid's top-left corner, zero or negative. After handleHScroll or
	 * handleVScroll it is a whole multiple of the cell size.
	 */
	private int xOrigin = 0, yOrigin = 0;

	/**
	 * Raw selected index. getSelectionIndex reports -1 instead whenever showFocus is false.
	 */
	private int selectionIndex = -1;

	private boolean showFocus = true;

	/**
	 * Index whose tooltip was last set, with -1 meaning none. It stops the tooltip from being
	 * reset on every mouse move inside the same cell.
	 */
	private int lastToolTipIndex = -1;


	/**
	 * Margin around the parts of a cell. Vertically it is used three times (top, between image and
	 * label, bottom), so height 100 with avgCharHeight 15 leaves an image 100 - 15 - 15 = 70
	 * pixels high.
	 */
	private int inset = 5;

	/**
	 * Measured from the control's font in initGraphicsObjects; the default of 20 is replaced
	 * there.
	 */
	private int avgCharWidth, avgCharHeight = 20, dotWidth;

	private Color borderColor, backgroundColor;

	/**
	 * Holds ImageItem elements, which are cast wherever they are read. An element's position in
	 * this vector is its grid index.
	 */
	Vector collection = new Vector(0);

	/**
	 * Creates a grid table.
	 * 
	 * @param parent
	 *            the parent component
	 * @param style
	 *            the SWT style settings
	 */
	public GridTable(Composite parent, int style) {
		// Cell counts and size are set before resetScrollBarProperties, which divides by width and
		// height. On an empty collection this gives a 1x1 grid of 100-pixel cells.
		super(parent, style);
		numOfCols = numOfRows = 1;
		height = width = 100;
		initGraphicsObjects();
		resetScrollBarProperties(true);
		addListeners();
		initAccessible();
	}

	private void addListeners() {
		// A scroll bar exists only when the style asked for it, so each listener is added under a
		// null check.
		ScrollBar resultBar = getHorizontalBar();
		if (resultBar != null)
			resultBar.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					handleHScroll();
				}
			});
		resultBar = getVerticalBar();
		if (resultBar != null)
			resultBar.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					handleVScroll();
				}
			});

		addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				resetRowsAndCols();
			}
		});

		addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event e) {
				drawOn(e);
			}
		});

				// Selects the cell under the pointer. A click on empty space yields -1, which
				// hides the selection.
				addListener(SWT.MouseDown, new Listener() {
					public void handleEvent(Event e) {						
										setSelectionAt(new Point(e.x, e.y), false);
					}
				});
		
		addListener(SWT.MouseMove, new Listener() {
			public void handleEvent(Event e) {
				handleToolTipDisplay(e);
			}
		});

		addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
				handleKeyDown(e);
			}
		});

		// The loaded images are disposed with the widget, also when its parent is disposed. The two
		// colours are the display's shared system colours and are not disposed.
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				disposeLoadedImages();
			}
		});

	}

	/**
	 * A temporary GC is needed to read the font metrics. It is disposed at the end because it
	 * holds a native resource.
	 */
	private void initGraphicsObjects() {
		GC gc = new GC(this);
		Display display = getDisplay();
		borderColor = display.getSystemColor(SWT.COLOR_LIST_SELECTION);
		backgroundColor = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		setBackground(backgroundColor);
		FontMetrics fm = gc.getFontMetrics();
		avgCharWidth = fm.getAverageCharWidth();
		avgCharHeight = fm.getHeight();
		dotWidth = gc.getCharWidth('.');
		gc.dispose();
	}

	/**
	 * Disposes each ImageItem in the current collection.
	 */
	private void disposeLoadedImages() {
		if (collection != null || collection.size() > 0)
			for (int i = 0; i < collection.size(); i++)
				((ImageItem) collection.elementAt(i)).dispose();
	}

	/**
	 * Draws the cell outline in the selection colour, or erases it with the background colour. The
	 * previous foreground is restored so the caller's GC is left unchanged.
	 */
	private void drawFocus(GC gc, int index, boolean enabled) {
		Rectangle bounds = getDisplayBounds(index);
		Color oldColor = gc.getForeground();
		if (enabled)
			gc.setForeground(borderColor);
		else
			gc.setForeground(backgroundColor);
		gc.drawRectangle(bounds);
		gc.setForeground(oldColor);
	}

	private void drawImagesAndLabels(Event e) {
		if (collection.size() > 0) {
			// The event rectangle is the damaged region. Only items whose image or label rectangle
			// meets it are drawn.
			Rectangle bounds = new Rectangle(e.x, e.y, e.width, e.height);				
			for (int i = 0; i < collection.size(); i++) {
				Rectangle textBounds = getTextBounds(i);
				Rectangle imageBounds = getImageBounds(i);				
				if (bounds.intersects(imageBounds) || bounds.intersects(textBounds)) {
					((ImageItem) collection.elementAt(i)).drawOn(e.gc, imageBounds, textBounds, new Point(xOrigin, yOrigin), this);
				}
			}
		}
	}

	private void drawOn(Event e) {
		// The focus frame is drawn after the items so it lies on top of them.
		drawImagesAndLabels(e);
		if (getSelectionIndex() >= 0)
			drawFocus(e.gc, getSelectionIndex(), true);

	}

	/**
	 * Divides the offset from the origin by the cell size to get a column i and a row j. With
	 * width 100, xOrigin -200 and mouseX 50, i = 250 / 100 = 2; in row-major layout with 4 columns
	 * and j = 1, the index is 6. The result is kept only if it names an existing item whose cell
	 * really contains the point; otherwise -1 is returned.
	 */
	final int findImageIndexFromPosition(int mouseX, int mouseY) {
		int i = (mouseX - xOrigin) / width;
		int j = (mouseY - yOrigin) / height;
		int index = 0;
		if (getHorizontalBar() != null) {
			index = i * numOfRows + j;
		} else {
			index = j * numOfCols + i;
		}
		if (index < collection.size() && getDisplayBounds(index).contains(new Point(mouseX, mouseY)))
			return index;
		return -1;
	}

	public int getAvgCharWidth() {
		return avgCharWidth;
	}

	final Rectangle getDisplayBounds(int index) {
		Point p = getGridPosition(index);
		return new Rectangle(p.x, p.y, width, height);
	}

	public int getDotWidth() {
		return dotWidth;
	}

	private int getFirstVisibleCol() {
		// The origin is zero or negative, so its negated value divided by the cell width counts
		// the columns scrolled off. For example, xOrigin -300 with width 100 gives 3.
		return (int) Math.ceil(-((double) xOrigin) / ((double) width));
	}

	private int getFirstVisibleRow() {
		return (int) Math.ceil(-((double) yOrigin) / ((double) height));
	}

	/**
	 * Column-major with a horizontal bar: index 7 with 3 rows gives r = 1, c = 2. Row-major
	 * otherwise. The cell position is then scaled and shifted by the origin.
	 */
	private Point getGridPosition(int index) {
		int r = 0, c = 0, x, y;
		if (getHorizontalBar() != null) {
			r = index % numOfRows;
			c = index / numOfRows;
		} else {
			r = index / numOfCols;
			c = index % numOfCols;
		}
		x = c * width + xOrigin;
		y = r * height + yOrigin;
		return new Point(x, y);
	}

	public Point getGridSize() {
		return new Point(width, height);
	}

	private Rectangle getImageBounds(int index) {
		Point p = getGridPosition(index);
		// The image fills the cell minus the insets and the label line below it; getImageSize
		// returns the same size.
		return new Rectangle(p.x + inset, p.y + inset, width - 2 * inset, height - 3 * inset - avgCharHeight);
	}

	public Point getImageSize() {
		return new Point(width - 2 * inset, height - 3 * inset - avgCharHeight);
	}

	private int getLastVisibleCol() {
		return getFirstVisibleCol() + getNumOfVisibleCols() - 1;
	}

	private int getLastVisibleRow() {
		return getFirstVisibleRow() + getNumOfVisibleRows() - 1;
	}

	public int getNumOfCols() {
		return numOfCols;
	}

	public int getNumOfRows() {
		return numOfRows;
	}

	private int getNumOfVisibleCols() {
		// Rounding up counts a partly shown column, so a client width of 250 with cells of 100
		// gives 3.
		return (int) Math.ceil(((double) getClientArea().width) / ((double) width));
	}

	private int getNumOfVisibleRows() {
		return (int) Math.ceil(((double) getClientArea().height) / ((double) height));
	}

	public Point getOrigin() {
		return new Point(xOrigin, yOrigin);
	}

	public Point getScrollPos() {
		Point p = new Point(0, 0);
		ScrollBar bar = getHorizontalBar();
		if (bar != null)
			p.x = bar.getSelection();
		bar = getVerticalBar();
		if (bar != null)
			p.y = bar.getSelection();
		return p;
	}

	public ImageItem getSelectedImageItem() {
		if (getSelectionIndex() < 0)
			return null;
		return (ImageItem) collection.elementAt(getSelectionIndex());
	}

	public int getSelectionIndex() {
		// After a click on empty space showFocus is false, so the selection is hidden even though
		// selectionIndex keeps its old value.
		return (showFocus) ? selectionIndex : -1;
	}

	private Rectangle getTextBounds(int index) {
		Point p = getGridPosition(index);
		// The label line sits at the bottom of the cell, one inset above its lower edge.
		return new Rectangle(p.x + inset, p.y + height - avgCharHeight - inset, width - 2 * inset, avgCharHeight);
	}

	private int getTotalGridHeight() {
		return numOfRows * height;
	}

	private int getTotalGridWidth() {
		return numOfCols * width;
	}

	/**
	 * Returns all visible images in this table
	 * 
	 * @return all visible images in this table
	 */
	public List getVisibleImages() {
		// Candidates start at the first item of the first visible column, numbered column-major.
		// Each candidate is kept only if isImageVisible accepts it, and that check also rejects
		// indices past the end of the collection.
		List list = new ArrayList();
		int start = getFirstVisibleCol() * getNumOfRows();
		int end = start + getNumOfVisibleCols() * getNumOfRows();
		for (int j = start; j < end || j < collection.size(); j++) {
			if (isImageVisible(j, false)) {
				list.add(collection.get(j)); 
			}
		}
		return list;
	}

	private void handleHScroll() {
		ScrollBar hBar = getHorizontalBar();
		if (!hBar.isEnabled())
			return;
		// Rounds the selection down to whole cells: a selection of 250 with width 100 gives an
		// origin of -200. scroll shifts the pixels already drawn by the difference, and the origin
		// is then updated to match.
		int hOrigin = -(hBar.getSelection() / width * width);
		if (hOrigin != xOrigin) {
			Rectangle clientArea = getClientArea();
			scroll(hOrigin - xOrigin, 0, 0, 0, clientArea.width, clientArea.height, false);
			xOrigin = hOrigin;
		}
	}

	/**
	 * Arrow keys move by 1 along the fill direction, or by a whole row or column stride across it.
	 * With no selection, backward keys jump to the last item and forward keys to the first. Page
	 * keys move by the number of fully visible columns or rows, shift the scroll bar by the same
	 * number of increments, and return early. Home and End set 0 and len, and the final clamp
	 * turns len into len - 1. Any other key is ignored.
	 */
	private void handleKeyDown(Event e) {
		int len = collection.size();
		if (len == 0)
			return;
		int delta = 0;
		int index = selectionIndex;
		ScrollBar vBar = getVerticalBar();
		ScrollBar hBar = getHorizontalBar();
		if (hBar != null) {
			if (e.keyCode == SWT.ARROW_UP) {
				if (index < 0) {
					index = len - 1;
				} else
					index--;
			} else if (e.keyCode == SWT.ARROW_DOWN) {
				if (index < 0) {
					index = 0;
				} else
					index++;
			} else if (e.keyCode == SWT.ARROW_LEFT) {
				if (index < 0) {
					index = len - 1;
				} else
					index = index - getNumOfRows();
			} else if (e.keyCode == SWT.ARROW_RIGHT) {
				if (index < 0) {
					index = 0;
				} else
					index = index + getNumOfRows();
			} else if (e.keyCode == SWT.PAGE_UP) {
				if (hBar.isEnabled()) {
					if (index < 0) {
						index = 0;
					} else {
						int n = getNumOfVisibleCols();
						// The last visible column does not count toward a page when it is only
						// partly shown.
						if (n > 1 && !isImageVisible(getLastVisibleCol() * getNumOfRows(), true))
							n--;
						index = index - n * getNumOfRows();
					}
					if (index < 0)
						index = 0;
					// Counts the whole columns moved. For example, 3 rows, index 10 and a page of
					// 3 columns give a new index of 1 and a delta of 3. A delta of 0 at the first
					// column leaves everything unchanged.
					delta = (selectionIndex - index) / getNumOfRows();
					if (delta > 0) {
						setSelectionIndex(index, false);
						int nOrigin = hBar.getSelection() - delta * hBar.getIncrement();
						if (nOrigin < 0)
							nOrigin = 0;
						hBar.setSelection(nOrigin);
						handleHScroll();
					}
				}
				return;
			} else if (e.keyCode == SWT.PAGE_DOWN) {
				if (hBar.isEnabled()) {
					if (index < 0) {
						index = 0;
					} else {
						int n = getNumOfVisibleCols();
						if (n > 1 && !isImageVisible(getLastVisibleCol() * getNumOfRows(), true))
							n--;
						index = index + n * getNumOfRows();
					}
					// Clamps to the last item so paging forward never goes past the end of the
					// collection.
					if (index >= len)
						index = len - 1;
					delta = (index - selectionIndex) / getNumOfRows();
					if (delta > 0) {
						setSelectionIndex(index, false);
						int nOrigin = hBar.getSelection() + delta * hBar.getIncrement();
						hBar.setSelection(nOrigin);
						handleHScroll();
					}
				}
				return;
			} else if (e.keyCode == SWT.HOME)
				index = 0;
			else if (e.keyCode == SWT.END)
				index = len;
			else
				return;
		} else {
			if (e.keyCode == SWT.ARROW_UP) {
				if (index < 0) {
					index = len - 1;
				} else
					index = index - getNumOfCols();
			} else if (e.keyCode == SWT.ARROW_DOWN) {
				if (index < 0) {
					index = 0;
				} else
					index = index + getNumOfCols();
			} else if (e.keyCode == SWT.ARROW_LEFT) {
				if (index < 0) {
					index = len - 1;
				} else
					index--;
			} else if (e.keyCode == SWT.ARROW_RIGHT) {
				if (index < 0) {
					index = 0;
				} else
					index++;
			} else if (e.keyCode == SWT.PAGE_UP) {
				if (vBar.isEnabled()) {
					if (index < 0) {
						index = 0;
					} else {
						int n = getNumOfVisibleRows();
						if (n > 1 && !isImageVisible(getLastVisibleRow() * getNumOfCols(), true))
							n--;
						index = index - n * getNumOfCols();
					}
					if (index < 0)
						index = 0;
					delta = (selectionIndex - index) / getNumOfCols();
					if (delta > 0) {
						setSelectionIndex(index, false);
						int nOrigin = vBar.getSelection() - delta * vBar.getIncrement();
						if (nOrigin < 0)
							nOrigin = 0;
						vBar.setSelection(nOrigin);
						handleVScroll();
					}
				}
				return;
			} else if (e.keyCode == SWT.PAGE_DOWN) {
				if (vBar.isEnabled()) {
					if (index < 0) {
						index = 0;
					} else {
						int n = getNumOfVisibleRows();
						if (n > 1 && !isImageVisible(getLastVisibleRow() * getNumOfCols(), true))
							n--;
						index = index + n * getNumOfCols();
					}
					if (index >= len)
						index = len - 1;
					delta = (index - selectionIndex) / getNumOfCols();
					if (delta > 0) {
						setSelectionIndex(index, false);
						int nOrigin = vBar.getSelection() + delta * vBar.getIncrement();
						vBar.setSelection(nOrigin);
						handleVScroll();
					}
				}
				return;
			} else if (e.keyCode == SWT.HOME)
				index = 0;
			else if (e.keyCode == SWT.END)
				index = len;
			else
				return;
		}
		// Clamps the result of the arrow, Home and End keys into 0..len-1.
		if (index < 0)
			index = 0;
		else if (index >= len)
			index = len - 1;
		// Passing true scrolls the new selection into view through revealSelection.
		if (selectionIndex != index)
			setSelectionIndex(index, true);
	}

	private void handleToolTipDisplay(Event e) {
		int index = findImageIndexFromPosition(e.x, e.y);
		// Skips the update while the pointer stays over the same item, or over no item.
		if (lastToolTipIndex == index)
			return;
		setToolTipText(null);
		if (index >= 0) {
			setToolTipText(((ImageItem) collection.elementAt(index)).getTooltipText());
		}
		lastToolTipIndex = index;
	}

	private void handleVScroll() {
		ScrollBar vBar = getVerticalBar();
		if (!vBar.isEnabled())
			return;
		// Same whole-cell rounding as handleHScroll, applied to the vertical bar.
		int vOrigin = -(vBar.getSelection() / height * height);
		if (vOrigin != yOrigin) {
			Rectangle clientArea = getClientArea();
			scroll(0, vOrigin - yOrigin, 0, 0, clientArea.width, clientArea.height, false);
			yOrigin = vOrigin;
		}
	}

	final boolean isImageVisible(int index, boolean ensureTotallyVisible) {
		// Maps the index to a row and column in the same way as getGridPosition.
		if(collection==null || 0 > index || index >= collection.size())
			return false;
		int r = 0, c = 0;
		if (getHorizontalBar() != null) {
			r = index % numOfRows;
			c = index / numOfRows;
		} else {
			r = index / numOfCols;
			c = index % numOfCols;
		}
		// In strict mode, cells in rows and columns strictly inside the visible range are fully
		// shown. Cells on a border row or column pass only if both corners of the cell lie inside
		// the client area. Loose mode accepts any cell in the inclusive visible range, even one
		// that is partly hidden.
		if(ensureTotallyVisible) {
			if (getFirstVisibleRow() < r && r < getLastVisibleRow() && getFirstVisibleCol() < c && c < getLastVisibleCol())
				return true;
			if (r == getFirstVisibleRow() || r == getLastVisibleRow() || c == getFirstVisibleCol() || c == getLastVisibleCol()) {
				Rectangle clientArea = getClientArea();
				Rectangle bounds = getDisplayBounds(index);
				return clientArea.contains(bounds.x, bounds.y) && clientArea.contains(bounds.x + bounds.width, bounds.y + bounds.height);
			}
			return false;
		} else { 
			return getFirstVisibleRow() <= r && r <= getLastVisibleRow() && getFirstVisibleCol() <= c && c <= getLastVisibleCol();
		}
	}

	/**
	 * Resets every item that uses one of the given renderers, or every item
	 * if <tt>failedRenderers</tt> is null.
	 * 
	 * @param failedRenderers
	 */
	public void reloadedImages(String[] failedRenderers) {
		// For each item, the inner loop stops at the first matching renderer, so no item is reset
		// twice.
		if (collection != null || collection.size() > 0)
			for (int i = 0; i < collection.size(); i++) {
				ImageItem ii = (ImageItem) collection.elementAt(i);
				if (failedRenderers != null) {
					for (int j = 0; j < failedRenderers.length; j++) {
						if (ii.isValidRenderer(failedRenderers[j])) {
							ii.reset();
							break;
						}
					}
				} else
					ii.reset();
			}
	}

	/**
	 * When all columns fit, the bar is hidden and disabled and the origin returns to 0.
	 */
	private void resetHScrollBarProperties(boolean ensureVisible) {
		ScrollBar hBar = getHorizontalBar();
		if (hBar == null)
			return;
		int hOrigin = hBar.getSelection();
		if (getClientArea().width >= getTotalGridWidth()) {
			xOrigin = 0;
			hBar.setSelection(0);
			hBar.setEnabled(false);
			hBar.setVisible(false);
			return;
		}
		if (!hBar.isEnabled())
			hBar.setEnabled(true);
		if (!hBar.isVisible())
			hBar.setVisible(true);
		int n = getNumOfVisibleCols();
		if (n > 1 && !isImageVisible(getLastVisibleCol() * getNumOfRows(), true))
			n--;
		// The range lets the last full page be reached. With 10 columns, 4 fully visible and width
		// 100, the maximum is 700; with a thumb of 100 the selection can reach 600, which shows
		// columns 6 to 9.
		int max = width * (numOfCols - n + 1); 
		hBar.setMaximum(max);
		// ensureVisible restarts at the left edge; otherwise the previous position is kept,
		// clamped into the new range.
		if (ensureVisible) {
			hOrigin = 0;
			xOrigin = 0;
		} else {
			if (0 > hOrigin)
				hOrigin = 0;
			else if (hOrigin > max)
				hOrigin = max;
		}
		hBar.setSelection(hOrigin);
		hBar.setPageIncrement(width);
		hBar.setIncrement(width);
		hBar.setThumb(width);
		// Applies the final selection to xOrigin.
		handleHScroll();
	}

	/**
	 * The dimension without a scroll bar is fixed by the client size, and the other one is derived
	 * from the item count. For example, with only a vertical bar, a client width of 450 and cells
	 * of 100, there are 4 columns, and 10 items need ceil(10 / 4) = 3 rows. With no bars both come
	 * from the client area, and with both bars the counts are kept.
	 */
	private void resetRowsAndCols() {
		boolean hBar = (getHorizontalBar() != null);
		boolean vBar = (getVerticalBar() != null);

		int oldNumOfRows = getNumOfRows();
		int oldNumOfCols = getNumOfCols();
		int r = oldNumOfRows;
		int c = oldNumOfCols;

		if (!hBar) {
			c = getClientArea().width / width;
			setNumOfCols(c);
			if (vBar)
				r = (int) Math.ceil(((double) collection.size()) / ((double) getNumOfCols()));
		}
		if (!vBar) {
			r = getClientArea().height / height;
			setNumOfRows(r);
			if (hBar)
				c = (int) Math.ceil(((double) collection.size()) / ((double) getNumOfRows()));
		}

		// setNumOfRows and setNumOfCols cap the value to what fits when there is no bar in that
		// direction, and raise 0 to 1.
		if (r != oldNumOfRows)
			setNumOfRows(r);
		if (c != oldNumOfCols)
			setNumOfCols(c);

		// false keeps the current scroll position, clamped into the new range, instead of jumping
		// back to the start.
		resetScrollBarProperties(false);
	}

	private void resetScrollBarProperties(boolean ensureVisible) {
		resetHScrollBarProperties(ensureVisible);
		resetVScrollBarProperties(ensureVisible);
	}

	private void resetVScrollBarProperties(boolean ensureVisible) {
		ScrollBar vBar = getVerticalBar();
		if (vBar == null)
			return;
		int vOrigin = vBar.getSelection();
		if (getClientArea().height >= getTotalGridHeight()) {
			yOrigin = 0;
			vBar.setSelection(0);
			vBar.setEnabled(false);
			vBar.setVisible(false);
			return;
		}
		if (!vBar.isEnabled())
			vBar.setEnabled(true);
		if (!vBar.isVisible())
			vBar.setVisible(true);
		int n = getNumOfVisibleRows();
		if (n > 1 && !isImageVisible(getLastVisibleRow() * getNumOfCols(), true))
			n--;
		// Same range rule as the horizontal bar, counted in rows.
		int max = height * (numOfRows - n + 1);
		vBar.setMaximum(max);
		if (ensureVisible) {
			vOrigin = 0;
			yOrigin = 0;
		} else {
			if (0 > vOrigin)
				vOrigin = 0;
			else if (vOrigin > max)
				vOrigin = max;
		}
		vBar.setSelection(vOrigin);
		vBar.setPageIncrement(height);
		vBar.setIncrement(height);
		vBar.setThumb(height);
		handleVScroll();
	}

	private void revealSelection() {
		int index = getSelectionIndex();
		// Scrolls only when the selected cell is not fully visible.
		if (showFocus && index >= 0) {
			if (!isImageVisible(index, true)) {
				ScrollBar bar = getVerticalBar();
				if (bar != null) {
					int n = getNumOfVisibleRows();
					if (n > 1 && !isImageVisible(getLastVisibleRow() * getNumOfCols(), true))
						n--;
					// maxRow is the scroll position that would put the selected row at the bottom
					// of the page. With increment 100, selection 200 and 3 full rows, maxRow is
					// 400; a target at row 6 (600) moves the bar to 200 + 200 = 400, so rows 4 to
					// 6 are shown. A target above the page is simply placed at the top.
					int maxRow = bar.getSelection() + (n - 1) * bar.getIncrement();
					int row = index / numOfCols * bar.getIncrement();
					if (maxRow < row)
						row = bar.getSelection() + (row - maxRow);
					bar.setSelection(row);
					handleVScroll();
				}
				bar = getHorizontalBar();
				if (bar != null) {
					int n = getNumOfVisibleCols();
					if (n > 1 && !isImageVisible(getLastVisibleCol() * getNumOfRows(), true))
						n--;
					int maxCol = bar.getSelection() + (n - 1) * bar.getIncrement();
					// Same computation for columns, using the column-major column of the index.
					int col = index / numOfRows * bar.getIncrement();
					if (maxCol < col)
						col = bar.getSelection() + (col - maxCol);
					bar.setSelection(col);
					handleHScroll();
				}
			}
		}
	}

	/**
	 * Entries of <tt>newCollection</tt> that equal items of the current collection
	 * are replaced by the current instances; the remaining current items are disposed.
	 * 
	 * @param newCollection
	 */
	public void setCollection(Vector newCollection) {
		// Items equal to existing ones keep the existing instance and are removed from the old
		// vector, so disposeLoadedImages disposes only the items that were dropped. The given
		// vector is modified in place and then used directly as the collection.
		for (int i = 0; i < newCollection.size(); i++) {
			int index = collection.indexOf(newCollection.elementAt(i));
			if (index > -1) {
				newCollection.setElementAt(collection.elementAt(index), i);
				collection.removeElementAt(index);
			}
		}
		disposeLoadedImages();
		collection = newCollection;
		// Layout is recomputed for the new item count before the selection, the scroll position
		// and the tooltip cache are cleared.
		resetRowsAndCols();
		selectionIndex = -1;
		resetScrollBarProperties(true);
		lastToolTipIndex = -1;
	}

	public void setGridSize(int w, int h) {
		// Does nothing if the size is unchanged. Otherwise it re-lays out, scrolls the current
		// selection back into view and repaints.
		if (w == width && h == height)
			return;
		width = w;
		height = h;
		resetRowsAndCols();
		int index = getSelectionIndex();
		if (index >= 0)
			setSelectionIndex(index, true);
		redraw();
	}

	public void setImageSize(int w, int h) {
		// The inverse of getImageSize: adds back the insets and the label line.
		setGridSize(w + 2 * inset, h + 3 * inset + avgCharHeight);
	}

	public void setMaxImageSize(int w, int h) {
		maxWidth = w;
		maxHeight = h;
	}

	public Point getMaxImageSize() {
		return new Point(maxWidth, maxHeight);
	}

	private void setNumOfCols(int n) {
		// Without a horizontal bar the count is capped at the columns that fit, counting a partly
		// shown one. With a client width of 250 and width 100, at most 3 columns are kept.
		int currentNumOfCols = (int) Math.ceil(((double) getClientArea().width) / ((double) width));
		if (n > currentNumOfCols && getHorizontalBar() == null)
			numOfCols = currentNumOfCols;
		else
			numOfCols = n;
		if (numOfCols == 0)
			numOfCols = 1;
	}

	private void setNumOfRows(int n) {
		int currentNumOfRows = (int) Math.ceil(((double) getClientArea().height) / ((double) height));
		if (n > currentNumOfRows && getVerticalBar() == null)
			numOfRows = currentNumOfRows;
		else
			numOfRows = n;
		if (numOfRows == 0)
			numOfRows = 1;
	}

	public void setScrollPos(Point p) {
		ScrollBar bar = getHorizontalBar();
		// The horizontal position is rounded down to whole cells when handleHScroll applies it;
		// the vertical position is handled the same way below.
		if (bar != null) {
			bar.setSelection(p.x);
			handleHScroll();
		}
		bar = getVerticalBar();
		if (bar != null) {
			bar.setSelection(p.y);
			handleVScroll();
		}
	}

	public void setSelectionAt(Point location, boolean ensureVisible) {
		setSelectionIndex(findImageIndexFromPosition(location.x, location.y), ensureVisible);
	}

	public void setSelectionIndex(int index, boolean ensureVisible) {
		// Redraws only the two frames with a temporary GC instead of repainting the whole control.
		// The old frame is erased before the new one is drawn.
		if (getSelectionIndex() != index) {
			GC gc = new GC(this);
			if (selectionIndex >= 0 && selectionIndex < collection.size()) {
				drawFocus(gc, selectionIndex, false);
			}
			if (index >= 0 && index < collection.size()) {
				showFocus = true;
				selectionIndex = index;
				Accessible accessible = getAccessible();
				if (accessible != null) {
					int childID = index;
					if (childID < 0)
						childID = ACC.CHILDID_NONE;
					accessible.setFocus(childID);
				}
				drawFocus(gc, index, true);
			} else {
				// An out-of-range index, such as -1 from an empty click, hides the selection but
				// leaves selectionIndex unchanged.
				showFocus = false;
			}
			gc.dispose();
		}
		// Runs even when the selection did not change, so callers can use it to scroll to the
		// current item.
		if (ensureVisible)
			revealSelection();
	}

	/**
	 * Accessibility child IDs are collection indices. An item's name is its label and its help is
	 * its tooltip; other IDs fall back to the control itself.
	 */
	private void initAccessible() {
		Accessible accessible = getAccessible();
		accessible.addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				if (0 <= e.childID && e.childID < collection.size()) {			
					ImageItem ii = (ImageItem) collection.get(e.childID);
					if (ii != null)
						e.result = ii.getLabel();
				}
			}

			public void getHelp(AccessibleEvent e) {
				if (0 <= e.childID && e.childID < collection.size()) {			
					ImageItem ii = (ImageItem) collection.get(e.childID);
					if (ii != null)
						e.result = ii.getTooltipText();
				}
			}
		});

		accessible.addAccessibleControlListener(new AccessibleControlAdapter() {
			public void getSelection(AccessibleControlEvent e) {
				e.childID = getSelectionIndex();
				if (e.childID < 0)
					e.childID = ACC.CHILDID_NONE;
			}

			public void getChildAtPoint(AccessibleControlEvent e) {
				// The accessibility event carries display coordinates, which must be converted
				// before the hit test.
				Point pt = toControl(new Point(e.x, e.y));
				e.childID = findImageIndexFromPosition(pt.x, pt.y);
				if (e.childID < 0)
					e.childID = ACC.CHILDID_NONE;
			}

			public void getLocation(AccessibleControlEvent e) {
				Rectangle location = null;
				if (e.childID >= 0) {
					location = getDisplayBounds(e.childID);
				} else {
					location = getBounds();
				}
				if (location != null) {
					// Cell bounds are relative to the control and are converted to display
					// coordinates for the event.
					Point pt = toDisplay(new Point(location.x, location.y));
					e.x = pt.x;
					e.y = pt.y;
					e.width = location.width;
					e.height = location.height;
				}
			}

			public void getChildCount(AccessibleControlEvent e) {
				e.detail = collection.size();
			}

			public void getRole(AccessibleControlEvent e) {
				if (0 <= e.childID && e.childID < collection.size()) {
					e.detail = ACC.ROLE_LISTITEM;
				} else {
					e.detail = ACC.ROLE_LIST;
				}
			}

			public void getState(AccessibleControlEvent e) {
				e.detail = ACC.STATE_NORMAL;
				if (0 <= e.childID && e.childID < collection.size()) {
					if (e.childID == getSelectionIndex()) {
						e.detail |= ACC.STATE_SELECTED | ACC.STATE_FOCUSED;
					} else {
						e.detail |= ACC.STATE_SELECTABLE;
					}
					// Marks a child as offscreen only when no part of its cell lies in the visible
					// range.
					if (!isImageVisible(e.childID, false)) {
						e.detail |= ACC.STATE_OFFSCREEN;
					}
				}
				e.detail |= ACC.STATE_READONLY;
			}
		});
	}

}
