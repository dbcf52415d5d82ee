/*
 * Checks that the JSP files preference page writes its end-of-line code and output encoding to the
 * JSP preferences file under the workspace metadata. It also checks that defaults empty both
 * fields and, once saved, drop the end-of-line key. load reads that file back with
 * java.util.Properties after each performOk.
 */
package com.ibm.iwt.ui.filespreferences;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class JSPFilesPreferencePageTest {

	@Test
	public void endOfLineAndEncodingAreSavedInTheJSPStoreAndRestoredByDefaults() throws IOException {
		Shell shell = new Shell();
		try {
			JSPFilesPreferencePage page = new JSPFilesPreferencePage();
			page.createControl(shell);
			page.fEndOfLineCode.setText("EOL_Windows");
			page.fOutputEncodingSettings.setIANATag("utf-8");
			page.performOk();

			// saved to disk for the next start
			Properties saved = load();
			assertEquals("EOL_Windows", saved.getProperty("endOfLineCode"));
			// The tag typed as "utf-8" is stored in upper case.
			assertEquals("UTF-8", saved.getProperty("outputCodeset"));

			page.performDefaults();
			assertEquals("", page.fEndOfLineCode.getText());
			assertEquals("", page.fOutputEncodingSettings.getIANATag());
			page.performOk();
			// Saving the default values removes the key rather than storing an empty value.
			assertEquals(null, load().getProperty("endOfLineCode"));
		} finally {
			shell.dispose();
		}
	}

	private static Properties load() throws IOException {
		Properties properties = new Properties();
		File file = ResourcesPlugin.getWorkspace().getRoot().getLocation()
			.append(".metadata/.plugins/org.eclipse.core.runtime/.settings/com.ibm.sed.manage.JSP.prefs").toFile();
		// A missing file gives empty Properties, so any key reads as null.
		if (!file.exists())
			return properties;
		FileInputStream in = new FileInputStream(file);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties;
	}
}
