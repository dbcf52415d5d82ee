/*
 * Opens the gallery view, selects the "com.ibm.iwt.gallery.images" folder in its sample tree,
 * sends the selection event by hand and drains the display queue, then collects the labels of the
 * items in the thumbnail view's table. The expected result is the three shipped PNG names in
 * sorted order. tearDown hides both views so the next test starts without them.
 */
package com.ibm.iwt.thumbnail;

import static org.junit.Assert.*;

import com.ibm.iwt.gallery.GalleryFolder;
import com.ibm.iwt.gallery.GalleryView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

public class GalleryToThumbnailViewTest {
	private IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

	@After
	public void tearDown() {
		page.hideView(page.findView(ThumbnailView.ID));
		page.hideView(page.findView("com.ibm.iwt.gallery.GalleryView"));
	}

	@Test
	public void choosingTheShippedFolderShowsItsImages() throws Exception {
		GalleryView gallery = (GalleryView) page.showView("com.ibm.iwt.gallery.GalleryView");
		TreeViewer tree = gallery.getSampleViewer();
		GalleryFolder images = ((GalleryFolder) tree.getInput()).find("com.ibm.iwt.gallery.images");
		assertEquals("Images", images.getLabel());
		tree.setSelection(new StructuredSelection(images));
		// A programmatic setSelection on the viewer does not send an SWT Selection event, so one
		// is sent to the Tree widget for the listeners attached to it.
		tree.getTree().notifyListeners(SWT.Selection, new Event());
		// Runs every pending UI event so the thumbnail view has been opened and filled before it
		// is looked up.
		while (Display.getCurrent().readAndDispatch())
			;
		ThumbnailView view = (ThumbnailView) page.findView(ThumbnailView.ID);
		List<String> labels = new ArrayList<String>();
		for (Object item : view.viewer.table.collection)
			labels.add(((ImageItem) item).getLabel());
		assertEquals(Arrays.asList("sky.png", "stripes.png", "sun.png"), labels);
	}
}
