/*
 * Creates a project with the default wst.web facet before each test and deletes it after. Each
 * test hands the navigator's New-action provider a selection, lets it fill a New submenu built by
 * hand, and counts the Web Page actions it added, once for the web content root and once for its
 * WEB-INF folder. The helper builds the menu shape the provider fills: a submenu with id
 * common.new.menu holding an additions group marker.
 */
package com.ibm.etools.webtools.navigator.extensions;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The New submenu of the Project Explorer (not served here, so the test builds it) on a web
 * project. The web page wizard is played by the test fragment's stand-in contribution.
 */
public class NewActionsExtensionTest {

	private IProject project;

	@Before
	public void createWebProject() throws CoreException {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("newitems");
		project.create(null);
		project.open(null);
		IProjectFacetVersion web = ProjectFacetsManager.getProjectFacet("wst.web").getDefaultVersion();
		// The install config is created for the project's name, and the facet gives the project
		// the component layout whose root folder the test selects.
		ProjectFacetsManager.create(project, true, null).installProjectFacet(web, web.createActionConfig(IFacetedProject.Action.Type.INSTALL, project.getName()), null);
	}

	@After
	public void deleteProject() throws CoreException {
		project.delete(true, null);
	}

	private int webPageItems(IResource selected) {
		MenuManager menu = new MenuManager();
		MenuManager newMenu = new MenuManager("New", "common.new.menu");
		newMenu.add(new GroupMarker("additions"));
		menu.add(newMenu);
		NewActionsExtension provider = new NewActionsExtension();
		// The provider reads the selection from its context, so the context is set before
		// fillContextMenu is called.
		provider.setContext(new ActionContext(new StructuredSelection(selected)));
		provider.fillContextMenu(menu);
		// Counts only action items whose text is exactly Web Page; markers and other actions are
		// skipped, so a doubled contribution would count as 2.
		int count = 0;
		IContributionItem[] items = newMenu.getItems();
		for (int i = 0; i < items.length; i++)
			if (items[i] instanceof ActionContributionItem && "Web Page".equals(((ActionContributionItem) items[i]).getAction().getText()))
				count++;
		return count;
	}

	@Test
	public void offersWebPageUnderWebContentButNotUnderWebInf() {
		// The component's root folder is the web content folder set up by the facet.
		IContainer root = ComponentCore.createComponent(project).getRootFolder().getUnderlyingFolder();
		assertEquals(1, webPageItems(root));
		assertEquals(0, webPageItems(root.getFolder(new Path("WEB-INF"))));
	}
}
