/*
 * Adds wizard actions to the navigator's New submenu, chosen from the single selected element.
 * fillContextMenu finds the submenu by its id and adds a separator, then addItems reads the
 * selection held from setContext, so setContext must run before any menu fill. Projects get the
 * web page and page template actions, while resources get those actions or the snippet action
 * depending on where they sit relative to their component's root folder. Actions come from one
 * lazily built WizardActionFactory and are cached in fields, so each is looked up once per
 * provider.
 */
package com.ibm.etools.webtools.navigator.extensions;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jst.j2ee.internal.project.J2EEProjectUtilities;
import org.eclipse.jst.j2ee.web.componentcore.util.WebArtifactEdit;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.internal.util.ComponentUtilities;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

public class NewActionsExtension extends CommonActionProvider {

	private static final String COMMON_NEW_MENU_ID = "common.new.menu";//$NON-NLS-1$

	private IAction fNewPackageRootAction;
	private IAction fNewSnippetAction;
	private IAction fNewWebPageAction;
	private IAction fNewPageTemplateFileAction;
	private WizardActionFactory actionFactory;
	private ActionContext context;

	/**
	 * Builds the factory on first use and then reuses it for every later lookup; returns whatever
	 * the factory gives, which add treats as skippable when null.
	 */
	private IAction getAction(String id) {
		if (actionFactory == null)
			actionFactory = new WizardActionFactory();
		return actionFactory.getAction(id); 
	}

	public void fillContextMenu(IMenuManager aMenu) {


		IContributionItem[] menuItems = aMenu.getItems();
		IMenuManager submenu = null;
		// The loop ends as soon as a match is found, so only the first item with the New menu id
		// and of menu type is used.
		for (int i = 0; submenu == null && i < menuItems.length; i++) {
			IContributionItem currentItem = menuItems[i];
			if (currentItem != null && currentItem.getId() != null && currentItem.getId().equals(COMMON_NEW_MENU_ID) && currentItem instanceof IMenuManager)
				submenu = (IMenuManager) currentItem;
		}

		if (submenu == null)
			System.err.println("Web RAD Tooling NewActionsExtension could not find the New submenu - please see https://bugs.eclipse.org/bugs/show_bug.cgi?id=111820"); 
		else {
			// The separator and every later action are inserted before "additions", so the actions
			// land after this separator.
			submenu.insertBefore("additions", new Separator("webtooling")); //$NON-NLS-1$ //$NON-NLS-2$
			addItems(submenu);
		}

	}

	public void setContext(ActionContext context) {
		this.context = context;
	}

	protected void addItems(IMenuManager manager) {
		Object element;
		// If we're not attached to an element, there's no menu
		element = null;
		// A null context here fails with a NullPointerException, so fillContextMenu depends on
		// setContext having been called.
		IStructuredSelection selection = (IStructuredSelection) context.getSelection();
		if (selection != null && !selection.isEmpty()) {
			//Can only contribute new actions if singular selection
			if (selection.size() > 1)
				return;
			element = selection.getFirstElement();
			// A Java project and a plain project follow the same path once the underlying IProject
			// is taken out.
			if ((element instanceof IProject) || (element instanceof IJavaProject)) {
				IProject project = null;
				if (element instanceof IJavaProject) {
					project = ((IJavaProject) element).getProject();
				} else {
					project = (IProject) element;
				}
				// Only dynamic web projects get the web items
				if (J2EEProjectUtilities.isDynamicWebProject(project)) {
					IVirtualComponent component = ComponentCore.createComponent(project);
					boolean isJ2eeProject = isJ2EE(component);
					boolean isFacesCapable = isFacesCapable(component);
					addWebItems(manager, isJ2eeProject, isFacesCapable);
				}
			} else if (element instanceof IResource) {
				IResource res = (IResource) element;
				IProject project = res.getProject();
				IPath path = res.getFullPath();
				// Resources outside any existing component get no items at all.
				IVirtualComponent component = ComponentUtilities.findComponent(res);
				if (component != null && component.exists()) {
					boolean j2eeProject = isJ2EE(component);
					boolean facesCapable = isFacesCapable(component);
					IPath rootPath = component.getRootFolder().getWorkspaceRelativePath();
					if (j2eeProject) {

						// No items when the web content root is itself a Java source root
						boolean underRoot = false;
						try {
							IJavaProject javaProject = JavaCore.create(project);
							// If the component root is itself a package fragment root, nothing is
							// added; a JavaModelException leaves underRoot false and the items are
							// still offered.
							underRoot = javaProject != null && javaProject.findPackageFragmentRoot(rootPath) != null;
						} catch (JavaModelException e) {
						}
						if (underRoot) {
							return;
						}
					}

					// A resource is inside the root when its path shares every root segment: with
					// root /P/WebContent (2 segments), /P/WebContent/a.html matches 2 and counts
					// as inside, while /P/src/A.java matches 1 and falls to the snippet branch.
					if (path.matchingFirstSegments(rootPath) == rootPath.segmentCount()) {
						IPath webInfPath = rootPath.append("WEB-INF"); //$NON-NLS-1$
						// With WEB-INF at /P/WebContent/WEB-INF (3 segments),
						// /P/WebContent/WEB-INF/lib matches 3 and gets no web items, but the
						// separator below is still added.
						if (path.matchingFirstSegments(webInfPath) < webInfPath.segmentCount()) {
							addWebItems(manager, j2eeProject, facesCapable);
						}
						manager.add(new Separator());
					} else {
						if (fNewSnippetAction == null) {
							fNewSnippetAction = getAction("org.eclipse.jdt.ui.wizards.NewSnippetFileCreationWizard"); //$NON-NLS-1$
						}
						add(manager, fNewSnippetAction);
						manager.add(new Separator());
					}
				}
			}
		}
	}

	private boolean isFacesCapable(IVirtualComponent component) {
		boolean isFacesCapable = false;
		// Reads the J2EE version through a read-only edit that is disposed right after; when no
		// edit exists, the result stays false.
		WebArtifactEdit webArtifactEdit = WebArtifactEdit.getWebArtifactEditForRead(component);
		if (webArtifactEdit != null) {
			int j2eeVersion = webArtifactEdit.getJ2EEVersion();
			isFacesCapable = (j2eeVersion >= 13) ;
			webArtifactEdit.dispose();
		}
		return isFacesCapable;
	}

	private boolean isJ2EE(IVirtualComponent component) {
		return J2EEProjectUtilities.isDynamicWebProject( component.getProject() );
	}

	/**
	 * Both flags are accepted but not read; the same two actions are added every time.
	 */
	private void addWebItems(IMenuManager manager, boolean isJ2eeProject, boolean isFacesCapable) {
		if (fNewWebPageAction == null) {
			fNewWebPageAction = getAction("com.ibm.etools.webtools.webpage.WebPageWizard"); //$NON-NLS-1$
		}
		add(manager, fNewWebPageAction);
		if (fNewPageTemplateFileAction == null) {
			fNewPageTemplateFileAction = getAction("com.ibm.etools.webtools.webpage.template.WebPageTemplateWizard"); //$NON-NLS-1$
		}
		add(manager, fNewPageTemplateFileAction);
	}

	private void add(IMenuManager manager, IAction action) {
		if (action != null) {
			manager.insertBefore("additions", action); //$NON-NLS-1$
		}
	}

	/**
	 * Returns true on the first package fragment root backed by the project itself, and false when
	 * none are or when reading the roots fails.
	 */
	private boolean isProjectPackageFragmentRoot(IJavaProject project) {
		try {
			IPackageFragmentRoot[] roots = project.getPackageFragmentRoots();
			for (int i = 0; i < roots.length; i++) {
				if (roots[i].getUnderlyingResource() instanceof IProject)
					return true;
			}
		} catch (JavaModelException e) {
		}
		return false;
	}
}
