/*
 * Creates three projects with different nature sets, collects every deployable the registered
 * factories report, and checks which project gets which kind. The static web project must yield a
 * static web deployable whose root is the runtime's publishable folder, and its factory must
 * return the same object again. The plain Java project yields a loose archive pointing at its bin
 * folder, and the Java project with the J2EE web nature gets none. Teardown deletes all three
 * projects by name after each test.
 */
package com.ibm.etools.webtools.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.After;
import org.junit.Test;

import com.ibm.etools.server.core.model.IDeployableProject;
import com.ibm.etools.server.core.util.DeployableProjectFactoryDelegate;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;

/** The server tools ask the registered factories for each project's deployable. */
public class DeployableFactoriesTest {
	/**
	 * Names shared by the test and teardown; a project created under any other name would not be
	 * removed.
	 */
	private static final String[] NAMES = {"site", "shop", "lib"};

	@After
	public void tearDown() throws Exception {
		for (int i = 0; i < NAMES.length; i++)
			ResourcesPlugin.getWorkspace().getRoot().getProject(NAMES[i]).delete(true, true, null);
	}

	private static IProject create(String name, String[] natures) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(natures);
		project.setDescription(description, null);
		return project;
	}

	@Test
	public void factoriesMakeDeployablesForMatchingProjectsOnly() throws Exception {
		IProject site = create("site", new String[] {"com.ibm.etools.j2ee.StaticWebNature"});
		IProject shop = create("shop", new String[] {"org.eclipse.jdt.core.javanature", "com.ibm.etools.j2ee.WebNature"});
		IProject lib = create("lib", new String[] {"org.eclipse.jdt.core.javanature"});

		Map byProject = new HashMap();
		List deployables = DeployableProjectFactoryDelegate.getDeployables();
		for (int i = 0; i < deployables.size(); i++) {
			IDeployableProject deployable = (IDeployableProject) deployables.get(i);
			// put returns null only for a key not yet present, so this fails if two deployables
			// name the same project.
			assertTrue(byProject.put(deployable.getProject(), deployable) == null);
		}
		assertTrue(!byProject.containsKey(shop));

		StaticWebDeployable web = (StaticWebDeployable) byProject.get(site);
		assertEquals("com.ibm.etools.webtools.server.static", web.getFactoryId());
		assertTrue(web.exists());
		assertEquals(WebNatureRuntimeUtilities.getRuntime(site).getRootPublishableFolder().getProjectRelativePath(), web.getRootFolder());
		// the nature keeps its deployable
		assertSame(web, new StaticWebDeployableFactory().getDeployable(site));

		LooseArchiveDeployable archive = (LooseArchiveDeployable) byProject.get(lib);
		assertEquals("com.ibm.etools.server.looseArchive", archive.getFactoryId());
		// The archive location is the project's filesystem location plus bin, not a
		// workspace-relative path.
		assertEquals(lib.getLocation().append("bin"), archive.getLocation());
	}
}
