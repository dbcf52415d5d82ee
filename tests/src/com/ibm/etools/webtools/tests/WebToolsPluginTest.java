package com.ibm.etools.webtools.tests;

import static org.junit.Assert.assertNotNull;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class WebToolsPluginTest {

	@Test
	public void workbenchStartsWithThePlugin() {
		assertNotNull(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	}
}
