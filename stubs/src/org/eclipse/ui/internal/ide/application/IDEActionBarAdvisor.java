/*
 * Stand-in for the Eclipse IDE application's menus: File (New, Import, Export, Properties, Exit)
 * and Window (Show View, Open Perspective, Preferences).
 */
package org.eclipse.ui.internal.ide.application;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.actions.NewWizardMenu;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

public class IDEActionBarAdvisor extends ActionBarAdvisor {

	public IDEActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Builds only the File and Window menus and no cool bar. The Eclipse IDE advisor also adds
	 * Edit, Navigate, Project and Help menus.
	 */
	protected void fillMenuBar(IMenuManager menuBar) {
		IWorkbenchWindow window = getActionBarConfigurer().getWindowConfigurer().getWindow();

		MenuManager file = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
		MenuManager newMenu = new MenuManager("&New", ActionFactory.NEW.getId());
		newMenu.add(new NewWizardMenu(window));
		file.add(newMenu);
		file.add(new GroupMarker(IWorkbenchActionConstants.NEW_EXT));
		file.add(new Separator());
		file.add(register(ActionFactory.SAVE.create(window)));
		file.add(new Separator());
		file.add(register(ActionFactory.IMPORT.create(window)));
		file.add(register(ActionFactory.EXPORT.create(window)));
		file.add(new Separator());
		file.add(register(ActionFactory.PROPERTIES.create(window)));
		file.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		file.add(new Separator());
		file.add(register(ActionFactory.QUIT.create(window)));
		menuBar.add(file);

		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));

		MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
		MenuManager showView = new MenuManager("Show &View");
		showView.add(ContributionItemFactory.VIEWS_SHORTLIST.create(window));
		windowMenu.add(showView);
		MenuManager openPerspective = new MenuManager("&Open Perspective");
		openPerspective.add(ContributionItemFactory.PERSPECTIVES_SHORTLIST.create(window));
		windowMenu.add(openPerspective);
		windowMenu.add(new Separator());
		windowMenu.add(register(ActionFactory.PREFERENCES.create(window)));
		menuBar.add(windowMenu);
	}

	private org.eclipse.jface.action.IAction register(org.eclipse.ui.actions.ActionFactory.IWorkbenchAction action) {
		super.register(action);
		return action;
	}
}
