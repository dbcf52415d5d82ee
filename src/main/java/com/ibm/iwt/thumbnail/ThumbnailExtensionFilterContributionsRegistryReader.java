package com.ibm.iwt.thumbnail;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * This class is used for reading the extensions to the thumbnail point
 * contributed by plugins.
 * <p>
 * The extension XML should be of the format:
 * <p>
 * <pre>
 *		&lt;extension
 *                point="pluginId.Thumbnail"&gt;
 *
 *                &lt;filter
 *                    textFilter="(filterTextToDiplay)"
 *                    class="className" /&gt;
 *           &lt;/extension&gt;
 * </pre>
 */
public class ThumbnailExtensionFilterContributionsRegistryReader extends ThumbnailBaseRegistryReader {
    private static final String TAG_FILTER = "filter"; //$NON-NLS-1$
    private static final String ATT_TEXT_FILTER = "textFilter"; //$NON-NLS-1$

    public ThumbnailExtensionFilterContributionsRegistryReader(String pluginPoint) {
        super(pluginPoint);
    }

    protected boolean initializeThumbnailElement(ThumbnailElement thumbnailElement, IConfigurationElement config) {
        // Get the filter text
        String textFilter = config.getAttribute(ATT_TEXT_FILTER);

        // Don't bother creating the element if we don't have a filter
        if (textFilter != null) {
            // The filter text becomes the combo entry that users see, so an extension without one
            // is rejected here instead of registering a blank entry.
            thumbnailElement.setComboText(textFilter);
        } else {
            // Log error and return false, can't create required thumbnail element
            logError(config, "Thumbnail extension for " + Platform.getBundle(config.getDeclaringExtension().getNamespace()).getSymbolicName() + " needs a filter.");
            return false;
        }

        // The base class's checks run only after the filter check passes, so a missing filter
        // always rejects the element first.
        return super.initializeThumbnailElement(thumbnailElement, config);
    }

    protected boolean isExpectedTag(String tag) {
        // Only "filter" elements are read; other tags under the extension point are ignored.
        return tag.equals(TAG_FILTER);
    }
}
