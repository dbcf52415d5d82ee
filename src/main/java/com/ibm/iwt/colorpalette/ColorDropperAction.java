/*
 * Lets the user pick a colour from anywhere on the screen. run() queues work on the UI thread that
 * copies the whole display into fScreen. It then opens a borderless shell that covers the display
 * and is painted with that copy, so the screen looks unchanged. Mouse moves sample the copy under
 * the pointer and draw a swatch beside the palette's current-colour item. A left click, Enter,
 * space or certain other keys hand the sampled colour to the viewer, while Escape or another mouse
 * button only close the shell. A non-null newShell marks an open session, and disposing the shell
 * runs release(), which frees the images and clears that state.
 */
package com.ibm.iwt.colorpalette;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ColorDropperAction extends ColorPaletteAction{

	/**
	 * Non-null while a dropper session is open: run() refuses to start a second session, and
	 * getColor returns null once release() clears it.
	 */
	Shell newShell;
	Image fImage;
	/**
	 * Copy of the whole display taken as the session starts; it paints the shell and is the only
	 * source that getColor samples.
	 */
	Image fScreen;
	/**
	 * Swatch size in pixels: 30 wide by 15 high.
	 */
	Point fExtent = new Point(30, 15);
	/**
	 * Display position of the swatch: 5 pixels right of and 3 below the top-left corner of the
	 * current-colour item.
	 */
	Point imagePos;
	private Color fColor;
	/**
	 * Shared by all instances: built on the first shell activation and reused by later sessions.
	 */
	static Cursor cursor;
	
	public ColorDropperAction(ColorPalette taskList, String id) {
		super(taskList, "", id);
	}

	/**
	 * Safe to call repeatedly: returns at once when no dropper shell is open or it is already
	 * disposed. Closing disposes the shell, whose dispose listener releases the images.
	 */
	protected void close(){
		if(newShell == null || newShell.isDisposed())
			return;
		// Capture was taken in shellActivated, and releasing it first returns mouse input to other
		// controls.
		newShell.setCapture(false);
		newShell.close();
	}

	/**
	 * Releases the images and the swatch colour of the dropper shell, however it was disposed.
	 */
	private void release(){
		if (fImage != null)
			fImage.dispose();
		if (fScreen != null)
			fScreen.dispose();

		if(fColor!=null)
 			fColor.dispose();

// null these out so we can tell if things should be happening
		fImage = null;
		fScreen = null;
		fColor = null;
		// Clearing newShell is what allows the next run() to open a new session.
		newShell = null;
	}
 
	/**
	 * Copies the single pixel at (x, y) from the snapshot into a 1 by 1 image and maps it through
	 * that image's palette to an RGB, which works for both indexed and direct formats; returns
	 * null when no session is open.
	 */
	protected RGB getColor(int x, int y){
		if(newShell == null || newShell.isDisposed())
			return null;
		GC scrGC = new GC(fScreen);
		Image img = new Image(newShell.getDisplay(), 1, 1);
		// The shell covers the whole display, so shell-relative mouse coordinates are also screen
		// coordinates of the copy taken when the shell opened.
		scrGC.copyArea(img, x, y);
		scrGC.dispose();
		ImageData imgData = img.getImageData();
		img.dispose();
		PaletteData paletteData = imgData.palette;
		return paletteData.getRGB(imgData.getPixel(0,0));
	}

	protected void fireColorDropped(RGB rgb){

		getTaskList().fViewer.setSelectedColor(rgb);
	}

	/**
	 * asyncExec defers opening the dropper until the UI thread next processes queued work.
	 */
	public void run() {
		getShell().getDisplay().asyncExec(new Runnable(){
			public void run(){
// check to see if we are already running
				if(newShell != null)
					return;

				Rectangle rect = getTaskList().ti_currentcolor.getBounds();
				Point temp = new Point(rect.x, rect.y);
				// The item's bounds are relative to its parent, and toDisplay turns them into
				// display coordinates; for example, an item at (10, 4) in a parent whose origin is
				// at (200, 100) gives (210, 104), so imagePos becomes (215, 107).
				temp = getTaskList().ti_currentcolor.getParent().toDisplay(temp);
				imagePos = new Point(temp.x + 5, temp.y + 3);
				// The shell shows a copy of the screen, since it paints over what lies beneath it.
				fScreen = new Image(getShell().getDisplay(), getShell().getDisplay().getBounds());
				// The snapshot must be taken before the shell opens, because once open the shell
				// covers the screen.
				GC screenGC = new GC(getShell().getDisplay());
				screenGC.copyArea(fScreen, 0, 0);
				screenGC.dispose();
				newShell = new Shell(getShell().getDisplay(), 262152);
				newShell.addPaintListener(new PaintListener(){
					public void paintControl(PaintEvent e) {
						e.gc.drawImage(fScreen, 0, 0);
					}
				});
				newShell.addDisposeListener(new DisposeListener(){
					public void widgetDisposed(DisposeEvent e) {
						release();
					}
				});
				fImage = new Image(newShell.getDisplay(), fExtent.x, fExtent.y);
	
				MouseAdapter mouseListener = new MouseAdapter(){
					public void mouseUp(MouseEvent e) {
	
						// The colour is read before close(): closing disposes the shell, release()
						// then nulls fScreen, and after that getColor would return null.
						RGB rgb = getColor(e.x, e.y);
						close();
	
						// Only the first button picks the colour; any other button has already
						// closed the dropper without a pick.
						if (e.button == 1)
							fireColorDropped(rgb);
	
					}
				};
				newShell.addMouseListener(mouseListener);
	
				MouseMoveListener mouseMoveListener = new MouseMoveListener(){
					public void mouseMove(MouseEvent e) {
						RGB rgb = getColor(e.x, e.y);
						updateColorImage(getShell().getDisplay(), rgb);
	
					}
				};
				newShell.addMouseMoveListener(mouseMoveListener);
	
				KeyAdapter keyListener = new KeyAdapter(){
					public void keyPressed(KeyEvent e){
						// Escape cancels without picking a colour.
						if (e.character == SWT.ESC){
							close();
						}else if(e.keyCode == SWT.ARROW_UP){
							Point tmp = getShell().getDisplay().getCursorLocation();
							// Arrow keys nudge the pointer by one pixel. The checks stop at 0 on
							// the top and left edges and at the display height or width on the
							// bottom and right, so at y = 0 the up arrow does nothing.
							if(tmp.y > 0){
								tmp.y--;
								getShell().getDisplay().setCursorLocation(tmp);
							}
						}else if(e.keyCode == SWT.ARROW_DOWN){
							Point tmp = getShell().getDisplay().getCursorLocation();
							if(tmp.y < getShell().getDisplay().getBounds().height){
								tmp.y++;
								getShell().getDisplay().setCursorLocation(tmp);
							}
						}else if(e.keyCode == SWT.ARROW_LEFT){
							Point tmp = getShell().getDisplay().getCursorLocation();
							if(tmp.x > 0){
								tmp.x--;
								getShell().getDisplay().setCursorLocation(tmp);
							}
						}else if(e.keyCode == SWT.ARROW_RIGHT){
							Point tmp = getShell().getDisplay().getCursorLocation();
							if(tmp.x < getShell().getDisplay().getBounds().width){
								tmp.x++;
								getShell().getDisplay().setCursorLocation(tmp);
							}
						}else if(e.character == SWT.CR || e.character == ' ' || (e.character != 0 && Character.getNumericValue(e.character) == -1)){
							Point tmp = getShell().getDisplay().getCursorLocation();
							RGB rgb = getColor(tmp.x, tmp.y);
							close();
							fireColorDropped(rgb);
						}
					}
				};

				newShell.addKeyListener(keyListener);
				
				ShellListener shellListener = new ShellAdapter(){
					public void shellActivated(ShellEvent e) {
// set the cursor if it isn't set
						if(cursor == null){
							try {
								ImageData sourceData = ColorPaletteUtil.getImageDescriptor("picker_src").getImageData();
								ImageData maskData = ColorPaletteUtil.getImageDescriptor("picker_mask").getImageData();
								cursor= new Cursor(newShell.getDisplay(), sourceData, maskData, 0, 16);
							} catch (IllegalArgumentException ex) {
							} catch (SWTError ex){
							}
							if(cursor == null){
								cursor= new Cursor(newShell.getDisplay(), SWT.CURSOR_HAND);
							}
						}
						// Capture keeps mouse events on this shell, and focus routes keys to the
						// key listener; the listener then removes itself, so this setup runs only
						// on the first activation.
						newShell.setCapture(true);
						newShell.setCursor(cursor);
						newShell.setFocus();
						newShell.removeShellListener(this);
					}
				};

				newShell.addShellListener(shellListener);
				newShell.setBounds(newShell.getDisplay().getBounds());
				newShell.open();
			}
		});
	}


	/**
	 * Fills the swatch with rgb and a widget-border outline, or with the plain widget background
	 * when rgb is null. It then draws the swatch straight onto the shell at imagePos rather than
	 * in a paint event, so any later repaint of the shell covers it with the snapshot.
	 */
	protected void updateColorImage(Display display, RGB rgb){

		GC gc = new GC(fImage);
		if(rgb != null){
			// The previous swatch colour is disposed before it is replaced, so only one is held at
			// a time; release() disposes the last one.
			if (fColor != null)
 				fColor.dispose();
 			fColor = new Color(display, rgb);
			gc.setBackground(fColor);
			gc.fillRectangle(0, 0, fExtent.x, fExtent.y);
 			gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BORDER));
 			gc.drawRectangle(0, 0, fExtent.x, fExtent.y);
 		}else{
 			gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
 			gc.fillRectangle(0, 0, fExtent.x, fExtent.y);
 		}
 		gc.dispose();
 		GC shellGC = new GC(newShell);
 		shellGC.drawImage(fImage, imagePos.x, imagePos.y);
 		shellGC.dispose();
 	}
}
