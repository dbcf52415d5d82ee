/*
 * Represents one file cell in a thumbnail grid. It draws the cached thumbnail or a placeholder
 * plus a possibly truncated label, and it loads thumbnails lazily. On the first draw without
 * render data, drawOn records the table, origin and bounds and queues the item with the
 * ImageThreadManager. The background thread later calls getThumbnail, which asks the renderer for
 * data and caches it, and then invalidate, which repaints the recorded bounds shifted by how far
 * the table has scrolled since. The requestLoad flag keeps an item from being queued twice while a
 * load is pending.
 */
package com.ibm.iwt.thumbnail;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class ImageItem {
	/**
	 * getThumbnail builds this fallback when the renderer throws or returns null. It carries the
	 * unreadable placeholder and that placeholder's own size, so later cache checks see matching
	 * dimensions and reuse it.
	 */
	public class DefaultRenderData implements IRenderData {
		ImageData image;
		int width;
		int height;
		String tooltipText;
		public ImageData getImageData() {
			return image;
		}
		public int getWidth() {
			return width;
		}
		public int getHeight() {
			return height;
		}
		public String getTooltipText() {
			return tooltipText;
		}
}
	private String label;
	private int width;
	private int height;
	private IRenderer renderer;
	private String rendererId;
	private IRenderData renderData;
	private FileInfo fileInfo;
	private GridTable table;
	private Rectangle redrawBounds;
	private Point origin;
	private ImageThreadManager manager;
	/**
	 * Set through isLoading when the item is queued, and cleared when a load attempt finishes or
	 * reset runs.
	 */
	private boolean requestLoad = false;
	public ImageItem(FileInfo fileInfo, IRenderer renderer, ImageThreadManager manager)
	{
		this.label = fileInfo.getLocation().lastSegment();
		this.fileInfo = fileInfo;
		this.renderer = renderer;
		this.manager = manager;
		renderData = null;
	}
	public void dispose() {
		reset();
		manager = null;
	}
	/**
	 * bounds is the image area and cellBounds is where the label goes. origin is saved with them
	 * because invalidate later needs the scroll position that was current at drawing time.
	 */
	public void drawOn(GC gc, Rectangle bounds, Rectangle cellBounds, Point thisOrigin, GridTable thisTable) {
		ImageData image = null;
		if (renderData != null) {
			// Data without an image means a load finished but failed, so the placeholder is drawn
			// and nothing is queued again.
			image = (renderData.getImageData() != null) ? renderData.getImageData() : manager.getUnreadable();
		} else {
			// set these in case we need an InvalidateThread
			table = thisTable;				
			origin = thisOrigin;				
			redrawBounds = bounds;
						
			// don't request image load if image was already requested
			if (!isLoading()) 
					manager.requestImage(this, table.getVisibleImages());
		}
		if (image != null) {
			if (image.width > 0 && image.height > 0) {
				// draw image			
				Rectangle imageBounds = getImageBounds(image, bounds);
				if (!imageBounds.isEmpty()) {
					// A temporary SWT Image is created and disposed on each paint, so no native
					// image is held between draws.
					Image img = new Image(null, image);
					gc.drawImage(img, 0, 0, image.width, image.height, imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
					img.dispose();
				}
			}
		}
		// draw label
		String labelString = generateLabel(gc, label, cellBounds, thisTable);
		// center the label horizontally in the cell
		int x = cellBounds.x;
		int y = cellBounds.y;
		Point labelSize = gc.stringExtent(labelString);
		// When the label is at least as wide as the cell, x stays at the cell's left edge.
		if (cellBounds.width > labelSize.x) {
			x = cellBounds.x + (cellBounds.width - labelSize.x) / 2;
		}

		gc.drawString(labelString, x, y);
	}
	/**
	 * Items are equal when their file locations are equal. ImageThreadManager depends on this
	 * through contains and remove.
	 */
	public boolean equals(Object thatObject) {
		if (!(thatObject instanceof ImageItem))
			return false;
		ImageItem thatItem = (ImageItem) thatObject;
		IPath thisPath = getFileInfo().getLocation();
		IPath thatPath = thatItem.getFileInfo().getLocation();
		return thisPath.equals(thatPath);
	}
	/**
	 * Shortens the text to fit the width and adds an ellipsis. For example, with a 100-pixel cell,
	 * 3-pixel dots and a 6-pixel average character, 91 pixels remain; it starts from 15 characters
	 * and drops one at a time until the text fits.
	 */
	private String generateLabel(GC gc, String baseStr, Rectangle bounds, GridTable thisTable) {
		String label = new String(baseStr);
		String result = label;
		int DOT_WIDTH = thisTable.getDotWidth();
		int AVG_WIDTH = thisTable.getAvgCharWidth();
		Point startDim = gc.stringExtent(label);
		if (startDim.x > bounds.width) {
			int requiredWidth = bounds.width - (3 * DOT_WIDTH);
			int chars = requiredWidth / AVG_WIDTH;
			if (chars > label.length())
				chars = label.length();
			label = label.substring(0, chars);
			while (gc.stringExtent(label).x > requiredWidth)
				label = label.substring(0, label.length() - 1);
			result = new StringBuffer(label).append("...").toString(); //$NON-NLS-1$
		}
		return result;
	}
	public FileInfo getFileInfo() {
		return fileInfo;
	}
	/**
	 * Scales by the larger of the two overflow ratios so the image fits in both directions, and
	 * never scales up. For example, a 200x100 image in 100x100 bounds gives factors 2.0 and 1.0,
	 * so it becomes 100x50, centred with a 25-pixel top offset.
	 */
	private Rectangle getImageBounds(ImageData image, Rectangle bounds) {
		Point imgDim = new Point(image.width, image.height);
		double correctionFactor = 1.0;
		int width = bounds.width;
		int height = bounds.height;
		if (imgDim.x > width || imgDim.y > height) {
			double widthFactor = (1.0 * imgDim.x) / (1.0 * width);
			double heightFactor = (1.0 * imgDim.y) / (1.0 * height);
			correctionFactor = (widthFactor > heightFactor) ? widthFactor : heightFactor;
		}
		int returnWidth = (int) Math.floor(imgDim.x / correctionFactor);
		int returnHeight = (int) Math.floor(imgDim.y / correctionFactor);
		int x = bounds.x + (bounds.width - returnWidth) / 2;
		int y = bounds.y + (bounds.height - returnHeight) / 2;
		return new Rectangle(x, y, returnWidth, returnHeight);
	}
	private IRenderData getRenderData(int maxWidth, int maxHeight) {
		if (renderData != null && renderData.getImageData() != null) {
			ImageData image = renderData.getImageData();
			if (image.width == renderData.getWidth() && image.height == renderData.getHeight())
				return renderData;
		}
		try {
			return renderer.getRenderData(fileInfo, maxWidth, maxHeight, table);
		} catch (Exception e) {
			return null;
		}
	}
	public ImageData getThumbnail() {
		Point max = table.getMaxImageSize();
		return getThumbnail(max.x, max.y);
	}
	/**
	 * Runs on the loader thread. Whatever happens, the finally block clears requestLoad and makes
	 * sure renderData is non-null, so the final return never dereferences null.
	 */
	public ImageData getThumbnail(int maxWidth, int maxHeight) {
		if (renderData != null && renderData.getImageData() != null) {
			ImageData image = renderData.getImageData();
			// Cached data is reused only when its image has the renderer's stated full size. For
			// ImageRenderer that means the image was not scaled, so a scaled thumbnail is rendered
			// again on each call.
			if (image.width == renderData.getWidth() && image.height == renderData.getHeight())
				return renderData.getImageData();
		}		try {
			renderData = renderer.getRenderData(fileInfo, maxWidth, maxHeight, table);
			if (renderData.getImageData() != null)
				return renderData.getImageData();
		} catch (Throwable e) {
		} finally {
			this.requestLoad = false;
	 		if (renderData == null) {
	 			DefaultRenderData data = new DefaultRenderData();
				data.tooltipText = this.fileInfo.getLocation().lastSegment();
				// After dispose, manager is null, so the fallback then has no image and a size of
				// zero.
				data.image = (manager != null) ? manager.getUnreadable() : null;
				if (data.image != null) {
					data.width = data.image.width;
					data.height = data.image.height;
				}
	 			renderData = data;
	 		}
		}		return renderData.getImageData();
	}

	/**
	 * Unlike getThumbnail, this never updates the cached renderData. The cache is consulted only
	 * when both limits are zero or negative.
	 */
	public ImageData getImageData(int maxWidth, int maxHeight) {
		if (this.renderData != null && this.renderData.getImageData() != null) {
			ImageData image = this.renderData.getImageData();
			if ((maxWidth <= 0 && maxHeight <= 0) && (image.width == this.renderData.getWidth() && image.height == this.renderData.getHeight()))
				return image;
		}		
		try {
			IRenderData data = this.renderer.getRenderData(this.fileInfo, maxWidth, maxHeight, table);
			if (data.getImageData() != null)
				return data.getImageData();
		} catch (Exception e) {}
		// The placeholder is returned when the renderer yields no image, returns null or throws.
		return (this.manager != null) ? this.manager.getUnreadable() : null;
	}
	
	public String getLabel() {
		return label;
	}
	public String getTooltipText() {
		return (renderData != null) ? renderData.getTooltipText() : label;
	}

	/**
	 * Must run only after drawOn has recorded table, origin and redrawBounds. syncExec blocks the
	 * loader thread until the UI thread has requested the repaint. The rectangle is shifted by the
	 * change in table origin: if the origin moved from (0,0) to (0,-40), the area repainted is 40
	 * pixels higher.
	 */
	public void invalidate() {
		if (table.isDisposed())
			return;
		table.getDisplay().syncExec(new Runnable() {
			public void run() {
				// Checked again here because the table may be disposed before the UI thread runs
				// this runnable.
				if (!table.isDisposed()) {
					Point thisOrigin = table.getOrigin();					
					table.redraw(redrawBounds.x+(thisOrigin.x-origin.x), redrawBounds.y+(thisOrigin.y-origin.y), redrawBounds.width, redrawBounds.height, true);
				}			}
		});
	}
	/**
	 * Reports visible contents only for a loaded image whose renderer is disposeable.
	 */
	public boolean isContentsVisible() {
		if (renderData == null || renderData.getImageData() == null) return false;
		return renderer.isDisposeable();
	}
	/**
	 * A synchronized test-and-set: the first caller gets false and sets the flag, and later
	 * callers get true until the flag is cleared.
	 */
	private synchronized boolean isLoading() {
		if (requestLoad) return true;
		requestLoad = true;
		return false;
	}
	/**
	 * Clears the cache and the loading flag, so the next drawOn queues a fresh load.
	 */
	public void reset() {
		renderData = null;
		requestLoad = false;
	}
	/**
	 * Returns false whenever either id is null.
	 */
	public boolean isValidRenderer(String id) {
		return this.rendererId != null && id != null && this.rendererId.equals(id);
	}
	public void setRendererId(String foundRendererId) {
		rendererId = foundRendererId;
	}
}
