package com.ibm.iwt.thumbnail;

/**
 * Reads the "renderer" elements of the thumbnailRenderers extension point.
 */
public class ThumbnailReaderContributionsRegistryReader extends ThumbnailBaseRegistryReader {
	private static final String TAG_RENDERER = "renderer"; //$NON-NLS-1$

	public ThumbnailReaderContributionsRegistryReader(String pluginPoint) {
		super(pluginPoint);
	}

	/**
	 * Only "renderer" elements are read; any other element of the point is skipped.
	 */
	protected boolean isExpectedTag(String tag) {
		return tag.equals(TAG_RENDERER);
	}
}
