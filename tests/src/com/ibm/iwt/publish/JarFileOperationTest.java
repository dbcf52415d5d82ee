/*
 * Creates a "JarSite" project with web/img/a.gif, runs JarFileOperation on the web folder into a
 * temporary jar, and opens the jar to check its contents. The single entry is named "img/a.gif",
 * relative to the folder passed in and without "web/". The finally block deletes the jar and the
 * project even when an assertion fails.
 */
package com.ibm.iwt.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.jar.JarFile;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

import com.ibm.iwt.publish.wizards.JarFileOperation;

/** A folder written into a jar keeps the paths below the project. */
public class JarFileOperationTest {
	@Test
	public void writesFolderIntoJar() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("JarSite");
		project.create(null);
		project.open(null);
		File jar = File.createTempFile("site", ".jar");
		try {
			IFolder web = project.getFolder("web");
			web.create(true, true, null);
			web.getFolder("img").create(true, true, null);
			web.getFile("img/a.gif").create(new ByteArrayInputStream(new byte[] { 1, 2 }), true, null);
			new JarFileOperation(web, jar.getPath()).run(new NullProgressMonitor());
			JarFile file = new JarFile(jar);
			// Exactly one entry: the img folder gets no entry of its own and no manifest is added.
			assertEquals(1, file.size());
			assertArrayEquals(new byte[] { 1, 2 }, file.getInputStream(file.getEntry("img/a.gif")).readAllBytes());
			file.close();
		} finally {
			jar.delete();
			project.delete(true, null);
		}
	}
}
