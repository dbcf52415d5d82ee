/*
 * Exercises the colour palette view in the running workbench. Each test starts from a freshly
 * shown view with the 36 stored colour preferences reset, then drives it with synthetic SWT
 * events, toolbar actions, menus, the clipboard and the dropper action, reading results from the
 * view's package-visible fields. settle pumps the event loop so that layout and queued work finish
 * before cells are measured or clicked. cells picks the landscape or portrait colour field
 * according to the viewer's orientation, so the tests work in either layout.
 */
package com.ibm.iwt.colorpalette;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.iwt.webtools.WebToolsPlugin;

public class ColorPaletteTest {
	static final String VIEW = "com.ibm.iwt.ui.colorPaletteView";
	IWorkbenchPage page;
	ColorPalette palette;

	@Before
	public void setUp() throws Exception {
		IPreferenceStore store = ((AbstractUIPlugin) WebToolsPlugin.getDefault()).getPreferenceStore();
		// Resetting keys color0 to color35 keeps user colours saved by an earlier test out of this
		// one.
		for (int i = 0; i < 36; i++)
			store.setToDefault("color" + i);
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		palette = (ColorPalette) page.showView(VIEW);
		settle();
	}

	@After
	public void tearDown() {
		page.closeAllEditors(false);
		page.hideView(palette);
	}

	/**
	 * Each of the 50 rounds drains the queue until readAndDispatch reports nothing left, so work
	 * queued by handlers in one round is still run. It must be called on the UI thread, because
	 * Display.getCurrent is null elsewhere.
	 */
	static void settle() {
		Display d = Display.getCurrent();
		for (int i = 0; i < 50; i++)
			while (d.readAndDispatch()) ;
	}

	ColorSelViewer cells() {
		return palette.fViewer.fIsLandscape ? palette.fViewer.fColor_Sel_Field : palette.fViewer.fColor_Sel_Field_P;
	}

	@Test
	public void pickedPresetIsAppliedToEditorAsHex() throws Exception {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject("palette");
		if (!p.exists())
			p.create(null);
		p.open(null);
		IFile f = p.getFile("a.html");
		if (f.exists())
			f.delete(true, null);
		f.create(new ByteArrayInputStream("<p></p>".getBytes()), true, null);
		ITextEditor editor = (ITextEditor) IDE.openEditor(page, f);
		// The palette is activated after the editor opens, as a user switching to the view would
		// do, and settle lets the activation events run before the click.
		page.activate(palette);
		settle();

		Rectangle r = cells().getRectFromIndex(0);
		Event e = new Event();
		// The press lands one pixel inside cell 0's rectangle, so it hits that cell and not its
		// edge.
		e.x = r.x + 1;
		e.y = r.y + 1;
		e.button = 1;
		cells().getControl().notifyListeners(SWT.MouseDown, e);
		// The apply action is found by its id in the view's toolbar and run directly. The expected
		// document shows the hex text inserted at offset 0, in front of the existing markup.
		IContributionItem apply = palette.getViewSite().getActionBars().getToolBarManager().find("applyColor");
		((ActionContributionItem) apply).getAction().run();

		IDocument doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		assertEquals("#ccccff<p></p>", doc.get());
	}

	@Test
	public void contextMenuOffersTargetLabelAction() throws Exception {
		// Reusing the previous test leaves a colour selected and an editor open before the menu is
		// built.
		pickedPresetIsAppliedToEditorAsHex();
		Menu menu = palette.menuMgr.createContextMenu(palette.toolBar);
		// Firing Show lets the menu's listeners fill it, as they would when it pops up.
		menu.notifyListeners(SWT.Show, new Event());
		assertEquals("Insert at caret", menu.getItem(0).getText());
	}

	@Test
	public void userColourSurvivesNewPalette() throws Exception {
		RGB rgb = new RGB(0x12, 0x34, 0x56);
		cells().insertUserDefinedColor(rgb);
		// Saving before the view is hidden is what lets the new view read the colour back. The new
		// view has its own viewer, so cells() is called again after settle.
		palette.fViewer.saveUserDefinedColors();
		page.hideView(palette);
		palette = (ColorPalette) page.showView(VIEW);
		settle();
		assertEquals(rgb, cells().getUserDefinedColor(0));
		// The second user slot holding an empty string shows that only one colour was stored.
		assertEquals("", cells().userData[1]);
	}

	@Test
	public void labelTogglesBetweenRgbAndHex() {
		// For RGB(10, 200, 5) the first label mode gives the decimal parts joined by dots,
		// 10.200.5. The second gives hex, with 0a for 10, c8 for 200 and 05 for 5, so #0ac805.
		palette.fViewer.setSelectedColor(new RGB(10, 200, 5));
		Menu menu = new Menu(palette.buttonToolBar);
		palette.showColorLabelMenu(menu);
		MenuItem[] items = menu.getItems();
		items[0].notifyListeners(SWT.Selection, new Event());
		assertEquals("10.200.5", palette.ti_colorlabel.getText());
		items[1].notifyListeners(SWT.Selection, new Event());
		assertEquals("#0ac805", palette.ti_colorlabel.getText());
		menu.dispose();
	}

	@Test
	public void transferCarriesColourAsFourBytes() {
		Clipboard cb = new Clipboard(Display.getCurrent());
		// The colour is packed with the viewer's own rgbToColorref. The test expects the transfer
		// to yield the three components in the order given to RGB, followed by a zero byte.
		int colorref = cells().rgbToColorref(new RGB(0x12, 0x34, 0x56));
		cb.setContents(new Object[] { new int[] { colorref } }, new Transfer[] { ColorPaletteTransfer.getInstance() });
		byte[] bytes = (byte[]) cb.getContents(ColorPaletteTransfer.getInstance());
		cb.dispose();
		assertArrayEquals(new byte[] { 0x12, 0x34, 0x56, 0 }, bytes);
	}

	@Test
	public void dropperIgnoresModifiersAndPicksColourUnderPointer() {
		ColorDropperAction dropper = (ColorDropperAction) palette.dropperAction;
		dropper.run();
		settle();
		Event shift = new Event();
		shift.keyCode = SWT.SHIFT;
		// A Shift key press on the dropper's shell must leave that shell open.
		dropper.newShell.notifyListeners(SWT.KeyDown, shift);
		assertNotNull(dropper.newShell);

		Rectangle r = cells().getRectFromIndex(0);
		// The mouse-up carries display coordinates, converted from a point two pixels inside cell
		// 0.
		Point p = cells().getControl().toDisplay(r.x + 2, r.y + 2);
		Event up = new Event();
		up.x = p.x;
		up.y = p.y;
		up.button = 1;
		dropper.newShell.notifyListeners(SWT.MouseUp, up);
		// Cell 0 holds the same colour that the first test expects to see inserted as #ccccff.
		assertEquals(new RGB(0xcc, 0xcc, 0xff), palette.fViewer.getCurrentColorValue());
	}
}
