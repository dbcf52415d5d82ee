package com.ibm.iwt.thumbnail;

import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * The Thumbnails view: hosts a ThumbnailViewer and hands it the workbench selection. The
 * viewer's size and filter choices are kept in this plug-in's dialog settings.
 */
public class ThumbnailView extends ViewPart implements ISelectionListener {
	public static final String ID = "com.ibm.iwt.ui.thumbnailView"; //$NON-NLS-1$

	ThumbnailViewer viewer;
	private IMemento memento;

	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		this.memento = memento;
	}

	public void createPartControl(Composite parent) {
		IDialogSettings settings = WebToolsPlugin.getDefault().getDialogSettings();
		// The section is keyed by the view id and made on first use, so the viewer always gets
		// settings.
		IDialogSettings section = settings.getSection(ID);
		if (section == null)
			section = settings.addNewSection(ID);
		viewer = new ThumbnailViewer(this, parent, memento, section);

		MenuManager menuManager = new MenuManager();
		// fillContextMenu clears and rebuilds the menu each time it opens, so no items are added
		// here.
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				viewer.fillContextMenu(manager);
			}
		});
		Control control = viewer.getControl();
		control.setMenu(menuManager.createContextMenu(control));

		getSite().getPage().addSelectionListener(this);
		// The viewer ignores a selection while the grid has no size, so the selection of the part
		// that opened this view is handed on once the view is laid out.
		final ISelection selection = getSite().getPage().getSelection();
		parent.getDisplay().asyncExec(new Runnable() {
			public void run() {
				// The view may be closed before this runs, so a disposed control is skipped.
				if (!viewer.getControl().isDisposed())
					selectionChanged(null, selection);
			}
		});
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		viewer.selectionChanged(part, selection);
	}

	public Object getAdapter(Class adapter) {
		// The view serves as its own selection listener adapter.
		if (adapter == ISelectionListener.class)
			return this;
		return super.getAdapter(adapter);
	}

	public void saveState(IMemento memento) {
		viewer.saveState(memento);
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void dispose() {
		// The listener is removed first, so no selection reaches a viewer that is being disposed.
		getSite().getPage().removeSelectionListener(this);
		viewer.handleDispose(null);
		super.dispose();
	}
}
