/*
 * Extends the workbench's new-project page with a choice between a static and a J2EE web project
 * and a create-CSS check box, and ties the project name to a J2EE settings page later in the
 * wizard. A name and location given before the controls exist are held in fields, returned by the
 * getters as fallbacks, and written into the widgets by createControl. Edits to the name field
 * carry the context root along. setErrorMessage and setPageComplete rerun the name, location and
 * EAR checks.
 */
package com.ibm.itp.wt.ui;

import com.ibm.etools.j2ee.common.wizard.J2EEProjectValidation;
import com.ibm.etools.webtools.nls.ResourceHandler;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public class NewWebProjectCreationBasePage extends WizardNewProjectCreationPage {

	protected Label fWebProjectTypeLabel;
	protected Button fStaticWebProjectButton;
	protected Button fJ2EEWebProjectButton;

	protected String initialProjectName;
	protected IPath initialLocation;
	
	//Keeps the context root in step with the project name
	private Listener projectNameModifyListener = new Listener() {
		// Set while the page object is being constructed, before the constructor body assigns
		// initialProjectName; each event then passes the previous and current names on and
		// advances this value.
		String oldProjectName = getProjectName();//the previous name of the project
		public void handleEvent(Event e) {
			projectNameModified(oldProjectName, getProjectName());
			oldProjectName = getProjectName();
		}
	};


	private Listener selectionListener = new Listener() {
		public void handleEvent(Event event) {
			if (event.widget == fStaticWebProjectButton) {
				if (fStaticWebProjectButton.getSelection()) {
				}
			} else if (event.widget == fJ2EEWebProjectButton) {
				if (fJ2EEWebProjectButton.getSelection()) {
				}
			}
			// Whichever radio button fires, the wizard buttons are refreshed, because
			// canFlipToNextPage depends on the J2EE selection.
			getWizard().getContainer().updateButtons();
		}
	};

	public NewWebProjectCreationBasePage(String pageName) {
		super(pageName);
	}

	public NewWebProjectCreationBasePage(String pageName, String initialProjectName, IPath initialLocation) {
		super(pageName);
		this.initialProjectName = initialProjectName;
		this.initialLocation = initialLocation;
	}

	/**
	 * Method canFlipToNextPage.
	 * @return boolean
	 */
	public boolean canFlipToNextPage() {
		// A static web project cannot move on, so the following pages are reached only while the
		// J2EE button is selected, or before the buttons exist.
		return super.canFlipToNextPage() && isJ2EEWebProject();
	}


	/**
	 * Adds the project type buttons and the options to the page.
	 */
	public void createControl(Composite parent) {
		super.createControl(parent);

		// super.createControl must run first: it builds the composite whose children the
		// index-based field lookups rely on. The type group is added after those children, so
		// indices 0 and 1 still point at the name and location groups.
		Composite composite = (Composite) getControl();
		Composite typeGroup = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		typeGroup.setLayout(layout);
		typeGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		//add listener to project name modify event
		getProjectNameField().addListener(SWT.Modify, projectNameModifyListener);

		fStaticWebProjectButton = new Button(typeGroup, SWT.RADIO);
		fStaticWebProjectButton.addListener(SWT.Selection, selectionListener);
		fStaticWebProjectButton.setText("Static Web Project");

		fJ2EEWebProjectButton = new Button(typeGroup, SWT.RADIO);
		fJ2EEWebProjectButton.addListener(SWT.Selection, selectionListener);
		fJ2EEWebProjectButton.setText("J2EE Web Project");
		fJ2EEWebProjectButton.setSelection(true);
		createOptionsCheckBox(composite);

		// Values kept by setProjectName or setLocationPath before the controls existed are written
		// into the fields now; setting the name fires the modify listener registered above.
		if (initialProjectName != null)
			setProjectName(initialProjectName);
		if (initialLocation != null)
			setLocationPath(initialLocation);

		getProjectNameField().setFocus();
	}

//New option for Web Project creation wizard, indicates whether a CSS file is generated
public Button createCSSCheckBox;

public boolean createCSS = false;
	protected void createOptionsCheckBox(Composite parent) {
		Composite g = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 5;
		g.setLayout(layout);

		createCSSCheckBox = new Button(g, SWT.CHECK);
		createCSSCheckBox.setText(ResourceHandler.getString("Create_CSS_file_UI_")); //$NON-NLS-1$
		// createCSS may already have been set through setCreateCSS, so the box starts from it and
		// the listener keeps the field in step afterwards.
		createCSSCheckBox.setSelection(isCreateCSS());
		createCSSCheckBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createCSS = createCSSCheckBox.getSelection();
			}
		});
	}

public boolean isCreateCSS() {
	return createCSS;  
}
	private String infoPopID = null;

	public String getInfoPopID() {
		return infoPopID;
	}

	public void setInfoPopID(String infoPopID) {
		this.infoPopID = infoPopID;
	}


	protected NewWebProjectCreationJ2EEPage getCreationJ2EEPage() {
		IWizardPage page = getNextPage();
		// Walks the chain of following pages, so the J2EE page is found even with other pages in
		// between; the result is null if there is none.
		while (page != null && !(page instanceof NewWebProjectCreationJ2EEPage)) {
			page = page.getNextPage();
		}
		
		return page == null ? null : (NewWebProjectCreationJ2EEPage) page;
	}

	protected Text getLocationPathField() {
		Composite composite = (Composite) getControl();
		if (composite == null)
			return null;
		// Relies on the parent page's layout: the second child composite holds the location
		// widgets and its third child is taken as the location text; isUseDefaults reads its
		// second child as the defaults check box.
		return (Text) ((Composite) composite.getChildren()[1]).getChildren()[2];
	}

	public String getProjectName() {
		String name = super.getProjectName();
		if (name == null) {
			name = initialProjectName;
		}
		return name;
	}

	public IPath getLocationPath() {
		IPath location = super.getLocationPath();
		if (location == null) {
			location = initialLocation;
		}
		return location;
	}
	protected Text getProjectNameField() {
		Composite composite = (Composite) getControl();
		if (composite == null)
			return null;
		// The first child composite holds the name widgets, with the text as its second child;
		// null is returned before createControl.
		return (Text) ((Composite) composite.getChildren()[0]).getChildren()[1];
	}

	public boolean isJ2EEWebProject() {
		boolean isJ2EEWebProject = true;
		if (fJ2EEWebProjectButton != null) {
			isJ2EEWebProject = fJ2EEWebProjectButton.getSelection();
		}
		return isJ2EEWebProject;
	}

	public boolean isProjectSpecified() {
		if (getProjectNameField() == null)
			return false;
		String projectName = getProjectNameField().getText();

		if (projectName == null || projectName.equals(""))
			return false;
		return true;
	}

	protected boolean isUseDefaults() {
		Composite composite = (Composite) getControl();
		if (composite == null)
			return false;
		return ((Button) ((Composite) composite.getChildren()[1]).getChildren()[1]).getSelection();
	}
	/**
	 * Method projectNameEqualsEarName.
	 * @return String
	 */
	public String projectNameEqualsEarName() {
		// Only the page directly after this one is checked. Names are compared trimmed and
		// ignoring case, so project Web1 against an EAR name of web1 yields the message, while an
		// empty EAR name never does.
		IWizardPage page = getNextPage();
		if (page != null && page instanceof NewWebProjectCreationJ2EEPage) {
			Combo combo = ((NewWebProjectCreationJ2EEPage) page).getEARNameCombo();
			if (combo != null
				&& combo.getText().trim().length() > 0
				&& getProjectName().trim().equalsIgnoreCase(combo.getText().trim())) {
				return com.ibm.etools.j2ee.common.nls.ResourceHandler.getString("Project_and_EAR_names_can__UI_");
			}
		}
		return null;
	}
	/**
	 * Sets the context root to the new project name if the context root
	 * is empty or still equals the old project name; otherwise does nothing.
	 */

	protected void projectNameModified(String oldName, String newName) {
		if( getCreationJ2EEPage() == null)
			return;
		if (isJ2EEWebProject()) {
			Text contextRootText = getCreationJ2EEPage().getContextRootField();
			String contextRoot = getCreationJ2EEPage().getContextRoot();
			if(contextRootText== null){
				return;
			}
			// Example: renaming Shop to Shop2 while the context root is still Shop sets it to
			// Shop2, but a context root the user changed to store is left alone.
			if (oldName != null && (contextRoot == null || oldName.equals(contextRoot) || contextRoot.equals(""))) { //$NON-NLS-1$
				contextRootText.setText(newName);
			}
		}
	}
	public void setCreateCSS(boolean create) {
		createCSS = create;
	}

	public void setErrorMessage(String message) {
		if (message == null) {
			// When no error is passed in, this page's own name, location and EAR rules may supply
			// one.
			message = validateAdditionalProjectNameRules();
			
			//Show the validation message as a status message
			//	while the project name is still empty
			if (null != message && getProjectName().length() == 0)
			{
				super.setErrorMessage(null);
				this.setMessage(message);
				return ;
			}
			else if (message == null) {
				// When no rule fails, a missing name still yields a hint, and for a J2EE project
				// the next page's EAR check may supply the error.
				if (!isProjectSpecified()) {
					setMessage(com.ibm.etools.j2ee.common.nls.ResourceHandler.getString("Project_name_must_be_speci_UI_"));
				} else if (isJ2EEWebProject()) {
					IWizardPage nextPage = getNextPage();
					if (nextPage != null && nextPage instanceof NewWebProjectCreationJ2EEPage)
						message = ((NewWebProjectCreationJ2EEPage) nextPage).validateEAR();
				}
			}
		}
		super.setErrorMessage(message);
	}

	public void setPageComplete(boolean complete) {
		if (complete) {
			// A page reported complete is held back while an error shows or the name field is
			// empty; false passes through unchanged.
			if (getErrorMessage() != null) {
				complete = false;
			} else {
				if (!isProjectSpecified())
					complete = false;
			}
		}
		super.setPageComplete(complete);
	}

	public void setProjectName(String projectName) {
		// Before createControl there is no field, so the name is kept for createControl and for
		// getProjectName's fallback.
		if (isControlCreated()) {
			getProjectNameField().setText(projectName);
		} else {
			initialProjectName = projectName;
		}
	}

	public void setLocationPath(IPath path) {
		if (isControlCreated()) {
			getLocationPathField().setText(path.makeAbsolute().toOSString());
		} else {
			initialLocation = path;
		}
	}

	protected String validateAdditionalProjectNameRules() {
		// Checks run in order and stop at the first message: name, then location against the
		// use-defaults flag, then the EAR name clash only for J2EE projects.
		String message = J2EEProjectValidation.validateProjectName(getProjectName(), true);
		if (message == null) {
			message = J2EEProjectValidation.validateProjectLocation(
								getLocationPath().toString(), isUseDefaults());
			if (message == null && isJ2EEWebProject()) {
				message = projectNameEqualsEarName();
			}
		}
		return message;
	}
}
