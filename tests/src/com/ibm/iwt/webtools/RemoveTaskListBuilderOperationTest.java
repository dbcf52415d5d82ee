/*
 * Gives the project "old" a build spec of three builders, one of them the structured builder. It
 * then runs the migration framework on the project and checks that only that builder is gone, both
 * in the description and in the .project file on disk. A second migration reports no child
 * statuses, so the step no longer applies.
 */
package com.ibm.iwt.webtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.junit.After;
import org.junit.Test;

import com.ibm.etools.common.migration.framework.MigrationFramework;

/** The migration framework runs the registered step on a project that carries the old builder. */
public class RemoveTaskListBuilderOperationTest {
	private final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("old");

	@After
	public void tearDown() throws Exception {
		project.delete(true, true, null);
	}

	/**
	 * Replaces the whole build spec with one command per id, in the order given.
	 */
	private void setBuilders(String[] ids) throws Exception {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = new ICommand[ids.length];
		for (int i = 0; i < ids.length; i++) {
			commands[i] = description.newCommand();
			commands[i].setBuilderName(ids[i]);
		}
		description.setBuildSpec(commands);
		project.setDescription(description, null);
	}

	private String builders() throws Exception {
		ICommand[] commands = project.getDescription().getBuildSpec();
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < commands.length; i++)
			names.append(commands[i].getBuilderName()).append(' ');
		// Names are joined by single spaces; trim drops the trailing one, so the expected strings
		// have no trailing space.
		return names.toString().trim();
	}

	@Test
	public void migrationDropsTheStructuredBuilderOnly() throws Exception {
		project.create(null);
		project.open(null);
		setBuilders(new String[] {"a.first", "com.ibm.sse.model.structuredbuilder", "com.ibm.etools.webtools.LibDirBuilder"});

		IStatus status = MigrationFramework.migrate(project, null);
		assertTrue(status.isOK());
		// One child status means one migration step ran.
		assertEquals(1, status.getChildren().length);
		// The remaining builders keep their original order.
		assertEquals("a.first com.ibm.etools.webtools.LibDirBuilder", builders());
		// Reads .project whole, since the "\\A" delimiter makes next() return the entire stream.
		assertFalse(new java.util.Scanner(project.getFile(".project").getContents()).useDelimiter("\\A").next().contains("structuredbuilder"));

		// nothing left to migrate
		assertEquals(0, MigrationFramework.migrate(project, null).getChildren().length);
	}
}
