/*
 * Shows the files behind a workbench selection as a grid of thumbnails that can be filtered,
 * resized, dragged and opened. A selection arrives through selectionChanged, which picks a file
 * filter and sets the selection as input. updateChildren then expands that input into FileInfo
 * objects, filters them and wraps each one in an ImageItem for the GridTable. Extension-registry
 * contributions supply the combo's filters, the per-extension renderers and the context-menu and
 * default actions. Those contributions are read in the constructor before the combo is filled. The
 * chosen thumbnail size and filter index are kept in the dialog settings, so they carry over
 * between sessions.
 */
package com.ibm.iwt.thumbnail;

import com.ibm.iwt.thumbnail.nls.ResourceHandler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.OpenWithMenu;
import org.eclipse.ui.part.WorkbenchPart;

public class ThumbnailViewer extends StructuredViewer {

    public static final String PROPERTY_KEY = "imagelist";

    private static final String DEFAULT_FILTER_ID = "com.ibm.iwt.webtools.filters.AllFiles";

    /**
     * The six sizes offered in the context menu's size submenu, in pixels per side.
     */
    private static final int THUMB_SIZE1 = 32;
    private static final int THUMB_SIZE2 = 48;
    private static final int THUMB_SIZE3 = 64;
    private static final int THUMB_SIZE4 = 80;
    private static final int THUMB_SIZE5 = 96;
    private static final int THUMB_SIZE6 = 128;

    private static final int THUMB_SIZE_MIN = THUMB_SIZE1;
    private static final int THUMB_SIZE_MAX = THUMB_SIZE6;
    /**
     * Used when no size is stored in the settings; 128 is also passed to the table as its maximum
     * image size.
     */
    private static final int THUMB_SIZE_DEFAULT = THUMB_SIZE3;

    private IWorkbenchPart outerPart;
    private Composite pageComposite;
    private Combo fileFilterCombo;

    GridTable table;
    /**
     * Filter contributions in the same order as the combo's items, so a combo index can be used
     * directly as a list index; fillFileFilterCombo moves the default filter to the front of both.
     */
    private List filterElements = new ArrayList(1);
    /**
     * Maps each extension string to the configuration element of its renderer contribution; a
     * later contribution for the same extension replaces an earlier one.
     */
    private Hashtable renderers = new Hashtable(1);
    /**
     * Maps each extension to a renderer instance, built once by createAndStoreRenderers; a "*"
     * entry is the fallback for unknown extensions.
     */
    private Hashtable concreteRenderers = new Hashtable(1);
    private FileFilter filter;

    private DragSource dragSource;

    private ImageThreadManager manager;
    private IDialogSettings settings;
    private static final String STORE_THUMBNAIL_SIZE = "ThumbnailViewer.STORE_THUMBNAIL_SIZE"; //$NON-NLS-1$
    private static final String STORE_THUMBNAIL_FILTER = "ThumbnailViewer.STORE_THUMBNAIL_FILTER"; //$NON-NLS-1$

    /**
     * Maps each action filter string to a Vector of action elements; the "/" key holds the actions
     * used when a file's extension has no entry.
     */
    private Hashtable thumbnailActions = new Hashtable(1);
    private List thumbnailCommonActions = new ArrayList(1);
    /**
     * Caches created action contributors by element ID, so each contributor is instantiated once
     * and reused by both menus and the default action.
     */
    private Hashtable contributors = new Hashtable(1);

    /**
     * The item being dragged, set in dragStart and cleared in dragFinished; dragSetData reads it
     * in between.
     */
    ImageItem dragged;

    /**
     * The settings must be assigned before createControls, which reads the stored size.
     * Contributions must be read before setUpFileFilterCombo, because filling the combo also
     * builds the renderers from the contributions map.
     */
    public ThumbnailViewer(WorkbenchPart owningPart, Composite parent, IMemento memento, IDialogSettings settings) {
        super();
        dragged = null;
        outerPart = owningPart;
        this.settings = settings;
        setContentProvider(new ThumbnailContentProvider());
        setLabelProvider(new ThumbnailLabelProvider());
        manager = new ImageThreadManager();
        createControls(parent);
        getThumbnailActionContributions();
        getThumbnailExtensionFilterContributions();
        getThumbnailRendererContributions();
        setUpFileFilterCombo();
    }

    /**
     * Applies the filter at a combo index; the index must be within filterElements, or get throws.
     * Returns false, leaving the previous filter in place, when the element or its pattern array
     * is null.
     */
    private boolean changeFileFilter(int filterIndex) {
        IThumbnailFilterElement element = (IThumbnailFilterElement)filterElements.get(filterIndex);
        if (null == element)
            return false;
        String[] filter = element.getFilter();
        if (null == filter)
            return false;
        this.filter = new FileFilter(filter);
        return true;
    }

    /**
     * Applies a filter by contribution ID and moves the combo to that filter's text, so the combo
     * shows the filter actually in use. Returns false for a null or unknown ID, or for an element
     * without patterns.
     */
    private boolean changeFileFilter(String filterID) {
        if (null == filterID)
            return false;
        IThumbnailFilterElement element = findThumbnailFilterElement(filterID);
        if (null == element)
            return false;
        String[] filter = element.getFilter();
        if (null == filter)
            return false;
        fileFilterCombo.select(fileFilterCombo.indexOf(element.getComboText()));
        this.filter = new FileFilter(filter);
        return true;
    }

    /**
     * Returns null when the element does not declare the attribute, when instantiation throws, or
     * when the created object is not a contributor. Failed results are not cached, so creation is
     * tried again on the next call.
     */
    private IThumbnailActionContributor createActionContributor(IThumbnailActionElement ae, String attributeName) {
        if (ae.getConfigurationElement().getAttribute(attributeName) == null)
            return null;
        IThumbnailActionContributor element;
        element = (IThumbnailActionContributor)contributors.get(ae.getID());
        if (element != null)
            return element;
        try {
            Object actionObject = ae.getConfigurationElement().createExecutableExtension(attributeName);
            if (actionObject instanceof IThumbnailActionContributor) {
                element = (IThumbnailActionContributor)actionObject;
                contributors.put(ae.getID(), element);
                return element;
            }
        }
        catch (CoreException ce) {
            return null;
        }
        return null;
    }

    /**
     * Fills concreteRenderers lazily: extensions that already have an instance are skipped, and a
     * renderer whose creation throws is left out so a later call can retry it. An element
     * registered for several extensions gets a separate instance for each one.
     */
    private void createAndStoreRenderers() {
        IRenderer iren = null;
        IConfigurationElement config = null;
        if (null == renderers)
            return;
        for (Iterator rendererIterator = renderers.keySet().iterator(); rendererIterator.hasNext();) {
            String element = rendererIterator.next().toString();
            if (!concreteRenderers.containsKey(element)) {
                config = (IConfigurationElement)renderers.get(element);
                if (config != null)
                    try {
                        iren = (IRenderer)config.createExecutableExtension("class"); //$NON-NLS-1$
                        concreteRenderers.put(element, iren);
                    }
                    catch (CoreException ce) {
                    }
            }
        }

    }

    /**
     * Builds the combo above the table. The combo's listener forwards events to
     * fileFilterComboSelected, and a double click on the table runs the default action.
     */
    private void createControls(Composite parent) {
        pageComposite = new Composite(parent, 0);
        pageComposite.setLayout(new GridLayout());
        fileFilterCombo = new Combo(pageComposite, 8);
        ((Widget) (fileFilterCombo)).addListener(13, new Listener() {
            public void handleEvent(Event e) {
                fileFilterComboSelected(e);
            }
        });
        table = new GridTable(pageComposite, 0xa00);
        int size = 0;
        // getInt throws NumberFormatException when no size is stored, so size stays 0 and the
        // default of 64 is used; a stored size is applied without checking it against the size
        // range.
        try {
            if (settings != null)
                size = settings.getInt(STORE_THUMBNAIL_SIZE);
        }
        catch (NumberFormatException nfe) {}
        if (size == 0)
            size = THUMB_SIZE_DEFAULT;
        table.setMaxImageSize(THUMB_SIZE_MAX, THUMB_SIZE_MAX);
        table.setImageSize(size, size);
        ((Control) (table)).addMouseListener(new MouseAdapter() {
            public void mouseDoubleClick(MouseEvent e) {
                performDefaultAction();
            }
        });
        initializeDragDrop();
        initializeRefreshKey();
        // doLayout replaces the GridLayout set above with one that has no margins or spacing.
        doLayout();
    }

    /**
     * Picks the renderer by the file name's extension and falls back to the "*" renderer, which
     * may itself be absent, giving a null renderer. For example, "a.xyz" with no "xyz" renderer
     * uses "*", and the renderer ID then comes from the "*" contribution, because extension was
     * overwritten.
     */
    private ImageItem createImageItem(FileInfo filterInfo) {
        String extension = FileFilter.getExtension(filterInfo.getLocation().lastSegment());
        IRenderer renderer = (IRenderer)concreteRenderers.get(extension);
        if (renderer == null) {
            extension = "*";
            renderer = (IRenderer)concreteRenderers.get(extension);
        }
        ImageItem imageItem = new ImageItem(filterInfo, renderer, manager);
        if (renderers != null) {
            IConfigurationElement config = (IConfigurationElement)renderers.get(extension);
            if (config != null) {
                imageItem.setRendererId(config.getAttribute("id"));
            }
        }
        return imageItem;
    }

    /**
     * The action is checked when the table's current width equals its size. For 48 the message is
     * formatted with the arguments {48, 48}.
     */
    private ResizeImageAction createResizeImageAction(int size) {
        boolean bool = false;
        if (table.getImageSize().x == size)
            bool = true;
        String s = "Thumbnail_Size_{0}x{1}_UI_"; //$NON-NLS-1$
        Vector v = new Vector();
        v.add(new Integer(size));
        v.add(new Integer(size));
        return new ResizeImageAction(this, ResourceHandler.getString(s, v.toArray()), size, bool);
    }

    /**
     * Elements are not mapped to widgets; the GridTable holds its own ImageItems, so both lookups
     * report no item.
     */
    protected Widget doFindInputItem(Object object) {
        return null;
    }

    protected Widget doFindItem(Object object) {
        return null;
    }

    private void doLayout() {
        GridLayout thisLayout = new GridLayout();
        thisLayout.marginHeight = 0;
        thisLayout.marginWidth = 0;
        thisLayout.horizontalSpacing = 0;
        thisLayout.verticalSpacing = 0;
        pageComposite.setLayout(thisLayout);
        GridData gridData1 = new GridData();
        gridData1.horizontalAlignment = 4;
        fileFilterCombo.setLayoutData(gridData1);
        // The table grabs the extra space in both directions, and the combo fills its row
        // horizontally.
        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        gd.horizontalAlignment = 4;
        gd.verticalAlignment = 4;
        ((Control) (table)).setLayoutData(gd);
    }

    protected void doUpdateItem(Widget widget, Object object, boolean flag) {}

    /**
     * Called by the combo listener and also by resetFileFilter with a null event; the event is not
     * read. A negative index, meaning nothing is selected, changes nothing. Otherwise the index is
     * stored before the grid is rebuilt with the new filter.
     */
    private void fileFilterComboSelected(Event e) {
        int filterIndex = fileFilterCombo.getSelectionIndex();
        if (0 > filterIndex)
            return;
        if (settings != null)
            settings.put(STORE_THUMBNAIL_FILTER, filterIndex);
        changeFileFilter(filterIndex);
        updateChildren();
        if (((Control) (table)).isVisible())
            ((Control) (table)).redraw();
    }

    /**
     * The menu manager is emptied first because it is filled again each time it is shown. The
     * order is: actions for the selected file, the "additions" group markers, the common actions
     * called with a null file, the size submenu, and Refresh.
     */
    public void fillContextMenu(IMenuManager manager) {
        manager.removeAll();
        fillThumbnailActionContextMenu(manager);
        manager.add(new Separator("additions")); //$NON-NLS-1$
        manager.add(new Separator("additions-end")); //$NON-NLS-1$
        String attributeName = "class"; //$NON-NLS-1$
        IThumbnailActionContributor element;
        for (Iterator i = thumbnailCommonActions.iterator(); i.hasNext(); ) {
            IThumbnailActionElement actionElement = (IThumbnailActionElement)i.next();
            element = createActionContributor(actionElement, attributeName);
            if (element != null && element.isActive()) {
                element.contributeContextMenuFor(manager, null);
            }
        }
        MenuManager mgr = new MenuManager(ResourceHandler.getString("Thumbnail_Size_UI_")); //$NON-NLS-1$
        mgr.add(createResizeImageAction(THUMB_SIZE1));
        mgr.add(createResizeImageAction(THUMB_SIZE2));
        mgr.add(createResizeImageAction(THUMB_SIZE3));
        mgr.add(createResizeImageAction(THUMB_SIZE4));
        mgr.add(createResizeImageAction(THUMB_SIZE5));
        mgr.add(createResizeImageAction(THUMB_SIZE6));
        manager.add(mgr);
        manager.add(new Separator());
        manager.add(new RefreshImageAction(this, ResourceHandler.getString("Refresh_UI_"))); //$NON-NLS-1$
    }

    /**
     * Adds every filter except the default one in contribution order, then inserts the default at
     * index 0 in both the combo and filterElements so the indexes stay aligned. Without a default
     * filter, the combo order matches the contribution order.
     */
    private void fillFileFilterCombo() {
        IThumbnailFilterElement allFilter = null;
        for (Iterator filterIterator = filterElements.iterator(); filterIterator.hasNext();) {
            IThumbnailFilterElement element = (IThumbnailFilterElement)filterIterator.next();
            if (element.getID().equals(DEFAULT_FILTER_ID)) {
                allFilter = element;
            }
            else {
                fileFilterCombo.add(element.getComboText());
            }
        }
        if (allFilter != null) {
            filterElements.remove(allFilter);
            filterElements.add(0, allFilter);
            fileFilterCombo.add(allFilter.getComboText(), 0);
        }
        createAndStoreRenderers();
    }

    /**
     * Does nothing when no thumbnail is selected. Actions are looked up by the file's extension,
     * then by the "/" default key, then as an empty list.
     */
    private void fillThumbnailActionContextMenu(IMenuManager manager) {
        FileInfo info;
        ImageItem item;
        item = table.getSelectedImageItem();
        if (item == null) {
            return;
        }
        info = item.getFileInfo();
        String extension = FileFilter.getExtension(info.toString());
        Vector v = (Vector)thumbnailActions.get(extension);
        if (v == null) {
            //look for the default action
            v = (Vector)thumbnailActions.get("/");
            if (v == null)
                v = new Vector();
        }
        Iterator i = v.iterator();
        // The item count is taken once, so a separator follows each active contributor whenever
        // the menu has grown past its starting count.
        int size = manager.getItems().length;
        String attributeName = "class"; //$NON-NLS-1$
        while (i.hasNext()) {
            IThumbnailActionElement actionElement = (IThumbnailActionElement)i.next();
            IThumbnailActionContributor element = createActionContributor(actionElement, attributeName);
            if (element != null && element.isActive()) {
                element.contributeContextMenuFor(manager, info);
                if (size < manager.getItems().length)
                    manager.add(new Separator());
            }
        }

        MenuManager mgr = new MenuManager(ResourceHandler.getString("Open_With_UI_"));//$NON-NLS-1$
        // External files can only be opened by the system editor. Other files get the workbench
        // Open With menu on their workspace file, which needs the FileInfo to be a FileInfoImpl.
        if (info.isExternal())
            mgr.add(new OpenSystemEditorAction(this, ResourceHandler.getString("System_Editor_UI_")));//$NON-NLS-1$
        else
            mgr.add(new OpenWithMenu(outerPart.getSite().getPage(), ((FileInfoImpl)info).getFile()));
        manager.add(mgr);

        Action actionShowOriginal = new ShowOriginalSizeAction(this, ResourceHandler.getString("Show_Original_Size_UI_"));
        // the original size can only be shown when the contents are visible
        if (!item.isContentsVisible())
            actionShowOriginal.setEnabled(false);
        manager.add(actionShowOriginal);
        manager.add(new Separator());
    }

    /**
     * Linear search by ID, returning the first match or null.
     */
    private IThumbnailFilterElement findThumbnailFilterElement(String filterID) {
        for (Iterator filterIterator = filterElements.iterator(); filterIterator.hasNext();) {
            IThumbnailFilterElement element = (IThumbnailFilterElement)filterIterator.next();
            if (element.getID().equals(filterID)) {
                return element;
            }
        }
        return null;
    }

    private IEditorPart getActiveEditor() {
        return outerPart.getSite().getPage().getActiveEditor();
    }

    /**
     * The table, not the page composite that also holds the combo, is reported as the viewer's
     * control.
     */
    public Control getControl() {
        return table;
    }

    /**
     * The viewer's own selection list is always empty; the selected thumbnail is read from the
     * table with getSelectedImageItem.
     */
    protected List getSelectionFromWidget() {
        return new ArrayList(0);
    }

    /**
     * An element with filters is added to the Vector of every filter string it names, so it can
     * appear under several keys. An element without filters goes to the common list, which
     * fillContextMenu uses.
     */
    private void getThumbnailActionContributions() {
        ThumbnailActionContributionsRegistryReader r = new ThumbnailActionContributionsRegistryReader("thumbnailActionContributors"); //$NON-NLS-1$
        Iterator it = r.getContributions();
        if (it == null) {
            return;
        }
        while (it.hasNext()) {
            IThumbnailActionElement element = (IThumbnailActionElement)it.next();
            if (element.isFilterSpecified()) {
                String[] filters = element.getFilter();
                for (int i = 0; i < filters.length; i++) {
                    Vector v = (Vector)thumbnailActions.get(filters[i]);
                    if (v == null) {
                        v = new Vector();
                        thumbnailActions.put(filters[i], v);
                    }
                    v.add(element);
                }
            }
            else {
                thumbnailCommonActions.add(element);
            }
        }
    }

    /**
     * Stores the filter contributions in registry order; fillFileFilterCombo reorders them later.
     */
    private void getThumbnailExtensionFilterContributions() {
        ThumbnailExtensionFilterContributionsRegistryReader r = new ThumbnailExtensionFilterContributionsRegistryReader("thumbnailFilters"); //$NON-NLS-1$
        Iterator it = r.getContributions();
        if (it == null)
            return;
        while (it.hasNext()) {
            IThumbnailFilterElement element = (IThumbnailFilterElement)it.next();
            filterElements.add(element);
        }
    }

    /**
     * Records one configuration element per extension; renderers are instantiated later by
     * createAndStoreRenderers.
     */
    private void getThumbnailRendererContributions() {
        ThumbnailReaderContributionsRegistryReader r = new ThumbnailReaderContributionsRegistryReader("thumbnailRenderers"); //$NON-NLS-1$
        Iterator it = r.getContributions();
        if (it == null)
            return;
        while (it.hasNext()) {
            IThumbnailRendererElement element = (IThumbnailRendererElement)it.next();
            String[] filters = element.getFilter();
            for (int i = 0; i < filters.length; i++) {
                renderers.put(filters[i], element.getConfigurationElement());
            }
        }
    }

    /**
     * Disposes the combo, table, drag source and thread manager, skipping any already disposed,
     * and nulls each reference before handing over to the superclass.
     */
    public void handleDispose(DisposeEvent e) {
        if (fileFilterCombo != null && !((Control) fileFilterCombo).isDisposed())
            ((Widget) (fileFilterCombo)).dispose();
        fileFilterCombo = null;
        if (table != null && !((Control) table).isDisposed())
            table.dispose();
        table = null;
        if (dragSource != null && !((Widget) (dragSource)).isDisposed())
            ((Widget) (dragSource)).dispose();
        dragSource = null;
        if (manager != null)
            manager.dispose();
        manager = null;
        super.handleDispose(e);
    }

    protected void handleSelect(MouseEvent e) {
        updateSelection(getSelection());
    }

    /**
     * The arguments are ignored; the whole grid is rebuilt from the current input.
     */
    protected void handleStructureChanged(int first, Widget widget, Object object, Object elements[]) {
        updateChildren();
        if (((Control) (table)).isVisible())
            ((Control) (table)).redraw();
    }

    /**
     * Only file transfer is offered. The dragged item is captured at drag start, and the drag is
     * cancelled when nothing is selected.
     */
    private void initializeDragDrop() {
        addDragSupport(7, (Transfer[])(Transfer[])(new Transfer[] {
            FileTransfer.getInstance()
        }), new DragSourceAdapter() {
            public void dragStart(DragSourceEvent event) {
                // Focus is moved to the table before the selected item is read.
                if (!((Control) (table)).isFocusControl())
                    ((Composite) (table)).setFocus();
                dragged = table.getSelectedImageItem();
                if (dragged == null)
                    event.doit = false;
            }

            public void dragSetData(DragSourceEvent event) {
                if (dragged == null) {
                    return;
                }
                else if (!((ByteArrayTransfer)(FileTransfer.getInstance())).isSupportedType(event.dataType)) {
                    return;
                }
                else {
                    // The drop target receives a single OS path, that of the dragged item's file.
                    String paths[] = new String[1];
                    paths[0] = dragged.getFileInfo().getLocation().toOSString();
                    ((TypedEvent) event).data = paths;
                    return;
                }
            }

            public void dragFinished(DragSourceEvent event) {
                dragged = null;
            }
        });
    }

    /**
     * F5 reloads every thumbnail, just like the Refresh menu action.
     */
    private void initializeRefreshKey() {
        ((Control) (table)).addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
                if (event.keyCode == SWT.F5)
                    reloadImages();
            }
        });
    }

    /**
     * The grid is rebuilt right after the input is set, and a redraw is asked for only while the
     * table is visible.
     */
    private void inputChanged(List input) {
        setInput(input);
        updateChildren();
        if (((Control) (table)).isVisible())
            ((Control) (table)).redraw();
    }

    protected void internalRefresh(Object object) {}

    /**
     * Launches the selected file with the program the OS associates with it, under a busy cursor.
     * The result is passed out through a one-element array, because the anonymous Runnable can
     * only write to a captured final variable.
     */
    public void openSystemEditor() {
        ImageItem imageItem = table.getSelectedImageItem();
        if (imageItem != null) {
            final FileInfo fileInfo = imageItem.getFileInfo();
            final boolean[] result = new boolean[1];
            BusyIndicator.showWhile(((Control) table).getDisplay(), new Runnable() {
                public void run() {
                    result[0] = Program.launch(fileInfo.getLocation().toOSString());
                }
            });
            if (!result[0]) {
            }
        }
    }

    /**
     * Runs the first enabled default action from the first active contributor for the file's
     * extension, or for the "/" key, and stops there. If none runs, or nothing is selected, it
     * falls back to showThumbnailInOriginalSize, which returns at once when there is no selection.
     */
    public void performDefaultAction() {
        boolean doShowOriginal = true;
        ImageItem imageItem = table.getSelectedImageItem();
        if (imageItem != null) {
            IThumbnailActionContributor dae;
            FileInfo info = imageItem.getFileInfo();
            String extension = FileFilter.getExtension(info.toString());
            Vector v = (Vector)thumbnailActions.get(extension);
            if (v == null) {
                //look for the default action
                v = (Vector)thumbnailActions.get("/");
            }
            if (v == null) {
                doShowOriginal = true;
            }
            else {
                String attributeName = "class"; //$NON-NLS-1$
                for (Iterator i = v.iterator(); i.hasNext(); ) {
                    IThumbnailActionElement actionElement = (IThumbnailActionElement)i.next();
                    dae = createActionContributor(actionElement, attributeName);
                    if (dae != null && dae.isActive()) {
                        IAction action = dae.getDefaultActionFor(info);
                        if (action != null && action.isEnabled()) {
                            action.run();
                            doShowOriginal = false;
                            break;
                        }
                    }
                }
            }
        }
        if (doShowOriginal)
            this.showThumbnailInOriginalSize();
    }

    /**
     * Disposes the image thread manager and lets the table reload only the named files; the item
     * collection is not rebuilt.
     */
    public void reloadImages(String[] filenames) {
        if (manager != null)
            manager.dispose();
        table.reloadedImages(filenames);
        if (((Control) (table)).isVisible())
            ((Control) (table)).redraw();
    }

    /**
     * The selection index and scroll position are saved first, because updateChildren replaces the
     * table's collection. The scroll position is restored before the selection, with false passed
     * as setSelectionIndex's second argument.
     */
    public void reloadImages() {
        int index = table.getSelectionIndex();
        Point top = table.getScrollPos();
        if (manager != null)
            manager.dispose();

        table.reloadedImages(null);
        updateChildren();
        table.setScrollPos(top);
        table.setSelectionIndex(index, false);
        if (((Control) (table)).isVisible())
            ((Control) (table)).redraw();
    }

    /**
     * With an empty combo nothing changes. When no index is stored, getInt throws, the default
     * filter is applied by ID, and index stays 0.
     */
    private void resetFileFilter() {
        if (fileFilterCombo.getItemCount() == 0)
            return;
        int index = 0;
        try {
            if (settings != null)
                index = settings.getInt(STORE_THUMBNAIL_FILTER);
        }
        catch (NumberFormatException nfe) {
            changeFileFilter(DEFAULT_FILTER_ID);
        }
        // Returns early if the combo already shows the stored index, so the filter is not applied
        // again.
        if (fileFilterCombo.getSelectionIndex() == index)
            return;
        // An out-of-range stored index, such as 5 when the combo has three items, falls back to
        // index 0.
        if (0 > index || index >= fileFilterCombo.getItemCount())
            index = 0;
        fileFilterCombo.select(index);
        fileFilterComboSelected(null);
    }

    public void reveal(Object object) {}

    public void saveState(IMemento memento) {}

    /**
     * Ignored while the table's client area is empty or when the selection is not structured. Only
     * the first IPathHolder whose filter ID can be applied sets the filter. If none succeeds, the
     * stored combo filter is restored. Every element, path holder or not, becomes part of the new
     * input.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection input) {
        if (!((Scrollable) table).getClientArea().isEmpty() && (input instanceof IStructuredSelection)) {
            boolean changed = false;
            List list = new ArrayList();
            for (Iterator i = ((IStructuredSelection)input).iterator(); i.hasNext(); ) {
                Object element = i.next();
                if (!changed) {
                    if (element instanceof IPathHolder) {
                        changed = changeFileFilter(((IPathHolder)element).getFilter());
                    }
                }
                list.add(element);
            }
            if (!changed)
                resetFileFilter();
            if (manager != null)
                manager.dispose();
            inputChanged(list);
        }
    }

    protected void setSelectionToWidget(List list, boolean flag) {}

    /**
     * Stores the size and applies it as a square; the value is not checked against the 32 to 128
     * range.
     */
    public void setThumbnailSize(int size) {
        if (settings != null)
            settings.put(STORE_THUMBNAIL_SIZE, size);
        table.setImageSize(size, size);
    }

    private void setUpFileFilterCombo() {
        fillFileFilterCombo();
        resetFileFilter();
    }

    /**
     * A thumbnail whose contents are not visible is opened in the system editor instead. Otherwise
     * the image data, requested with -1 for both dimensions, is shown in a dialog with the item's
     * label.
     */
    public void showThumbnailInOriginalSize() {
        ImageItem item = table.getSelectedImageItem();
        if (item == null)
            return;
        if (!item.isContentsVisible()) {
            openSystemEditor();
        }
        else {
            Cursor siwcursor = new Cursor(((Control) table).getDisplay(), 1);
            Image image = null;
            try {
                // set an hourglass cursor while we create the image
                ((Control) (table)).setCursor(siwcursor);
                image = new Image(((Control) table).getDisplay(), item.getImageData(-1, -1));
            }
            finally {
                ((Control) (table)).setCursor(null);
                if (siwcursor != null && !siwcursor.isDisposed())
                    siwcursor.dispose();
            }
            Window imageDialog = new ImageDialog(((Control) table).getShell(), image, item.getLabel());
            imageDialog.open();
            // The image is freed once open returns.
            if (image != null && !image.isDisposed())
                image.dispose();
        }
    }

    /**
     * Needs a List input and a filter, or nothing happens. Each input element is replaced by its
     * sorted children. An element with no children is kept only if it is a FileInfo itself, and
     * only FileInfo children are kept.
     */
    protected void updateChildren() {
        Object input = getInput();
        if (input == null)
            return;
        if (filter == null)
            return;
        if (!(input instanceof List))
            return;
        ArrayList flist = new ArrayList();
        for (Iterator it = ((List)input).iterator(); it.hasNext(); ) {
            Object obj = it.next();
            Object children[] = getSortedChildren(obj);
            if (children.length == 0) {
                if (obj instanceof FileInfo)
                    flist.add(obj);
                continue;
            }
            for (int j = 0; j < children.length; j++) {
                Object object1 = children[j];
                if (object1 instanceof FileInfo)
                    flist.add(object1);
            }

        }

        // The filter runs on the flattened list, and one ImageItem per remaining file replaces the
        // table's whole collection.
        Object filteredObjects[] = filter.filter(this, (Object) null, flist.toArray());
        Vector collection = new Vector();
        for (int i = 0; i < filteredObjects.length; i++) {
            FileInfo filterInfo = (FileInfo)filteredObjects[i];
            ImageItem imageItem = createImageItem(filterInfo);
            collection.addElement(imageItem);
        }
        table.setCollection(collection);
    }
}
