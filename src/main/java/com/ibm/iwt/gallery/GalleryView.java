package com.ibm.iwt.gallery;

import java.util.ArrayList;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.ViewPart;

/**
 * The view used by Web Content Gallery.
 */
public class GalleryView extends ViewPart {	
	private TreeViewer viewer;
	private IMemento memento;
	
	// Tags for the gallery memento
	private static final String TAG_SELECTION = "selection";
	private static final String TAG_EXPANDED = "expanded";
	private static final String TAG_ELEMENT = "element";
	private static final String TAG_ID = "id";
	private static final String TAG_VERTICAL_POSITION = "verticalPosition";
	private static final String TAG_HORIZONTAL_POSITION = "horizontalPosition";

	public GalleryView() {
	}
	/**
	 * @see IWorkbenchPart#createPartControl(Composite)
	 */
	public void createPartControl(Composite parent) {
		
		WorkbenchHelp.setHelp(parent, "com.ibm.etools.webtools.galv1000");
		
		// SWT.MULTI allows several folders to be selected, and saveState records all of them.
		viewer = new TreeViewer(new Tree(parent, SWT.MULTI));
		viewer.setContentProvider(new GalleryContentProvider());
		viewer.setLabelProvider(new GalleryLabelProvider());
		
		GalleryRegistryReader reader = new GalleryRegistryReader();
		// getRoot reads the extension registry, so each view instance builds its own model.
		viewer.setInput(reader.getRoot());
		this.getSite().setSelectionProvider(viewer);	
		// The memento from init is applied once the tree has its input, then dropped; saveState
		// uses a null viewer to tell that the part was never created.
		if (memento != null)
			restoreState(memento);
		memento = null;

		// Handle option selection in the view
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent e) {
				handleDoubleClick(e);
			}
		});
		
		viewer.getTree().addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				// Every selection change, not only a double-click, passes the selection on to the
				// thumbnail view.
				showContentViewer();
			}
		});
	}
	/**
	 * @return TreeViewer
	 */
	public TreeViewer getSampleViewer() {
		return viewer;
	}
	/**
	 * Toggles the expansion of the double-clicked folder and updates the content view.
	 */
	void handleDoubleClick(DoubleClickEvent e) {
		IStructuredSelection selection = (IStructuredSelection) e.getSelection();
		Object obj = selection.getFirstElement();
		// Only folders with children toggle, but the content view is updated either way.
		if (viewer.isExpandable(obj))
			viewer.setExpandedState(obj, !viewer.getExpandedState(obj));
		showContentViewer();
	}
	/**
	 * Initializes this view with the given view site.  A memento is passed to
	 * the view which contains a snapshot of the views state from a previous
	 * session.  Where possible, the view should try to recreate that state
	 * within the part controls.
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		this.memento = memento;
	}
	/**
	 * Restores expanded nodes, selection and scroll positions from the memento.
	 */
	void restoreState(IMemento memento) {
		// Folders are matched by id so the state carries across sessions; ids no longer
		// contributed by any extension are skipped.
		GalleryFolder root = (GalleryFolder) viewer.getInput();
		
		// Expanded nodes
		IMemento expandedMem = memento.getChild(TAG_EXPANDED);
		if (expandedMem != null) {
			ArrayList elements = new ArrayList();
			IMemento[] mementos = expandedMem.getChildren(TAG_ELEMENT);
			for (int x = 0; x < mementos.length; x++) {
				String id = mementos[x].getString(TAG_ID);
				GalleryFolder folder = root.find(id);
				if (folder != null)
					elements.add(folder);
			}
			viewer.setExpandedElements(elements.toArray());
		}
		// Node selection
		IMemento selectionMem = memento.getChild(TAG_SELECTION);
		if (selectionMem != null) {
			ArrayList elements = new ArrayList();
			IMemento[] mementos = selectionMem.getChildren(TAG_ELEMENT);
			for (int x = 0; x < mementos.length; x++) {
				String id = mementos[x].getString(TAG_ID);
				GalleryFolder folder = root.find(id);
				if (folder != null)
					elements.add(folder);
			}
			viewer.setSelection(new StructuredSelection(elements));
		}
		// Scroll positions
		Tree tree = (Tree) viewer.getTree();
		ScrollBar verticalBar = tree.getVerticalBar();
		if (verticalBar != null) {
			try {
				String posStr = memento.getString(TAG_VERTICAL_POSITION);
				// A missing key yields null, which also throws NumberFormatException, and the bar
				// then keeps its current position.
				Integer position = new Integer(posStr);
				verticalBar.setSelection(position);
			}
			catch (NumberFormatException e) {
			}
		}
		ScrollBar horizontalBar = tree.getHorizontalBar();
		if (horizontalBar != null) {
			try {
				String posStr = memento.getString(TAG_HORIZONTAL_POSITION);
				Integer position = new Integer(posStr);
				horizontalBar.setSelection(position);
			}
			catch (NumberFormatException e) {
			}
		}	
	}
	/**
	 * @see ViewPart#saveState(IMemento)
	 */
	public void saveState(IMemento memento) {
		
		// If the part was never created, the state given to init is copied through so it is not
		// lost.
		if (viewer == null) {
			// part has not been created
			if (this.memento != null) //Keep the old state;
				memento.putMemento(this.memento);
			return;
		}

		Tree tree = (Tree) viewer.getTree();
		
		// Expanded nodes
		Object[] expanded = viewer.getExpandedElements();
		if (expanded.length > 0) {
			IMemento expandedMem = memento.createChild(TAG_EXPANDED);
			for (int x = 0; x < expanded.length; x++) {
				IMemento elementMem = expandedMem.createChild(TAG_ELEMENT);
				// Every tree element is a GalleryFolder, so the cast holds; the stored id is what
				// restoreState looks up.
				GalleryFolder node = (GalleryFolder) expanded[x];
				elementMem.putString(TAG_ID, node.getID());
			}
		}
		
		// Node selection
		Object[] selected = ((IStructuredSelection) viewer.getSelection()).toArray();

		if (selected.length > 0) {
			IMemento selectionMem = memento.createChild(TAG_SELECTION);
			for (int x = 0; x < selected.length; x++) {
				IMemento elementMem = selectionMem.createChild(TAG_ELEMENT);
				GalleryFolder node = (GalleryFolder) selected[x];
				elementMem.putString(TAG_ID, node.getID());
			}
		}
		
		// Scroll positions
		ScrollBar verticalBar = tree.getVerticalBar();
		// Positions are stored even when zero or when there is no bar, so restoreState finds a
		// number whenever this ran.
		memento.putString(TAG_VERTICAL_POSITION, String.valueOf(verticalBar != null ? verticalBar.getSelection() : 0));
		ScrollBar horizontalBar = tree.getHorizontalBar();
		memento.putString(TAG_HORIZONTAL_POSITION, String.valueOf(horizontalBar != null ? horizontalBar.getSelection() : 0));
	}
	/**
	 * Sets the focus on this part.
	 */
	public void setFocus() {
		getSampleViewer().getTree().setFocus();
	}
	
	/**
	 * Brings the thumbnail view to the front and passes it the current selection,
	 * opening the view if it is not yet shown.
	 */
	private void showContentViewer() {
		try {
			String CONTENT_VIEW_ID = "com.ibm.iwt.ui.thumbnailView";
				
			IWorkbenchPage page = this.getSite().getPage();
			IViewPart view = page.findView(CONTENT_VIEW_ID);
			if (view != null) {
				page.bringToTop(view);
				Tree tree = (Tree) getSampleViewer().getTree();
				// When the gallery tree cannot be seen, focus moves to the thumbnail view.
				if (!tree.isVisible() || tree.getClientArea().isEmpty())
					view.setFocus();
				// The selection is passed straight to the thumbnail view through its
				// ISelectionListener adapter; a view without that adapter gets nothing.
				ISelectionListener selectionPart = (ISelectionListener) view.getAdapter(ISelectionListener.class);
				if (selectionPart != null)
					selectionPart.selectionChanged(this,viewer.getSelection());
			}
			else {
				// Opening the view activates it, so focus is handed back to the gallery.
				page.showView(CONTENT_VIEW_ID);
				this.setFocus();
			}
		}
		catch (PartInitException e) {
		}
	}
}
