package com.ibm.etools.webtools.internal.css.browsersupport;

import com.ibm.etools.webtools.internal.css.browsersupport.BrowserRegistry.Browser;
import com.ibm.etools.webtools.nls.ResourceHandler;

import java.net.URL;
import java.util.Iterator;

import org.eclipse.wst.css.core.internal.metamodel.CSSMMNode;

/**
 * Builds the hover HTML of a CSS metamodel node: its name, its description and the browsers that
 * support it, each with its browser/version icon.
 */
class DocumentationBuilder {

	/**
	 * Gives an empty string for a null node; otherwise the shape is
	 * "<b>name</b><br>description<p>heading<br><img src="..."> Name version</p>".
	 */
	static String getDocumentation(CSSMMNode node) {
		if (node == null)
			return ""; //$NON-NLS-1$
		StringBuffer html = new StringBuffer("<b>").append(node.getName()).append("</b>"); //$NON-NLS-1$ //$NON-NLS-2$
		if (node.getDescription() != null && node.getDescription().length() > 0)
			html.append("<br>").append(node.getDescription()); //$NON-NLS-1$
		BrowserRegistry registry = BrowserRegistry.getInstance();
		Iterator<Browser> browsers = registry.getSupportedBrowsers(node.getName());
		// The support paragraph and its heading appear only when at least one browser is listed.
		if (browsers.hasNext()) {
			html.append("<p>").append(ResourceHandler.getString("Browser_Support_UI")); //$NON-NLS-1$ //$NON-NLS-2$
			while (browsers.hasNext()) {
				Browser browser = browsers.next();
				URL image = ImageFactory.getInstance().getImageURL(browser.getId(), browser.getVersion());
				html.append("<br>"); //$NON-NLS-1$
				// A browser with no icon still gets its line of name and version.
				if (image != null)
					html.append("<img src=\"").append(image).append("\"> "); //$NON-NLS-1$ //$NON-NLS-2$
				html.append(registry.getBrowserName(browser)).append(' ').append(browser.getVersion());
			}
			html.append("</p>"); //$NON-NLS-1$
		}
		return html.toString();
	}
}
