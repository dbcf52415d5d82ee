package com.ibm.iwt.linksview;

import com.ibm.etools.linkscollection.linksmodel.LinkProperties;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.Viewer;

/**
 * Check box action of the links view tool bar. While checked, links whose properties say they
 * are broken are left out of the graph; toggling it refreshes the viewer.
 */
public class LinksViewerFilterAction extends Action {
	protected Viewer fViewer;

	public LinksViewerFilterAction(Viewer viewer, String text) {
		super(text, IAction.AS_CHECK_BOX);
		fViewer = viewer;
	}

	/**
	 * Answers whether a link with the given properties is shown.
	 */
	public boolean select(LinkProperties properties) {
		// When unchecked, every link is shown. Links without properties are always shown, even
		// while the filter is on.
		return !isChecked() || properties == null || !properties.isBroken();
	}

	public void run() {
		// The toggle has already changed the checked state when run is called, so refreshing
		// re-applies select with the new state.
		fViewer.refresh();
	}
}
