/*
 * Parses JSP text into an XML DOM and checks whether the page counts as a JSF page and how taglib
 * prefixes map to URIs. A jsp:root document declaring the JSF core namespace is JSF, and its
 * prefixes come from the xmlns attributes. A page with only a taglib directive for another library
 * is not JSF, but that directive's prefix is still mapped.
 */
package com.ibm.etools.webtools.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.junit.Test;
import org.w3c.dom.Document;

import com.ibm.etools.webtools.server.internal.JsfTaglibs;
import com.ibm.etools.webtools.server.internal.TaglibPrefixUtil;

/** JSF and taglib detection on the DOM of a JSP document. */
public class JsfPageTest {
	private static Document page(String text) {
		// An unmanaged model is not shared through the model manager, so each call gets its own
		// document.
		IDOMModel model = (IDOMModel) StructuredModelManager.getModelManager().createUnManagedStructuredModelFor("org.eclipse.wst.xml.core.xmlsource");
		model.getStructuredDocument().set(text);
		return model.getDocument();
	}

	@Test
	public void jspDocumentWithJsfCoreTaglibIsJsf() {
		Document jsf = page("<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\" xmlns:f=\"http://java.sun.com/jsf/core\""
				+ " xmlns:h=\"http://java.sun.com/jsf/html\" version=\"1.2\"><f:view><h:form/></f:view></jsp:root>");
		assertTrue(WebDeployableObjectAdapter.isJsfPage(jsf));
		TaglibPrefixUtil prefixes = TaglibPrefixUtil.getMapperUtil(jsf);
		assertEquals("h", prefixes.getPrefixForUri(JsfTaglibs.URI_HTML));
		// The JSP namespace itself is not reported as a taglib prefix.
		assertNull(prefixes.getUriForPrefix("jsp"));
	}

	@Test
	public void pageWithoutJsfCoreTaglibIsNotJsf() {
		Document plain = page("<html><jsp:directive.taglib prefix=\"c\" uri=\"http://java.sun.com/jstl/core\"/>"
				+ "<body><c:out value=\"x\"/></body></html>");
		assertFalse(WebDeployableObjectAdapter.isJsfPage(plain));
		TaglibPrefixUtil prefixes = TaglibPrefixUtil.getMapperUtil(plain);
		assertEquals("http://java.sun.com/jstl/core", prefixes.getUriForPrefix("c"));
		assertNull(prefixes.getPrefixForUri(JsfTaglibs.URI_CORE));
	}
}
