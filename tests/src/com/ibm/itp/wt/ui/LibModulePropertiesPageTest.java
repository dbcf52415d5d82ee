/*
 * Drives the Library Modules property page of a web project: a Java project is added as a library
 * module and saved, then removed and saved again. After the add, the web nature lists the module
 * and the web project's classpath gains a project entry for it. The Java project also gets the
 * copy builder as its second builder, and a full build puts its output into WEB-INF/lib as a JAR.
 * After the removal the module and the classpath entry are gone. Project creation and the dialog
 * helpers come from the web settings page test.
 */
package com.ibm.itp.wt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.jar.JarInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.junit.After;
import org.junit.Test;

import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;
import com.ibm.itp.wt.nature.LibModule;

/** Properties > Library Modules: a Java project kept as a JAR in WEB-INF/lib. */
public class LibModulePropertiesPageTest {
	private PreferenceDialog dialog;

	@After
	public void tearDown() throws Exception {
		// dialog is null if a test failed before the page was opened.
		if (dialog != null)
			dialog.close();
		// DefaultEAR is deleted too, because createShop puts the web project into it.
		String[] names = {"shop", "DefaultEAR", "util"};
		for (int i = 0; i < names.length; i++)
			WebSettingsPropertiesPageTest.root.getProject(names[i]).delete(true, true, null);
	}

	private LibModuleComposite openPage(IProject shop) {
		dialog = WebSettingsPropertiesPageTest.openProperties(shop, "com.ibm.etools.webtools.LibModulePropertiesPage");
		// The composite is found by type anywhere under the page's control.
		return (LibModuleComposite) WebSettingsPropertiesPageTest.find(((LibModulePropertiesPage) dialog.getSelectedPage()).getControl(), LibModuleComposite.class);
	}

	private boolean onClasspath(IProject shop, IProject util) throws Exception {
		IClasspathEntry[] entries = JavaCore.create(shop).getRawClasspath();
		for (int i = 0; i < entries.length; i++)
			if (entries[i].getEntryKind() == IClasspathEntry.CPE_PROJECT && entries[i].getPath().equals(util.getFullPath()))
				return true;
		return false;
	}

	@Test
	public void addedModuleIsCopiedAsJarAndRemovedAgain() throws Exception {
		IProject shop = WebSettingsPropertiesPageTest.createShop();
		IProject util = WebSettingsPropertiesPageTest.root.getProject("util");
		util.create(null);
		util.open(null);
		IProjectDescription description = util.getDescription();
		description.setNatureIds(new String[] {JavaCore.NATURE_ID});
		util.setDescription(description, null);
		util.getFolder("src").create(true, true, null);
		util.getFile("src/util.properties").create(new ByteArrayInputStream("a=1".getBytes()), true, null);
		IJavaProject javaUtil = JavaCore.create(util);
		// Only a src source folder and a bin output; the build copies util.properties to bin, and
		// that is the entry later read from the JAR.
		javaUtil.setRawClasspath(new IClasspathEntry[] {JavaCore.newSourceEntry(new Path("/util/src"))}, new Path("/util/bin"), null);

		LibModuleComposite composite = openPage(shop);
		LibModule module = new LibModule("util.jar", "util");
		composite.getLibModules().add(module);
		// The module is both added to the list and recorded as added before performOk applies it.
		composite.recordAdded(module);
		assertTrue(((LibModulePropertiesPage) dialog.getSelectedPage()).performOk());
		dialog.close();

		J2EEWebNatureRuntime nature = J2EEWebNatureRuntime.getRuntime(shop);
		assertEquals("util", nature.getLibModules()[0].getProjectName());
		assertTrue(onClasspath(shop, util));
		assertEquals("com.ibm.etools.j2ee.LibCopyBuilder", util.getDescription().getBuildSpec()[1].getBuilderName());
		// The JAR appears only after util is built, by the copy builder checked above.
		util.build(IncrementalProjectBuilder.FULL_BUILD, null);
		IFile jar = shop.getFile("Web Content/WEB-INF/lib/util.jar");
		JarInputStream in = new JarInputStream(jar.getContents());
		assertEquals("util.properties", in.getNextJarEntry().getName());
		in.close();

		// The reopened page reads the saved modules back, so index 0 is the util module.
		composite = openPage(shop);
		Object existing = composite.getLibModules().get(0);
		composite.getLibModules().remove(existing);
		composite.recordRemoved((LibModule) existing);
		assertTrue(((LibModulePropertiesPage) dialog.getSelectedPage()).performOk());
		// The runtime fetched before the second OK reflects the removal without being looked up
		// again.
		assertEquals(0, nature.getLibModules().length);
		assertFalse(onClasspath(shop, util));
	}
}
