/*
 * Builds the hover input for the CSS property color from the default CSS profile's meta-model and
 * checks the HTML it renders. The HTML must start with the property name in bold, contain a
 * browser support list opened by an image and a named browser, and use an image source that
 * resolves to an existing file.
 */
package com.ibm.etools.webtools.internal.css.browsersupport;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.wst.css.core.internal.metamodel.CSSProfileRegistry;
import org.eclipse.wst.css.core.internal.metamodel.util.CSSMetaModelUtil;
import org.junit.Test;

/** The hover of a CSS property, as the CSS content assist asks for it, from browser-profile.xml. */
public class CSSBrowserInformationControlInputTest {

	@Test
	public void listsTheSupportingBrowsersWithTheirIcons() throws Exception {
		CSSBrowserInformationControlInput input = new CSSBrowserInformationControlInput();
		input.setInputElement(new CSSMetaModelUtil(CSSProfileRegistry.getInstance().getDefaultProfile().getMetaModel()).getProperty("color"));
		String html = input.getHtml();
		assertTrue(html, html.startsWith("<b>color</b>"));
		assertTrue(html, html.contains("Browser support:<br><img"));
		assertTrue(html, html.contains("Internet Explorer 6.0"));
		Matcher image = Pattern.compile("<img src=\"([^\"]+)\">").matcher(html);
		assertTrue(html, image.find());
		// The captured src must be an absolute file URI, since new File(URI) throws for any URI
		// that is relative or has another scheme.
		assertTrue(new File(new URI(image.group(1))).isFile());
	}
}
