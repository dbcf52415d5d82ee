/*
 * Reads the contributions of the "thumbnailFilters" and "thumbnailRenderers" extension points
 * through their registry readers and checks shipped entries. Filters are keyed by ID; renderers
 * are mapped from each extension in their filter to their class name, so a later renderer for the
 * same extension replaces an earlier one in the map.
 */
package com.ibm.iwt.thumbnail;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

public class ThumbnailRegistryReadersTest {

	@Test
	public void shippedFiltersAndRenderersAreRead() {
		Map<String, IThumbnailFilterElement> filters = new HashMap<String, IThumbnailFilterElement>();
		for (Iterator it = new ThumbnailExtensionFilterContributionsRegistryReader("thumbnailFilters").getContributions(); it.hasNext();) {
			IThumbnailFilterElement e = (IThumbnailFilterElement) it.next();
			filters.put(e.getID(), e);
		}
		IThumbnailFilterElement all = filters.get("com.ibm.iwt.webtools.filters.AllFiles");
		assertEquals("All Files", all.getComboText());
		// The "All Files" filter has the single pattern "*".
		assertArrayEquals(new String[] {"*"}, all.getFilter());
		assertTrue(Arrays.asList(filters.get("com.ibm.iwt.webtools.filters.Images").getFilter()).contains("png"));

		Map<String, String> renderers = new HashMap<String, String>();
		for (Iterator it = new ThumbnailReaderContributionsRegistryReader("thumbnailRenderers").getContributions(); it.hasNext();) {
			IThumbnailRendererElement e = (IThumbnailRendererElement) it.next();
			for (String extension : e.getFilter())
				renderers.put(extension, e.getClassName());
		}
		assertEquals(ImageRenderer.class.getName(), renderers.get("png"));
		// PNG files get ImageRenderer, while the "*" wildcard maps to IconRenderer.
		assertEquals(IconRenderer.class.getName(), renderers.get("*"));
	}
}
