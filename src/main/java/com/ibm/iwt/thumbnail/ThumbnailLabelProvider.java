package com.ibm.iwt.thumbnail;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * The label provider of the thumbnail viewer; the grid items draw their own labels.
 */
public class ThumbnailLabelProvider extends LabelProvider {
}
