/*
 * Checks that the workbench is open with the web tools plugin active and that its install location
 * equals the WEBTOOLS_PLUGINDIR classpath variable. It also checks the file-creation defaults in
 * the plugin's preference store. A second test walks validateXML through an empty required value,
 * whitespace, a trailing dot and a bad character, and then a valid name.
 */
package com.ibm.etools.webtools.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.framework.Bundle;

import com.ibm.itp.wt.ui.IWebToolingUIConstants;
import com.ibm.iwt.ui.filespreferences.FilesPreferenceUtil;
import com.ibm.iwt.webtools.WebToolsPlugin;

public class WebToolsPluginTest {

	@Test
	public void workbenchStartsWithThePluginAndItsFileDefaults() {
		assertNotNull(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		WebToolsPlugin plugin = WebToolsPlugin.getWebToolsPlugin();
		// Both accessors must return the same plugin instance.
		assertSame(plugin, WebToolsPlugin.getDefault());
		assertEquals(Bundle.ACTIVE, Platform.getBundle(WebToolsPlugin.WEB_TOOLS_PLUGIN_ID).getState());
		assertEquals(JavaCore.getClasspathVariable("WEBTOOLS_PLUGINDIR"), WebToolsPlugin.getInstallLocation());

		IPreferenceStore store = plugin.getPreferenceStore();
		assertEquals("html", store.getDefaultString("defaultSuffix"));
		assertTrue(store.getDefaultBoolean("generateDocumentType"));
		assertFalse(store.getDefaultBoolean("generateContentType"));
		assertTrue(store.getDefaultBoolean("generateGenerator"));
		assertEquals("html", FilesPreferenceUtil.getDefaultSuffix());
	}

	@Test
	public void validateXMLRules() {
		WebToolsPlugin plugin = WebToolsPlugin.getDefault();
		assertError(plugin.validateXML("", true), IWebToolingUIConstants.EMPTY_VALUE_ERROR);
		// With the second argument false, an empty value is accepted.
		assertTrue(plugin.validateXML("", false).isOK());
		assertError(plugin.validateXML("my page", true), IWebToolingUIConstants.INVALID_WHITESPACE_ERROR);
		// Error messages end with the offending part: the whole value for a trailing dot, and the
		// bad character for a character error. For a;b:c only the colon is reported, so the
		// semicolon passes.
		assertError(plugin.validateXML("index.", true), IWebToolingUIConstants.INVALID_DOT_ERROR + "index.");
		assertError(plugin.validateXML("a;b:c", true), IWebToolingUIConstants.INVALID_CHARACTER_ERROR + ":");
		IStatus ok = plugin.validateXML("index.html", true);
		assertTrue(ok.isOK());
		// A valid value still carries a message, the OK status text.
		assertEquals(IWebToolingUIConstants.OK_STATUS, ok.getMessage());
	}

	private static void assertError(IStatus status, String message) {
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(message, status.getMessage());
	}
}
