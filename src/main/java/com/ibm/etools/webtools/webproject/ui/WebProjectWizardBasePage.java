package com.ibm.etools.webtools.webproject.ui;

import com.ibm.etools.j2ee.common.nls.ResourceHandler;
import com.ibm.etools.j2ee.common.wizard.NewProjectGroup;
import com.ibm.etools.j2ee.common.wizard.NewProjectGroupListener;
import com.ibm.etools.j2ee.plugin.J2EEPlugin;
import com.ibm.etools.webtools.webproject.IWebProjectFeature;
import com.ibm.etools.webtools.webproject.IWebProjectWizard;
import com.ibm.etools.webtools.webproject.WebProjectFeatureData;
import com.ibm.etools.webtools.webproject.WebProjectWizardRegistryReader;
import com.ibm.itp.wt.ui.WebProjectWizard;
import com.ibm.iwt.webproject.WebProjectInfo;

import java.io.File;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class WebProjectWizardBasePage extends WizardPage {
	protected NewProjectGroup wtNewProjectGroup = null;
	protected WebProjectInfo wtWebProjectInfo = null;
	protected Text wtTypeDescText;
	protected String wtStaticDesc;
	protected String wtJ2EEDesc;
	protected String wtContextRoot;
	protected org.eclipse.swt.widgets.Button fStaticWebProjectButton;
	protected org.eclipse.swt.widgets.Button fJ2EEWebProjectButton;
	protected org.eclipse.swt.widgets.Label fWebProjectTypeLabel;
	protected int VALID_LENGTH_FOR_PUBLISH = 110;
	protected FeaturesGroup wtFeaturesGroup;
	protected WebProjectWizardRegistryReader wtRegistryReader;
	protected WebProjectFeatureData[] wtFeatureData;
	protected boolean wtJ2EEProjectType = true;
	protected String initialProjectName;
	protected IPath initialLocation;

	/**
	 * This initializer calls getProjectName() while the page is still being constructed, before
	 * the controls exist. It therefore captures initialProjectName, which is still null in both
	 * constructors at that moment.
	 */
	private NewProjectGroupListener projectNameModifyListener = new NewProjectGroupListener() {
		// used to track previous project name for context root
		// default update
		String oldProjectName = getProjectName();

		public void projectNameModified(org.eclipse.swt.widgets.Event event) {
			wtWebProjectInfo.setProjectName(wtNewProjectGroup.getProjectName());
			// The old name must be passed before oldProjectName is overwritten on the next line.
			// The context root sync compares against the name as it was before this edit.
			projectNameModifiedInGroup(oldProjectName, getProjectName());
			oldProjectName = getProjectName();
			setPageComplete(validatePage());
		}

		public void locationPathModified(org.eclipse.swt.widgets.Event event) {
			// When the default location is used, the base path is initialLocation, not the group's
			// field. validatePage then appends the project name.
			if (wtNewProjectGroup.getUseDefLoc() == false)
				wtWebProjectInfo.setProjectLocation(wtNewProjectGroup.getLocationPath());
			else
				wtWebProjectInfo.setProjectLocation(initialLocation);
			setPageComplete(validatePage());
		}

		public void useDefLocSelectionlocationPathModified(org.eclipse.swt.widgets.Event event) {

			if (wtNewProjectGroup.getUseDefLoc() == false)
				wtWebProjectInfo.setProjectLocation(wtNewProjectGroup.getLocationPath());
			else
				wtWebProjectInfo.setProjectLocation(initialLocation);
			setPageComplete(validatePage());
		}

		public void useDefLocSelection(SelectionEvent event) {
			setPageComplete(validatePage());
		}
	};

	/**
	 * this listener handles project type selections a ganged button listener,
	 * since only one can be selected at a time.
	 */
	private Listener selectionListener = new Listener() {
		/**
		 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
		 */
		public void handleEvent(Event event) {
			if (event.widget == fStaticWebProjectButton) {
				// SWT sends Selection to both radios of the group, to the one being cleared as
				// well as the one being set. getSelection() filters out the deselected one so the
				// swap runs once per change.
				if (fStaticWebProjectButton.getSelection() && (wtWebProjectInfo != null)) {
					wtWebProjectInfo.setWebProjectType(false);
					setProjectFeatureData(false);
					wtTypeDescText.setText(wtStaticDesc);
					// Set the context root
					String oldContextRoot = null;
					// since the default context root is a funtion of project
					// name
					// and project type this depends on whether the default or a
					// custom ctx root has
					// been set by the user and how they change the type
					if (wtContextRoot != null) {
						// if a ctx root has been set the default hasn't been
						// set so set the
						// default so it is maintained and restore custom
						oldContextRoot = wtWebProjectInfo.getDefaultContextRoot();
						wtWebProjectInfo.setContextRoot(wtContextRoot);
						wtContextRoot = oldContextRoot;
					} else {
						// set default and it still needs to be maintained
						wtContextRoot = wtWebProjectInfo.getDefaultContextRoot();
					}
				}
			} else if (event.widget == fJ2EEWebProjectButton) {
				// Same swap as the static branch. Keep both branches identical or the parked
				// context root drifts between types.
				if (fJ2EEWebProjectButton.getSelection() && (wtWebProjectInfo != null)) {
					wtWebProjectInfo.setWebProjectType(true);
					setProjectFeatureData(true);
					wtTypeDescText.setText(wtJ2EEDesc);
					// Set the context root
					String oldContextRoot = null;
					// since the default context root is a funtion of project
					// name
					// and project type this depends on whether the default or a
					// custom ctx root has
					// been set by the user and how they change the type
					if (wtContextRoot != null) {
						// if a ctx root has been set the default hasn't been
						// set so set the
						// default so it is maintained and restore custom
						oldContextRoot = wtWebProjectInfo.getDefaultContextRoot();
						wtWebProjectInfo.setContextRoot(wtContextRoot);
						wtContextRoot = oldContextRoot;
					} else {
						// set default and it still needs to be maintained
						wtContextRoot = wtWebProjectInfo.getDefaultContextRoot();
					}
				}
			}
			setPageComplete(validatePage());
		}
	};

	/**
	 * WebProjectWizardBasePage constructor comment.
	 * 
	 * @param pageName
	 *            java.lang.String
	 */
	public WebProjectWizardBasePage(String pageName) {
		super(pageName);
		setPageComplete(false);
		initialLocation = Platform.getLocation();
	}

	/**
	 * WebProjectWizardBasePage constructor comment.
	 * 
	 * @param pageName
	 *            java.lang.String
	 */
	public WebProjectWizardBasePage(String pageName, String initialProjectName, IPath path) {
		super(pageName);
		setPageComplete(false);
		this.initialProjectName = initialProjectName;
		this.initialLocation = path;
	}

	public void createControl(Composite parent) {
		ScrolledComposite scroller = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		GridData scrollerLayoutData = new GridData(GridData.FILL_BOTH);
		scroller.setLayoutData(scrollerLayoutData);

		// The wizard must be a WebProjectWizard, or this cast fails. wtWebProjectInfo is shared
		// with the wizard and is null until this line runs, so listeners guard against that null.
		wtWebProjectInfo = ((WebProjectWizard) this.getWizard()).getWebProjectInfo();
		Composite container = createComposite(scroller, 1);
		scroller.setContent(container);
		GridData data;

		Composite pNameContainer = new Composite(container, SWT.NULL);
		GridLayout layoutPName = new GridLayout();
		layoutPName.verticalSpacing = 10;
		pNameContainer.setLayout(layoutPName);
		pNameContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		wtNewProjectGroup = new NewProjectGroup(pNameContainer, SWT.NONE);
		wtNewProjectGroup.createPartControl();
		Composite typeContainer = new Composite(container, SWT.NULL);
		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 2;
		layout2.verticalSpacing = 10;
		typeContainer.setLayout(layout2);
		typeContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label typeLabel = new Label(typeContainer, SWT.SEPARATOR | SWT.HORIZONTAL);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		typeLabel.setLayoutData(data);

		createTypeGroup(typeContainer);

		Label typeLabel2 = new Label(typeContainer, SWT.SEPARATOR | SWT.HORIZONTAL);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		typeLabel2.setLayoutData(data);

		Composite featureContainer = new Composite(container, SWT.NULL);
		GridLayout layout3 = new GridLayout();
		layout3.numColumns = 1;
		layout3.verticalSpacing = 5;
		featureContainer.setLayout(layout3);
		featureContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		createFeatureGroup(featureContainer);

		// handle setup if values were provided
		if (initialProjectName != null) {
			wtWebProjectInfo.setProjectName(initialProjectName);
			wtNewProjectGroup.setProjectName(initialProjectName);
		}
		if (initialLocation != null) {
			wtWebProjectInfo.setProjectLocation(initialLocation);
			wtNewProjectGroup.setLocationPath(initialLocation);
		}

		// The listener is attached only after the initial name and location are pushed. Seeding
		// the group therefore does not fire the rename or context root logic.
		wtNewProjectGroup.addNewProjectGroupListener(projectNameModifyListener);

		// This must run after every child is added. The computed size becomes the scroller's
		// minimum, so later-added controls would be clipped without scrollbars.
		setSize(container);

		setControl(scroller);
		wtNewProjectGroup.setFocus();
	}

	/**
	 * @return java.lang.String
	 */
	public String getInfoPopID() {
		return infoPopID;
	}

	/**
	 * @return java.lang.String
	 */
	public String getProjectName() {
		// This can be called early in the life cycle before the controls
		// are created; the isControlCreated clause guards against that.
		// TODO Sometime the getProjectName call should be avoided early in the
		// life cycle
		//
		String returnValue = null;
		// Before the controls exist, or when info has no name, this falls back to
		// initialProjectName. The result can still be null.
		if (isControlCreated()) {
			returnValue = wtWebProjectInfo.getProjectName();
		}
		if (returnValue == null)
			return initialProjectName;
		else
			return returnValue;
	}

	/**
	 * Answer the project location for the receiver, falling back to the
	 * initial location.
	 * 
	 * @return org.eclipse.core.runtime.IPath
	 */
	public IPath getLocationPath() {
		// This dereferences wtWebProjectInfo, so it must only be called after createControl.
		IPath returnValue = wtWebProjectInfo.getProjectLocation();
		if (returnValue == null) {
			return initialLocation;
		}
		return returnValue;
	}

	/**
	 * @return boolean
	 */
	public boolean isJ2EEWebProject() {
		return fJ2EEWebProjectButton.getSelection();
	}

	/**
	 * Check if a project has been specified on the page
	 */
	public boolean isProjectSpecified() {
		String pName = getProjectName();
		if ((pName != null) && (!pName.equals("")))
			return true;
		return false;
	}

	public String projectNameEqualsEarName() {
		if (wtWebProjectInfo.getEARProjectName() == null)
			return null;
		String earName = wtWebProjectInfo.getEARProjectName().trim();
		if ((earName.length() <= 0)) {
			return null;
		}
		// The comparison ignores surrounding whitespace and letter case, so "Shop " clashes with
		// an EAR named "shop".
		if (getProjectName().trim().equalsIgnoreCase(earName)) {
			return ResourceHandler.getString("Project_and_EAR_names_can__UI_"); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Called when the project name changes in the child group to synch context
	 * root fields
	 */
	protected void projectNameModifiedInGroup(String oldProjectName, String projectName) {
		if (isControlCreated()) {
			String oldDefaultContextRoot = wtWebProjectInfo.getDefaultContextRoot();
			// The context root only follows the project name while it still equals the old name or
			// is empty. A custom root the user typed is left alone, so renaming "shop" to "store"
			// moves a root of "shop" to "store" but keeps "api".
			if ((oldProjectName != null) && (oldProjectName.equals(oldDefaultContextRoot) || oldDefaultContextRoot.equals("")))
				wtWebProjectInfo.setContextRoot(projectName);
			// wtContextRoot holds the other project type's context root, swapped in when the type
			// radio changes. It is kept in step with renames by the same rule.
			if (wtContextRoot != null) {
				if ((oldProjectName != null) && (oldProjectName.equals(wtContextRoot) || wtContextRoot.equals("")))
					wtContextRoot = projectName;
			}
		}
	}

	/**
	 * @see org.eclipse.jface.wizard.WizardPage
	 */
	public void setPageComplete(boolean b) {
		// Once the controls exist, the caller's flag is ignored and recomputed from the group's
		// validation. So setPageComplete(true) from the feature listener still yields false while
		// the group reports a message.
		if (isControlCreated()) {
			String message = wtNewProjectGroup.validateGroup();
			if (message == null)
				b = true;
			else {
				setErrorMessage(message);
				b = false;
			}
		}
		// Even a true request is downgraded while an error message is showing or no project name
		// is set. Callers cannot force the page complete past these checks.
		if (b == true) {
			if (getErrorMessage() != null)
				b = false;
			else {
				if (!isProjectSpecified())
					b = false;
			}
		}
		super.setPageComplete(b);
	}

	protected boolean isUseDefaults() {
		return wtNewProjectGroup.getUseDefLoc();
	}

	public void setProjectName(String newValue) {
		if (isControlCreated()) {
			wtNewProjectGroup.setProjectName(newValue);
			wtWebProjectInfo.setProjectName(newValue);
		} else
			initialProjectName = newValue;

	}

	public IProject getProjectHandle() {
		return wtWebProjectInfo.getProject();
	}

	/**
	 * Validates the page fields and updates the page messages.
	 */
	protected boolean validatePage() {
		if (isControlCreated()) {
			String messageFromGroup = wtNewProjectGroup.validateGroup();
			if (messageFromGroup != null) {
				setErrorMessage(messageFromGroup);
				return false;
			}

			// message is always null here, so the first check below never fires and the later
			// checks always run.
			String message = null;

			if (message != null && getProjectName().length() == 0) {
				super.setErrorMessage(null);
				setMessage(message);
				return false;
			}

			// Names longer than 110 characters are rejected.
			if (message == null && (getProjectName() != null) && (getProjectName().length() > VALID_LENGTH_FOR_PUBLISH)) {
				setErrorMessage(com.ibm.etools.webtools.nls.ResourceHandler.getString("The_project_name_is_too_long_1_ERROR_")); //$NON-NLS-1$
				return false;
			}

			if (message == null && !isProjectSpecified()) {
				setErrorMessage(null);
				setMessage(ResourceHandler.getString("Project_name_must_be_speci_UI_")); //$NON-NLS-1$
				return false;
			}

			// Check if there is already a project, folder, etc of same name
			if (message == null) {
				String locationMessage = null;

				// With a custom location the path is checked as given. With the default location
				// the project name is appended, for example workspace/ + "web1" gives
				// workspace/web1.
				if (!isUseDefaults())
					locationMessage = validateLocationInUse(getProjectName(), getLocationPath().toOSString());
				else {
					IPath newPath = getLocationPath().append(getProjectName());
					locationMessage = validateLocationInUse(getProjectName(), newPath.toOSString());
				}

				if (locationMessage != null) {
					setErrorMessage(locationMessage);
					return false;
				}
			}

		}
		setErrorMessage(null);
		setMessage(null);
		return true;
	}

	private String infoPopID = null;

	/**
	 * @param newInfoPopID
	 *            java.lang.String
	 */
	public void setInfoPopID(String newInfoPopID) {
		infoPopID = newInfoPopID;
	}

	/**
	 * Creates the type group
	 * 
	 * @param parent
	 *            org.eclipse.swt.widgets.Composite
	 */
	protected Composite createTypeGroup(Composite parent) {

		GridData data;
		// project types
		fJ2EEWebProjectButton = new Button(parent, SWT.RADIO);
		data = new GridData();
		data.horizontalSpan = 1;
		fJ2EEWebProjectButton.setLayoutData(data);
		fJ2EEWebProjectButton.addListener(SWT.Selection, selectionListener);
		fJ2EEWebProjectButton.setText(com.ibm.etools.webtools.nls.ResourceHandler.getString("J2EE_Web_Application_Project_2")); //$NON-NLS-1$
		//set the default type
		fJ2EEWebProjectButton.setSelection(true);

		fStaticWebProjectButton = new org.eclipse.swt.widgets.Button(parent, SWT.RADIO);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 1;
		fStaticWebProjectButton.setLayoutData(data);
		fStaticWebProjectButton.addListener(SWT.Selection, selectionListener);
		fStaticWebProjectButton.setText(com.ibm.etools.webtools.nls.ResourceHandler.getString("Static_Web_Project_3")); //$NON-NLS-1$

		fStaticWebProjectButton.setSelection(false);
		// Without the development role the static type cannot be chosen, so the page stays on the
		// J2EE default.
		if (!J2EEPlugin.hasDevelopmentRole()) {
			fStaticWebProjectButton.setEnabled(false);
		}

		Label dummy = new Label(parent, SWT.NONE);
		dummy.setText(com.ibm.etools.webtools.nls.ResourceHandler.getString("Description__4")); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalIndent = 20;
		data.horizontalSpan = 2;
		dummy.setLayoutData(data);

		wtTypeDescText = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		wtTypeDescText.setEditable(false);
		// The description box is read-only. Some platforms also cut programmatic setText to the
		// limit, so it is kept at the widget maximum to show the full type descriptions.
		wtTypeDescText.setTextLimit(Text.LIMIT);
		wtTypeDescText.setSize(300, 120);
		data = new GridData();
		data.horizontalIndent = 20;
		data.horizontalSpan = 2;
		wtTypeDescText.setLayoutData(data);

		wtJ2EEDesc = com.ibm.etools.webtools.nls.ResourceHandler.getString("In_a_J2EE_Web_Application_Project_you_will_be_able_to_create_content_served_by_a_n__5"); //$NON-NLS-1$
		wtJ2EEDesc += (com.ibm.etools.webtools.nls.ResourceHandler.getString("traditional_HTTP_server_(HTML,_JavaScript,_images,_text..)_as_well_as_content_to_be_served_n__6")); //$NON-NLS-1$    
		wtJ2EEDesc += (com.ibm.etools.webtools.nls.ResourceHandler.getString("by_a_J2EE_Web_Application_Server_(Servlets,_JSPs,_EJBs..)_7")); //$NON-NLS-1$    
		// The J2EE text is shown first to match the default radio selection above.
		wtTypeDescText.setText(wtJ2EEDesc);

		wtStaticDesc = com.ibm.etools.webtools.nls.ResourceHandler.getString("In_a_Static_Web_Project_you_will_only_be_able_to_create_content_served_by_a_traditional_HTTP_server_(HTML,_javascript,_images,_text...)_8"); //$NON-NLS-1$

		return parent;
	}

	/**
	 * Creates the feature group from the wizard's registry reader.
	 */
	protected void createFeatureGroup(Composite parent) {
		// feature group
		wtRegistryReader = ((IWebProjectWizard) getWizard()).getWebProjectRegistryReader();
		int displayableFeatures = wtRegistryReader.getFeatureDataCount(wtJ2EEProjectType);
		wtFeatureData = new WebProjectFeatureData[displayableFeatures];
		wtFeatureData = wtRegistryReader.getFeatureData(wtJ2EEProjectType);
		wtFeaturesGroup = new FeaturesGroup(parent, wtFeatureData, displayableFeatures, com.ibm.etools.webtools.nls.ResourceHandler.getString("Web_Project_features__1")); //$NON-NLS-1$
		wtFeaturesGroup.addCheckStateChangedListener(checkStateListener);
	}

	/**
	 * This listener be notified when any feature checkState is changed
	 */
	private ICheckStateListener checkStateListener = new ICheckStateListener() {
		public void checkStateChanged(CheckStateChangedEvent event) {
			// true is only a request here, since setPageComplete recomputes it from validation.
			setPageComplete(true);
		}
	};

	public void setVisible(boolean visible) {
		// This re-syncs the feature list to the project type each time the page is shown or
		// hidden. wtWebProjectInfo must already be set by createControl.
		setProjectFeatureData(wtWebProjectInfo.isJ2EEWebProject());
		super.setVisible(visible);
		wtNewProjectGroup.getProjectNameField().setFocus();
	}

	public IWizardPage[] getSelectedFeaturePages() {
		Vector featureWizardPages = new Vector();
		if (wtFeatureData != null) {
			// Pages are collected in feature-array order, and the feature's order of pages is kept
			// within each feature. The result is null rather than empty when nothing contributes
			// pages.
			for (int i = 0; i < wtFeatureData.length; i++) {
				if (wtFeatureData[i].isSelected()) {
					IWebProjectFeature feature = (IWebProjectFeature) wtFeatureData[i].getFeature();
					IWizardPage[] pages = feature.getPages();
					if (pages != null) {
						for (int j = 0; j < pages.length; j++) {
							featureWizardPages.add(pages[j]);
						}
					}
				}
			}

			if (featureWizardPages.size() > 0) {
				return (IWizardPage[]) featureWizardPages.toArray(new IWizardPage[featureWizardPages.size()]);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public void setProjectFeatureData(boolean isJ2EE_Web) {
		// get featureData if project types dont match
		if ((wtWebProjectInfo != null) && (wtJ2EEProjectType != isJ2EE_Web)) {
			wtJ2EEProjectType = isJ2EE_Web;
			int displayableFeatures = wtRegistryReader.getFeatureDataCount(wtJ2EEProjectType);
			// This allocation is replaced at once by the registry's array. The count is passed
			// separately to the group, so the two must agree.
			wtFeatureData = new WebProjectFeatureData[displayableFeatures];
			wtFeatureData = wtRegistryReader.getFeatureData(wtJ2EEProjectType);
			wtFeaturesGroup.setProjectFeatureData(wtFeatureData, displayableFeatures);
		}
	}

	/**
	 * Validate if a project location is valid or not
	 */
	protected String validateLocationInUse(String projectName, String newPath) {
		String message = null;

		IPath directoryPath = getFileDirectoryPath(newPath);

		File file = directoryPath.toFile();
		// Only an existing, non-empty directory counts as in use. A missing path or an empty
		// folder passes.
		if (file.exists() && file.isDirectory()) {

			File[] files = file.listFiles();
			if (files.length > 0) {

				// a non-empty directory is reported as a location in use
				message = com.ibm.etools.webtools.nls.ResourceHandler.getString("The_project_location_in_use_UI", new Object[] { directoryPath.toOSString(), projectName }); //$NON-NLS-1$
			}
		}

		return message;
	}

	protected IPath getFileDirectoryPath(String path) {
		IPath directoryPath;
		IPath newPath = new Path(path);
		// add trailing separator if drive letter only, otherwise remove
		// trailing separator
		if ((newPath.getDevice() != null) && (newPath.segmentCount() == 0))
			directoryPath = newPath.addTrailingSeparator();
		else
			directoryPath = newPath.removeTrailingSeparator();
		return directoryPath;
	}

	protected Composite createComposite(Composite parent, int numColumns) {
		Composite composite = new Composite(parent, SWT.NULL);

		//GridLayout
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		composite.setLayout(layout);

		//GridData
		GridData data = new GridData(GridData.FILL);
		data.horizontalIndent = 0;
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(data);

		return composite;
	}

	/**
	 * Sets the size of the parent composite based on the children
	 */
	protected void setSize(Composite composite) {
		if (composite != null) {
			Point size = composite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			composite.setSize(size);
			if (composite.getParent() instanceof ScrolledComposite) {
				ScrolledComposite sc = (ScrolledComposite) composite.getParent();
				sc.setMinSize(size);
				sc.setExpandHorizontal(true);
				sc.setExpandVertical(true);
			}
		}
	}
}
