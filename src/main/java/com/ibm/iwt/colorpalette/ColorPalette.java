/*
 * Provides a workbench view that lets the user pick a color and apply it to whatever the active
 * editor exposes as an IColorPaletteHandler. createControls builds a top toolbar strip and two
 * palette viewers inside a ColorViewForm: a wide layout and a tall layout. A resize listener shows
 * one of them and points fViewer at it, carrying over the selected color. As a part listener, the
 * view follows editor activation, adapts the editor to IColorPaletteHandler, and makes that
 * handler the target of fViewer. The target-label tool item is kept in step with that handler.
 * Actions, menus and listeners all go through fViewer, so it must hold whichever viewer is
 * currently shown.
 */
package com.ibm.iwt.colorpalette;

import com.ibm.iwt.colorpalette.nls.ResourceHandler;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.ViewPart;

/**
 *  The ColorPalette defines one view for the IWT UI.
 *  It has two children: two ColorPaletteViewers.
 */
public class ColorPalette extends ViewPart implements IColorPalette,
		IPartListener {

	/**
	 * The viewer currently shown, either viewer1 or viewer2. It starts as viewer1 and is
	 * reassigned on every resize of control.
	 */
	public ColorPaletteViewer fViewer = null;
	/**
	 * Handler adapted from the most recent editor lookup; it may be null when the editor offers no
	 * adapter.
	 */
	private IColorPaletteHandler handler = null;
	/**
	 * The editor the handler came from; partClosed compares against it to tell when the target has
	 * gone away.
	 */
	private IWorkbenchPart handlerOwner = null;
	/**
	 *  We have two children: one is a ColorPaletteViewer for widescreen layout, 
	 *  one for portrait layout.
	 */
	public ColorViewForm control, child1, child2;
	/**
	 * viewer1 is built with the landscape controls and viewer2 with the portrait controls; only
	 * one is visible at a time.
	 */
	public ColorPaletteViewer viewer1, viewer2;
	private Composite fParent = null;
	Composite baseBar;
	private Button button1;
	private Button button2;
	private Composite content;
	private ColorPaletteAction newTaskAction;
	private ColorPaletteAction applyAction;
	ColorPaletteAction dropperAction;
	private ColorPaletteAction posLabelAction;
	private ColorPaletteAction currentColorAction;
	/**
	 * These three tool items are shared by both viewers through setToolbarItem, so whichever
	 * viewer is active updates the same swatch and labels.
	 */
	ToolItem ti_currentcolor;
	ToolItem ti_colorlabel;
	ToolItem ti_poslabel;
	/**
	 * True shows the current color as hex in ti_colorlabel, false as RGB; only showColorLabelMenu
	 * changes it.
	 */
	boolean hex = true; // hex or rgb?
	Composite base = null;
	private Combo combo;
	private Image plusImage;
	private Label label;
	MenuManager menuMgr;
	/**
	 * Swatch height in pixels; the swatch width is twice this, so 15 gives a 30 by 15 image.
	 */
	private int currentcolor_height = 15;
	ToolBar buttonToolBar;
	/**
	 * Assigned twice in createControls: first to the picker toolbar, then to the target-label
	 * toolbar, which is the one it refers to afterwards and where the context menu is attached.
	 */
	ToolBar toolBar;

	/**
	 * Creates a composite with a grid layout of the given number of columns.
	 *
	 * @param parent SWT widget parent
	 * @return Composite SWT widget
	 */
	private Composite createComposite(Composite parent, int numColumns) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = numColumns;
		composite.setLayout(gridLayout);

		GridData gd = new GridData();
		gd.verticalAlignment = GridData.FILL;
		gd.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(gd);

		return composite;
	}

	/**
	 * Order matters here. View actions are added first, then the three-toolbar strip, then both
	 * viewers, then the resize listener and initial labels, then the swatch image and setParams.
	 * The part listener is registered last, so its callbacks always find ti_poslabel created.
	 */
	public void createControls(final Composite hostPane) {
		IContributionManager toolBarManager = getViewSite().getActionBars()
				.getToolBarManager();
		applyAction = new ApplyAction(this, "applyColor");
		applyAction.setText(ResourceHandler.getString("Apply.Button")); //$NON-NLS-1$
		applyAction.setToolTipText(ResourceHandler
				.getString("Apply.Tooltip")); //$NON-NLS-1$
		applyAction.setHoverImageDescriptor(ColorPaletteUtil
				.getImageDescriptor("apply_colour"));
		applyAction.setImageDescriptor(ColorPaletteUtil
				.getImageDescriptor("apply_colour_grey"));
		applyAction.setDisabledImageDescriptor(ColorPaletteUtil
				.getImageDescriptor("apply_colour_disabled"));
		toolBarManager.add(applyAction);

		newTaskAction = new NewUserColorAction(this, "addUserColor");
		newTaskAction.setText(ResourceHandler.getString("Add.Button")); //$NON-NLS-1$
		newTaskAction.setToolTipText(ResourceHandler
				.getString("Add.Tooltip")); //$NON-NLS-1$
		newTaskAction.setHoverImageDescriptor(ColorPaletteUtil
				.getImageDescriptor("user_colour"));
		newTaskAction.setImageDescriptor(ColorPaletteUtil
				.getImageDescriptor("user_colour_grey"));
		newTaskAction.setDisabledImageDescriptor(ColorPaletteUtil
				.getImageDescriptor("user_colour_disabled"));
		toolBarManager.add(newTaskAction);

		control = new ColorViewForm(hostPane, SWT.NULL);
		baseBar = new Composite(control, SWT.NULL);
		// Three columns, one per toolbar: current-color and label items, the picker, and the
		// target label.
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		baseBar.setLayout(layout);

		buttonToolBar = new ToolBar(baseBar, SWT.FLAT | SWT.RIGHT);
		ti_currentcolor = new ToolItem(buttonToolBar, SWT.PUSH);
		ti_currentcolor.setText(""); //$NON-NLS-1$
		ti_currentcolor.setToolTipText(ResourceHandler
				.getString("Cur.Tooltip")); //$NON-NLS-1$

		// drop-down for switching the color label between RGB and hex
		ti_colorlabel = new ToolItem(buttonToolBar, SWT.DROP_DOWN);
		ti_colorlabel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// A fresh menu is built on every press; showColorLabelMenu always returns true, so
				// the menu is always shown.
				Menu menu = new Menu(buttonToolBar);
				if (menu != null) {
					if (!showColorLabelMenu(menu)) {
						return;
					}

					// Places the menu under the item: the item's bottom-left corner is converted
					// to display coordinates. For bounds (10, 2, 40, 22) the local point is (10,
					// 24).
					Rectangle rect = ti_colorlabel.getBounds();
					Point pt = ti_colorlabel.getParent().toDisplay(
							new Point(rect.x, rect.y + rect.height));
					menu.setLocation(pt.x, pt.y);
					menu.setVisible(true);
				}
			}
		});
		ti_colorlabel.setToolTipText(ResourceHandler
				.getString("RgbHex.Tooltip")); //$NON-NLS-1$                                     

		toolBar = new ToolBar(baseBar, SWT.FLAT | SWT.RIGHT);
		dropperAction = new ColorDropperAction(this, "dropColor");
		ToolItem ti_colorpicker = new ToolItem(toolBar, SWT.PUSH);
		ti_colorpicker.setHotImage(ColorPaletteUtil.getImageDescriptor(
				"picker").createImage());
		ti_colorpicker.setImage(ColorPaletteUtil.getImageDescriptor(
				"picker_grey").createImage());
		ti_colorpicker.setDisabledImage(ColorPaletteUtil.getImageDescriptor(
				"picker_disabled").createImage());
		ti_colorpicker
				.setToolTipText(ResourceHandler
						.getString("_UI_Pick_up_a_color_on_the_screen._1")); //$NON-NLS-1$
		ti_colorpicker.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				dropperAction.run();
			}
		});

		toolBar = new ToolBar(baseBar, SWT.FLAT | SWT.RIGHT);
		// FILL_BOTH lets the target-label toolbar take the leftover width of the strip.
		GridData gd = new GridData(GridData.FILL_BOTH);
		toolBar.setLayoutData(gd);
		new ToolItem(toolBar, SWT.SEPARATOR);
		ti_poslabel = new ToolItem(toolBar, SWT.DROP_DOWN);
		// The long blank text reserves width for the label before any target name is known.
		ti_poslabel
				.setText("                                                       "); //$NON-NLS-1$

		// context menu offering the target's color attributes
		menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each showing, so menuAboutToShow rebuilds it against the
		// current target and color.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				if (fViewer.getTarget() != null) {
					// In hex mode the text already on the label item is used; otherwise the viewer
					// supplies the RGB form.
					final String colorName = (hex == true) ? ti_colorlabel
							.getText() : fViewer.getCurrentColor(true);
					fViewer.getTarget().contributeToContextMenu(manager,
							colorName);
					// When the target contributed exactly one item, an extra action titled with
					// the target label is added. That action applies colorName to the target.
					if (manager.getItems().length == 1) {
						manager.add(new Action(fViewer.getTargetLabel()) {
									public void run() {
										fViewer.getTarget().setColor(colorName);
									}
								});
					}
				} else {
					// With no target, a single disabled placeholder entry is shown; isEnabled is
					// overridden to always return false.
					manager.add(new Action(ResourceHandler.getString("No_target")) {//$NON-NLS-1$
								public void run() {
								}

								public boolean isEnabled() {
									return false;
								}
							});
				}
			}

		});

		ti_poslabel.setToolTipText(ResourceHandler.getString("Pos.Tooltip")); //$NON-NLS-1$

		ti_poslabel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The context menu is created lazily on the first click and attached to toolBar;
				// later clicks reuse it, and the manager refills it each time.
				Menu menu = menuMgr.getMenu();
				if (menu == null) {
					menu = menuMgr.createContextMenu(toolBar);
					toolBar.setMenu(menu);
				}

				if (menu != null) {
					Rectangle rect = ti_poslabel.getBounds();
					Point pt = ti_poslabel.getParent().toDisplay(
							new Point(rect.x, rect.y + rect.height));
					menu.setLocation(pt.x, pt.y);
					menu.setVisible(true);

				}
			}
		});

		control.setTopLeft(baseBar);

		child1 = new ColorViewForm(control, SWT.NULL);
		viewer1 = new ColorPaletteViewer(child1, true);
		viewer1.setLayout(new FillLayout());
		viewer1.setVisible(true);
		
		child1.setContent(viewer1);
		child1.setVisible(true);
		// Each viewer is given itself as the parent for its controls; viewer1 gets the landscape
		// build and viewer2 the portrait build.
		viewer1.createControl(viewer1);

		child2 = new ColorViewForm(control, SWT.NULL);
		viewer2 = new ColorPaletteViewer(child2, false);
		viewer2.setLayout(new FillLayout());
		viewer2.setVisible(true);
		
		child2.setContent(viewer2);
		child2.setVisible(true);
		viewer2.createPortraitControl(viewer2);

		// default fViewer is viewer1
		fViewer = viewer1;
		viewer1.setToolbarItem(ti_currentcolor, ti_colorlabel, ti_poslabel);
		viewer2.setToolbarItem(ti_currentcolor, ti_colorlabel, ti_poslabel);

		// Kept for the resize listener and showScrollBar, which both cast it to Scrollable to read
		// its client area.
		fParent = hostPane;
		control.addListener(SWT.Resize, new Listener() {

			public void handleEvent(Event e) {
				// A square or wider client area picks viewer1, a taller one picks viewer2. For
				// example, 300 by 200 shows viewer1 and 200 by 300 shows viewer2.
				Rectangle r = ((Scrollable) fParent).getClientArea();
				// The color is read before switching, so the newly shown viewer opens on the same
				// selection.
				RGB originRGB = null;
				if (fViewer != null) {
					originRGB = fViewer.getCurrentColorValue();
				}
				if (r.width >= r.height) {
					control.setContent(child1);
					child1.setVisible(true);
					child2.setVisible(false);

					fViewer = viewer1;
				} else {

					control.setContent(child2);
					child1.setVisible(false);
					child2.setVisible(true);

					fViewer = viewer2;
				}
				
				if (originRGB != null) {
					fViewer.setSelectedColor(originRGB);
				}

				// User-defined colors are restored on every switch so both layouts show the same
				// set.
				fViewer.restoreUserDefinedColors();

				// The target was set on the previous viewer, so the now-active one must be
				// re-targeted.
				setParams();

			}

		});

		// fViewer is still viewer1 here, and hex is true, so the first label is viewer1's color in
		// hex.
		ti_colorlabel.setText(fViewer.getCurrentColor(hex));
		ti_poslabel
				.setText("                                                               "); //$NON-NLS-1$

		if (handler != null) {
			handler.setLabels();
			handler.getTargetLabel();
		}
		toolBar.setRedraw(true);

		// Builds the swatch image: a 30 by 15 fill of the current color, outlined in the system
		// widget-border color.
		int height = currentcolor_height;
		int width = height * 2;
		plusImage = new Image(null, width, height);
		GC gc = new GC(plusImage);

		// The Color wraps an OS resource, so it is disposed once the fill is done.
		Color originBG = new Color(ti_currentcolor.getDisplay(),
				fViewer.getCurrentColorValue());
		Color defaultBG = gc.getBackground();
		gc.setBackground(originBG);

		gc.fillRectangle(0, 0, width, height);
		Display currentDis = Display.getCurrent();
		Color whiteColor = currentDis.getSystemColor(SWT.COLOR_WIDGET_BORDER);
		gc.setForeground(whiteColor);
		gc.drawRectangle(0, 0, width, height);

		// The GC's original background is put back before originBG is disposed, so the GC does not
		// keep a disposed color.
		gc.setBackground(defaultBG);
		originBG.dispose();

		gc.dispose();

		// The same image serves the normal, disabled and hot states, so the swatch looks the same
		// whatever its state.
		ti_currentcolor.setImage(plusImage);
		ti_currentcolor.setDisabledImage(plusImage);
		ti_currentcolor.setHotImage(plusImage);

		ti_currentcolor.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				fViewer.setColorAttribute();
			}
		});

		// Picks up the active editor's handler at creation, before any part event arrives.
		setParams();

		//add part listener
		IWorkbenchSite site = (IWorkbenchSite) this.getSite();
		IWorkbenchPage page = site.getPage();
		IPartService ps = page;

		// Paired with removePartListener in dispose.
		ps.addPartListener(this);

	}

	private Composite createGridComposite(Composite parent, int numColumns,
			boolean hFlag, boolean vFlag) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = numColumns;
		gridLayout.horizontalSpacing = 2;
		gridLayout.verticalSpacing = 2;
		gridLayout.marginHeight = 1;
		gridLayout.marginWidth = 2;
		composite.setLayout(gridLayout);

		GridData gd = new GridData();
		gd.verticalAlignment = GridData.FILL;
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = hFlag;
		gd.grabExcessVerticalSpace = vFlag;

		composite.setLayoutData(gd);

		return composite;
	}

	/**
	 *  Need to implement WorkbenchPart method.
	 *
	 *@param  hostPane  SWT widget parent
	 */
	public void createPartControl(Composite hostPane) {
		WorkbenchHelp.setHelp(hostPane, "com.ibm.etools.webtools.cplv1000");
		createControls(hostPane);
	}

	public void init(IViewSite site) throws PartInitException {		
		super.init(site);
	}

	/**
	 *  Implementation of the part listener.
	 *
	 *@param  owningPart  The part which had been activated
	 */
	public void partActivated(IWorkbenchPart owningPart) {
		// for an activated editor, use its IColorPaletteHandler adapter as the target;
		// otherwise fall back to the active editor of the active page
		if (owningPart != null && owningPart instanceof IEditorPart) {
			// handlerClass is loaded on the first lookup and cached. getAdapter yields null for
			// editors that offer no IColorPaletteHandler.
			handler = (IColorPaletteHandler) ((IAdaptable) owningPart)
					.getAdapter((handlerClass == null) ? (handlerClass = classForName("com.ibm.iwt.colorpalette.IColorPaletteHandler"))
							: handlerClass);
			if (handler != null) {
				// The handler learns which palette drives it. handlerOwner is recorded so
				// partClosed can drop the handler.
				handler.setColorPalette(this);
				handlerOwner = owningPart;
				// ti_poslabel may already be disposed while the view is closing, so label work is
				// skipped then.
				if (!ti_poslabel.isDisposed()) {
					handler.setLabels();
					String label = handler.getBGTargetLabel();
					ti_poslabel.setText(label);
					handler.getTargetLabel();
					boolean isEnabled = false;
					// The label item is enabled only when the handler's label differs from the
					// localized No_target text.
					if (!ti_poslabel.getText().equals(
							ResourceHandler.getString("No_target"))) {
						isEnabled = true;
					}
					ti_poslabel.setEnabled(isEnabled);
				}
			} else {
				// Without a handler the viewer is disabled and the label is reset to No_target.
				if (fViewer != null) {
					fViewer.setEnable(false);

					if (!ti_poslabel.isDisposed()) {

						ti_poslabel.setText(ResourceHandler
								.getString("No_target"));
						ti_poslabel.setEnabled(false);
					}

				}
			}
			if (fViewer != null) {
				// The target is set even when handler is null, which clears the viewer's previous
				// target.
				fViewer.setTarget(handler);
			}
		} else {
			// For views, including this one, the label is refreshed from the active editor. Unlike
			// the editor branch, this path neither calls setColorPalette nor updates handlerOwner
			// or the viewer's target.
			if (ti_poslabel.isDisposed()) {
				return;
			}
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
			IWorkbenchPage page = win.getActivePage();
			if (page != null) {
				IEditorPart editor = page.getActiveEditor();
				if (editor != null) {
					handler = (IColorPaletteHandler) editor
							.getAdapter((handlerClass == null) ? (handlerClass = classForName("com.ibm.iwt.colorpalette.IColorPaletteHandler"))
									: handlerClass);
					if (handler != null) {
						handler.setLabels();
						ti_poslabel.setText(handler.getBGTargetLabel());
						handler.getTargetLabel();
						boolean isEnabled = false;
						if (!ti_poslabel.getText().equals(
								ResourceHandler.getString("No_target"))) {
							isEnabled = true;
						}
						ti_poslabel.setEnabled(isEnabled);
					} else {
						ti_poslabel.setText(ResourceHandler
								.getString("No_target"));
						ti_poslabel.setEnabled(false);
					}
				} else {
					ti_poslabel.setText(ResourceHandler.getString("No_target"));
					ti_poslabel.setEnabled(false);
				}
			} else {
				ti_poslabel.setText(ResourceHandler.getString("No_target"));
				ti_poslabel.setEnabled(false);
			}
		}
	}

	/**
	 *  Implementation of the part listener.
	 *
	 *@param  owningPart  the part which has been brought to top
	 */
	public void partBroughtToTop(IWorkbenchPart owningPart) {
		// for an editor brought to top, use its IColorPaletteHandler adapter as the target
		if (owningPart != null && owningPart instanceof IEditorPart) {
			// Repeats the editor branch of partActivated; parts that are not editors are ignored
			// here.
			handler = (IColorPaletteHandler) ((IAdaptable) owningPart)
					.getAdapter((handlerClass == null) ? (handlerClass = classForName("com.ibm.iwt.colorpalette.IColorPaletteHandler"))
							: handlerClass);
			if (handler != null) {
				handler.setColorPalette(this);
				handlerOwner = owningPart;
				if (!ti_poslabel.isDisposed()) {
					handler.setLabels();
					String label = handler.getBGTargetLabel();
					ti_poslabel.setText(label);
					handler.getTargetLabel();
					boolean isEnabled = false;
					if (!ti_poslabel.getText().equals(
							ResourceHandler.getString("No_target"))) {
						isEnabled = true;
					}
					ti_poslabel.setEnabled(isEnabled);
				}
			} else {
				if (fViewer != null) {
					fViewer.setEnable(false);

					if (!ti_poslabel.isDisposed()) {

						ti_poslabel.setText(ResourceHandler
								.getString("No_target"));
						ti_poslabel.setEnabled(false);
					}

				}
			}
			if (fViewer != null) {
				fViewer.setTarget(handler);
			}
		}
	}

	/**
	 *  Method declared on IPartListener.
	 *
	 *@param  part  the part which is being closed
	 */
	public void partClosed(IWorkbenchPart part) {
		//			if handler's source is closed
		if (part.equals(handlerOwner)) {
			handlerOwner = null;
			handler = null;
			if (fViewer != null) {
				fViewer.setTarget(handler);
			}

			if (!ti_poslabel.isDisposed()) {
				ti_poslabel.setText(ResourceHandler.getString("No_target"));
				ti_poslabel.setEnabled(false);
			}
		}

	}

	/**
	 *  Method declared on IPartListener.
	 *
	 *@param  thisPart  The part which is being deactivated
	 */
	public void partDeactivated(IWorkbenchPart thisPart) {
		// Every deactivation resets and disables the label; a following partActivated sets it
		// again from the handler.
		if (!ti_poslabel.isDisposed()) {
			ti_poslabel.setText(ResourceHandler.getString("No_target"));
			ti_poslabel.setEnabled(false);
		}

	}

	/**
	 *  Method declared on IPartListener.
	 *
	 *@param  thisPart  The part which is being opened
	 */
	public void partOpened(IWorkbenchPart thisPart) {
	}

	/**
	 *  Enables or disables the current viewer.
	 *
	 *@param  enable  a value to enable or disable the viewer.
	 */
	public void setApplyButtonEnabled(boolean enable) {
		// Calls the viewer's setEnabled, unlike setEnable below, which calls the viewer's
		// setEnable.
		if (fViewer != null) {
			fViewer.setEnabled(enable);
		}
	}

	/**
	 *  Method for the enable/disable state of the color palette.
	 *
	 *@param  enable  a value to enable or disable color palette.
	 */
	public void setEnable(boolean enable) {
		if (fViewer == null || fViewer.isDisposed()) {
			return;
		}

		fViewer.setEnable(enable);
	}

	public void dispose() {
		// The listener is removed before super.dispose, while getSite still gives a page.
		getSite().getPage().removePartListener(this);
		super.dispose();
	}

	public void setFocus() {
		if (buttonToolBar != null) {
			if (!buttonToolBar.isDisposed()) {
				buttonToolBar.setFocus();
			}
		}
	}

	/**
	 *  This method gets the IColorPaletteHandler associated with the active
	 *  editor and makes it the target of the current viewer.
	 */
	public void setParams() {

		// Also runs after each resize. If there is no active page or editor, handler and the
		// viewer target are left as they were.
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		if (page != null) {
			IEditorPart editor = page.getActiveEditor();

			if (editor != null) {
				handler = (IColorPaletteHandler) editor
						.getAdapter((handlerClass == null) ? (handlerClass = classForName("com.ibm.iwt.colorpalette.IColorPaletteHandler"))
								: handlerClass);
				if (handler != null) {
					handler.setColorPalette(this);
					handlerOwner = editor;
				}
				// A null handler is passed on as well, so an editor without the adapter clears the
				// target.
				if (fViewer != null) {
					fViewer.setTarget(handler);
				}
			}
		}

	}

	/**
	 *  Does nothing in this view.
	 *
	 *@param  rgb  The color selected.
	 */
	public void setSelectedColor(RGB rgb) {
	}

	/**
	 *  This method set the label of ToolItem on Toolbar.
	 *
	 *@param  labelString  the String to set the label
	 */
	public void setTargetLabel(String labelString) {
		// fViewer must be non-null here, since isDisposed is called on it before any other check.
		// A null label or a disposed item returns without change.
		if (fViewer.isDisposed()) {
			return;
		}
		if (labelString == null) {
			return;
		}

		if (ti_poslabel.isDisposed()) {
			return;
		}

		// Both viewers get the label, so the one shown after a later resize already has it.
		viewer1.setTargetLabel(labelString);
		viewer2.setTargetLabel(labelString);
		ti_poslabel.setText(labelString);
		((Composite) ti_poslabel.getParent()).layout(true);

	}

	// fills the menu for choosing between RGB and hex color labels
	final boolean showColorLabelMenu(Menu parent) {
		// Each entry sets hex, then refreshes the label text and the viewer's format. It reselects
		// the current color so the viewer redraws in the new format, then lays out baseBar because
		// the label's width may change.
		MenuItem item;

		item = new MenuItem(parent, SWT.CHECK);
		item.setText(ResourceHandler.getString("Color.RGB"));
		item.setSelection(hex == false);
		item.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				hex = false;
				ti_colorlabel.setText(fViewer.getCurrentColor(hex));
				fViewer.setHex(hex);
				fViewer.setSelectedColor(fViewer.getCurrentColorValue());
				baseBar.layout();
			}
		});

		item = new MenuItem(parent, SWT.CHECK);
		item.setText(ResourceHandler.getString("Color.Hex"));
		item.setSelection(hex == true);

		item.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				hex = true;
				ti_colorlabel.setText(fViewer.getCurrentColor(hex));
				fViewer.setHex(hex);
				fViewer.setSelectedColor(fViewer.getCurrentColorValue());
				baseBar.layout();
			}
		});

		return true;
	}

	// shows the horizontal/vertical scroll bar only where the viewer exceeds its parent
	public void showScrollBar() {
		// Each bar is shown only when the viewer's client area exceeds the parent's in that
		// direction.
		boolean origin = ((Scrollable) fViewer).getClientArea().width > ((Scrollable) fParent)
				.getClientArea().width;
		((Scrollable) fViewer).getHorizontalBar().setVisible(origin);
		boolean vertical = ((Scrollable) fViewer).getClientArea().height > ((Scrollable) fParent)
				.getClientArea().height;
		((Scrollable) fViewer).getVerticalBar().setVisible(vertical);
		((Scrollable) fViewer).redraw();
		// Showing the vertical bar narrows the client area, so the horizontal check is repeated
		// when only the vertical bar appeared.
		if (!origin && vertical) {
			origin = ((Scrollable) fViewer).getClientArea().width > ((Scrollable) fParent)
					.getClientArea().width;
			((Scrollable) fViewer).getHorizontalBar().setVisible(origin);
		}

	}

	/**
	 * Shared by all instances; null until the first handler lookup loads it through classForName.
	 */
	static Class handlerClass;

	/**
	 * The checked ClassNotFoundException is rethrown as NoClassDefFoundError, an unchecked Error.
	 * This lets the lookups call it inside a conditional expression without a try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
