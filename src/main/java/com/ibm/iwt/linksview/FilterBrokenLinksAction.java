/*
 * Defines a filter action for the links viewer. It passes the viewer and a localized label to the
 * parent filter action, sets a localized tooltip, and starts enabled.
 */
package com.ibm.iwt.linksview;

import com.ibm.etools.webtools.nls.ResourceHandler;

import org.eclipse.jface.viewers.Viewer;

public class FilterBrokenLinksAction extends LinksViewerFilterAction {

	public FilterBrokenLinksAction(Viewer viewer) {
		super(viewer, ResourceHandler.getString("Broken_Links_UI_")); //$NON-NLS-1$
		setToolTipText(ResourceHandler.getString("hideorshow_broken_links_UI_")); //$NON-NLS-1$
		setEnabled(true);
	}
}
