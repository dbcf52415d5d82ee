/*
 * Exercises the thumbnail viewer against a temporary folder that holds one PNG file and one text
 * file, shown in an SWT shell that setUp opens and tearDown disposes. Each test hands the viewer a
 * selection, either a GalleryFolder built by holder or a workspace folder. It then reads the item
 * labels from the viewer's table and drives the filter combo by firing selection events by hand.
 * Viewers built within one test share the DialogSettings object, so a second viewer built on it
 * shows whether the filter choice and thumbnail size were stored.
 */
package com.ibm.iwt.thumbnail;

import static org.junit.Assert.*;

import com.ibm.iwt.gallery.GalleryFolder;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ThumbnailViewerTest {
	/**
	 * Filter id given as a GalleryFolder's own filter; the tests expect it to put the combo on
	 * "Image Files" and hide the text file.
	 */
	private static final String IMAGES = "com.ibm.iwt.webtools.filters.Images";
	private Shell shell;
	/**
	 * JUnit builds a new test instance per test, so these settings last for one test only; the
	 * second viewer in filterChoiceChangesTheItemsAndIsKept reads what the first one wrote.
	 */
	private DialogSettings settings = new DialogSettings("test");
	private File folder;

	@Before
	public void setUp() throws Exception {
		// With sky.png and notes.txt in the folder, an unfiltered listing has two entries and an
		// image-filtered listing has one.
		folder = Files.createTempDirectory("thumbs").toFile();
		try (InputStream in = image()) {
			Files.copy(in, new File(folder, "sky.png").toPath());
		}
		Files.write(new File(folder, "notes.txt").toPath(), "text".getBytes());
		shell = new Shell(Display.getCurrent());
		shell.setLayout(new FillLayout());
		shell.setSize(400, 300);
		shell.open();
	}

	@After
	public void tearDown() {
		shell.dispose();
		// Files are removed first because File.delete removes a directory only when it is empty;
		// listFiles is not recursive, so this cleanup handles no subfolders.
		for (File f : folder.listFiles())
			f.delete();
		folder.delete();
	}

	private static InputStream image() throws Exception {
		// The sizes asserted later (64 x 48 in the tooltip) are those of this bundled sample
		// image.
		return WebToolsPlugin.getDefault().getBundle().getEntry("gallery/images/sky.png").openStream();
	}

	private ThumbnailViewer newViewer() {
		ThumbnailViewer viewer = new ThumbnailViewer(null, shell, null, settings);
		// Lays out all descendants so the newly built viewer controls get their sizes before the
		// test queries them.
		shell.layout(true, true);
		return viewer;
	}

	private GalleryFolder holder(String filter) {
		// The folder's only path is the temporary directory, and the filter id goes last; tests
		// pass null to leave the combo's current choice in effect.
		return new GalleryFolder("test", new IPath[] {new Path(folder.getAbsolutePath())}, null, "test", filter);
	}

	private static List<String> labels(ThumbnailViewer viewer) {
		List<String> list = new ArrayList<String>();
		// Labels are collected in table order, so the assertions also check the order, e.g.
		// notes.txt before sky.png.
		for (Object item : viewer.table.collection)
			list.add(((ImageItem) item).getLabel());
		return list;
	}

	private static Combo combo(ThumbnailViewer viewer) {
		// Relies on the filter combo being the first child of the viewer control's parent.
		return (Combo) viewer.getControl().getParent().getChildren()[0];
	}

	private static void choose(Combo combo, String text) {
		// Combo.select sends no event, so the Selection event is sent by hand to run the viewer's
		// listener.
		combo.select(combo.indexOf(text));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void filterChoiceChangesTheItemsAndIsKept() {
		ThumbnailViewer viewer = newViewer();
		Combo combo = combo(viewer);
		assertEquals("All Files", combo.getItem(0));
		// With no folder filter, the combo's first entry "All Files" applies, so both files are
		// listed.
		viewer.selectionChanged(null, new StructuredSelection(holder(null)));
		assertEquals(Arrays.asList("notes.txt", "sky.png"), labels(viewer));
		choose(combo, "Image Files");
		assertEquals(Arrays.asList("sky.png"), labels(viewer));
		viewer.setThumbnailSize(96);

		// Disposing the parent removes the first viewer, so the next one starts from the stored
		// settings alone.
		viewer.getControl().getParent().dispose();
		viewer = newViewer();
		assertEquals("Image Files", combo(viewer).getText());
		// The 96 written by setThumbnailSize on the first viewer is read back through the shared
		// settings.
		assertEquals(96, viewer.table.getImageSize().x);
		// Same unfiltered holder as before, yet the restored "Image Files" choice still hides
		// notes.txt.
		viewer.selectionChanged(null, new StructuredSelection(holder(null)));
		assertEquals(Arrays.asList("sky.png"), labels(viewer));
	}

	@Test
	public void folderFilterOverridesTheStoredChoice() {
		ThumbnailViewer viewer = newViewer();
		// The folder's own filter wins over the combo, and the combo text is switched to match it.
		viewer.selectionChanged(null, new StructuredSelection(holder(IMAGES)));
		assertEquals(Arrays.asList("sky.png"), labels(viewer));
		assertEquals("Image Files", combo(viewer).getText());
	}

	@Test
	public void workspaceFolderShowsItsFiles() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("thumbnails");
		project.create(null);
		project.open(null);
		try {
			IFolder images = project.getFolder("images");
			images.create(true, true, null);
			images.getFile("b.png").create(image(), true, null);
			images.getFile("a.txt").create(new java.io.ByteArrayInputStream(new byte[1]), true, null);
			ThumbnailViewer viewer = newViewer();
			viewer.selectionChanged(null, new StructuredSelection(images));
			// Workspace files come out sorted by name as well: a.txt before b.png.
			assertEquals(Arrays.asList("a.txt", "b.png"), labels(viewer));
			// Index 1 is b.png; a file taken from the workspace is not marked external.
			assertFalse(((ImageItem) viewer.table.collection.get(1)).getFileInfo().isExternal());
		} finally {
			project.delete(true, true, null);
		}
	}

	@Test
	public void showOriginalSizeFromTheMenuOpensTheImageDialog() {
		ThumbnailViewer viewer = newViewer();
		viewer.selectionChanged(null, new StructuredSelection(holder(IMAGES)));
		ImageItem item = (ImageItem) viewer.table.collection.get(0);
		// The 64 x 48 image scaled into a 32 x 32 box keeps its 4:3 ratio: the width becomes 32,
		// and the height becomes 48 * 32 / 64 = 24.
		ImageData thumbnail = item.getThumbnail(32, 32);
		assertEquals(32, thumbnail.width);
		assertEquals(24, thumbnail.height);
		assertEquals("sky.png (64 x 48)", item.getTooltipText());
		// The action works on the selected item, so item 0 is selected first.
		viewer.table.setSelectionIndex(0, false);
		final String[] title = new String[1];
		final Display display = shell.getDisplay();
		// Queued before the action runs because the image dialog opens modally and blocks; the
		// runnable runs from the dialog's event loop, records the title of the shell whose parent
		// is the test shell, and closes it so that run returns.
		display.asyncExec(new Runnable() {
			public void run() {
				for (Shell s : display.getShells())
					if (s.getParent() == shell) {
						title[0] = s.getText();
						s.close();
					}
			}
		});
		MenuManager menu = new MenuManager();
		viewer.fillContextMenu(menu);
		// Runs only the ShowOriginalSizeAction entries and skips the other menu entries.
		for (IContributionItem entry : menu.getItems())
			if (entry instanceof ActionContributionItem && ((ActionContributionItem) entry).getAction() instanceof ShowOriginalSizeAction)
				((ActionContributionItem) entry).getAction().run();
		assertEquals("sky.png", title[0]);
	}
}
