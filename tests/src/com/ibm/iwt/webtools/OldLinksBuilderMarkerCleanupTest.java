/*
 * Opens two projects and gives only "built" the static web nature. Markers of both old link types
 * and a plain problem marker are created, a full build runs, and findMarkers counts show what was
 * removed. The static cleanedUp flag is first reset by reflection so that the once-per-session
 * check starts fresh. A second build then leaves a new marker alone.
 */
package com.ibm.iwt.webtools;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.junit.After;
import org.junit.Test;

/** The cleanup builder of web projects removes the old link markers of the whole workspace, once a session. */
public class OldLinksBuilderMarkerCleanupTest {

	private static final String BROKEN = "com.ibm.etools.links.management.brokenlinks_problem";
	private static final String EXCEEDED = "com.ibm.etools.links.management.maxbrokenlinksexceeded_problem";

	private final IProject built = ResourcesPlugin.getWorkspace().getRoot().getProject("built");
	private final IProject other = ResourcesPlugin.getWorkspace().getRoot().getProject("other");

	@After
	public void deleteProjects() throws CoreException {
		built.delete(true, null);
		other.delete(true, null);
	}

	private static int count(IResource resource, String type) throws CoreException {
		// false excludes subtypes, so only markers of exactly this type are counted.
		return resource.findMarkers(type, false, IResource.DEPTH_INFINITE).length;
	}

	@Test
	public void removesOnlyTheOldMarkersOnce() throws Exception {
		built.create(null);
		built.open(null);
		other.create(null);
		other.open(null);
		IProjectDescription description = built.getDescription();
		description.setNatureIds(new String[] { "com.ibm.etools.j2ee.StaticWebNature" });
		built.setDescription(description, null);
		Field cleanedUp = OldLinksBuilderMarkerCleanup.class.getDeclaredField("cleanedUp");
		cleanedUp.setAccessible(true);
		// null target because the field is static; an earlier build in the same session would
		// otherwise have set the flag already, and nothing would be removed.
		cleanedUp.setBoolean(null, false);

		built.createMarker(BROKEN);
		// Placed on the project that lacks the web nature, to show the cleanup covers the whole
		// workspace.
		other.createMarker(EXCEEDED);
		// A generic problem marker must survive the cleanup.
		other.createMarker(IMarker.PROBLEM);
		built.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertEquals(0, count(built, BROKEN));
		assertEquals(0, count(other, EXCEEDED));
		assertEquals(1, count(other, IMarker.PROBLEM));

		built.createMarker(BROKEN);
		built.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// The flag is now set, so the second build keeps the new marker.
		assertEquals(1, count(built, BROKEN));
	}
}
