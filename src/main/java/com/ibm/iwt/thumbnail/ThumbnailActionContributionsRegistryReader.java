package com.ibm.iwt.thumbnail;

/**
 * Reads the "contributor" elements of the thumbnailActionContributors extension point.
 */
public class ThumbnailActionContributionsRegistryReader extends ThumbnailBaseRegistryReader {
	private static final String TAG_CONTRIBUTOR = "contributor"; //$NON-NLS-1$

	public ThumbnailActionContributionsRegistryReader(String pluginPoint) {
		super(pluginPoint);
	}

	/**
	 * Other element names in the extension point are skipped, not reported as errors.
	 */
	protected boolean isExpectedTag(String tag) {
		return tag.equals(TAG_CONTRIBUTOR);
	}
}
