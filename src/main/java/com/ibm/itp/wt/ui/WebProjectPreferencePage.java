/*
 * Preference page that edits the default Java source and Web content folder names for new Web
 * projects, and can rename the matching folders in every existing Web project. createContents
 * builds three text fields whose modify events all reach checkState through handleEvent.
 * checkState validates the names, toggles the compatibility warning and the apply button, and sets
 * the page's validity. performOk stores the names through J2EEPlugin; the apply button calls it
 * before applyDefaultsToExistingProjects. That method walks the workspace projects with autobuild
 * suspended, collects status entries per project, and reports them in a details dialog.
 */
package com.ibm.itp.wt.ui;

import com.ibm.etools.j2ee.plugin.J2EEPlugin;
import com.ibm.etools.java.plugin.ProjectUtilities;
import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;
import com.ibm.iwt.webproject.WebPropertiesUtil;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.text.MessageFormat;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Preference page for default WebProperties. 
 */
public class WebProjectPreferencePage extends PreferencePage 
	implements IWorkbenchPreferencePage, Listener {
	
	private Text fTextStaticWebContentName;
	private Text fTextJ2EEWebContentName;
	private Text fTextJavaSourceName;
	/**
	 * Red warning label, hidden until checkState finds a Web content name other than "Web
	 * Content".
	 */
	private Label fWebContentWarning;
	/**
	 * Enabled only while all three names pass validation.
	 */
	private Button fApplyToAllExistingProjectsNow;
	

	public WebProjectPreferencePage() {
		super();
		
		setDescription("Specify the folders used as default when creating new Web projects:");
	}
	
	/* 
	 * The addLabelAndText method is a helper method that allows us to create a Label
	 * followed by a simple entry Text field.
	 */
	private Text addLabelAndText(String labelStr, String def, Composite group) {
			Label label = new Label(group, SWT.LEFT);
			label.setText(labelStr);
			
			Text text = new Text(group, SWT.LEFT | SWT.BORDER);
			GridData data = new GridData();
			// The listener is attached before the initial setText, so filling in the default
			// already runs checkState. The returned Text is not yet assigned to its field at that
			// moment, and checkState's null guard covers that case.
			text.addListener(SWT.Modify, this);
	        data.horizontalAlignment = GridData.FILL;
	        data.grabExcessHorizontalSpace = true;
			data.verticalAlignment = GridData.CENTER;
			data.grabExcessVerticalSpace = false;
			text.setLayoutData(data);
			text.setText(def);
			return text;
	}
	
	public Group createGroup(Composite parent, int columns) {
		Group group = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Callers pass 2, one column for each label and one for its text field.
		layout.numColumns = columns;
		layout.horizontalSpacing = 10;
		group.setLayout(layout);
		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		group.setLayoutData(data);
		return group;
	}
	   
	    
	/* Creates the contents of the preference page
	 * 
	 * @return the composite containing all the controls 
	 */
	protected Control createContents(Composite parent)
	{
		// set the help
		WorkbenchHelp.setHelp(parent, "org.eclipse.ui.file_states_preference_page_context"); //$NON-NLS-1$
		
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 10;
		layout.verticalSpacing = 15;
		composite.setLayout(layout);
		
		GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		composite.setLayoutData(gd);
		
		Group j2ee = createGroup(composite, 2);
		j2ee.setText("J2EE Web Projects");

		// Create label and text fields for : Web Content and Java Source names
		fTextJ2EEWebContentName = addLabelAndText("Web content folder name:", J2EEPlugin.getDefault().getPreferenceJ2EEWebContentName(), j2ee);
		fTextJavaSourceName = addLabelAndText("Java source folder name:", J2EEPlugin.getDefault().getPreferenceJavaSourceName(), j2ee);
		
		Group staticWeb = createGroup(composite, 2);
		staticWeb.setText("Static Web Projects");
		
		fTextStaticWebContentName = addLabelAndText("Web content folder name:", J2EEPlugin.getDefault().getPreferenceStaticWebContentName(), staticWeb);

		fApplyToAllExistingProjectsNow = new Button(composite, SWT.PUSH);
		fApplyToAllExistingProjectsNow.setText("Apply Defaults to Existing Projects");
		fApplyToAllExistingProjectsNow.addSelectionListener(new SelectionListener() {

			/*
			 * @see SelectionListener#widgetSelected(SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				MessageBox mb = new MessageBox(getShell(), SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
				mb.setText("Question");
				mb.setMessage("This will apply the current Java Source and Web Content default\nfolder names to all Web projects in the workspace.\nDo you want to continue?");
				// Only after OK are the defaults stored through performOk and then applied, so
				// Cancel changes nothing.
				if (mb.open() == SWT.OK) {
					performOk();
					applyDefaultsToExistingProjects();
				}
			}

			/*
			 * @see SelectionListener#widgetDefaultSelected(SelectionEvent)
			 */
			public void widgetDefaultSelected(SelectionEvent e) {
				// Treats a default selection the same as a click.
				widgetSelected(e);
			}});

		
		fWebContentWarning = new Label(composite, SWT.LEFT);
		fWebContentWarning.setText("If the Web content folder name is changed from the default value, projects created\nin WebSphere Studio 5.0.1 or later cannot be used in WebSphere Studio 5.0.0.");
		fWebContentWarning.setForeground(fWebContentWarning.getDisplay().getSystemColor(SWT.COLOR_RED));
		fWebContentWarning.setVisible(false);
		
		// Runs once all widgets exist, setting the initial warning, the button state and the page
		// validity.
		checkState();
		return composite;	
	}
	   
	private void checkState(){
		// Until createContents has assigned all three fields, the page is simply marked invalid.
		if (fTextJ2EEWebContentName != null && fTextJavaSourceName != null && fTextStaticWebContentName != null) {
		    String j2eeWebContentName = fTextJ2EEWebContentName.getText();
			String staticWebContentName = fTextStaticWebContentName.getText();
			String javaSourceName = fTextJavaSourceName.getText();
			
			// The warning shows when either Web content name differs from "Web Content"; for
			// example, J2EE "WebContent" shows it. The Java source name plays no part.
			if (j2eeWebContentName.equals("Web Content") && staticWebContentName.equals("Web Content"))
				fWebContentWarning.setVisible(false);
			else
				fWebContentWarning.setVisible(true);
				
			// Validation order: the Java source name, then the J2EE content name checked against
			// the Java source name, then the static content name; the first message wins.
			String errorMsg = WebPropertiesUtil.validateFolderName(javaSourceName);
			if (errorMsg == null)
				errorMsg = WebPropertiesUtil.validateWebContentName(j2eeWebContentName, null, javaSourceName);
			if (errorMsg == null)
				errorMsg = WebPropertiesUtil.validateFolderName(staticWebContentName);
			// Invalid names are not applied to the existing projects either.
			fApplyToAllExistingProjectsNow.setEnabled(errorMsg == null);
				
			// Showing the message and marking the page invalid blocks OK until the names are
			// fixed.
			if (errorMsg != null) {
				setErrorMessage(errorMsg);
				setValid(false);
				return;
			}
			
			setValid(true);
			setErrorMessage(null);
		} else
			setValid(false);
	}
	   
	public void handleEvent(Event e){
		checkState();
	}

	   
	   
	public void init(IWorkbench aWorkbench)	{
	}
	   
	   
	/**
	 * Only the fields are reset; nothing is stored until performOk. checkState then clears any
	 * error and hides the warning.
	 */
	protected void performDefaults(){
		super.performDefaults();
		
		// Restore the default folder names
		fTextJ2EEWebContentName.setText("Web Content");
		fTextJavaSourceName.setText("Java Source");
		fTextStaticWebContentName.setText("Web Content");
		checkState();
	}
	
	   	   
	public boolean performOk()	{
		
		// Arguments go in the order static content, J2EE content, Java source; invalid text never
		// gets here through OK, because checkState marks the page invalid.
		J2EEPlugin.getDefault().setPreferenceWebFolderNames(
			fTextStaticWebContentName.getText(),    		
			fTextJ2EEWebContentName.getText(),
			fTextJavaSourceName.getText());
				
		return true;
	}

    /**
     * Doubled quotes in a MessageFormat pattern print as one quote, so literal quotes around names
     * need ''.
     */
    public String format (final String formatString, final String s0) {
        return MessageFormat.format(formatString, new String[] {s0});
    }

    /**
     * For example, format("Project {0} had fatal errors during rename.  Error {1}", "Shop",
     * "locked") yields that sentence with "Shop" and "locked" filled in.
     */
    protected String format(String s0, String s1, String s2) {
        return MessageFormat.format(s0, new String[] {s1, s2});
    }
	
    /**
     * format("Project {0} -- Renamed ''{1}'' to ''{2}''.", "Shop", "src", "Java Source") yields
     * "Project Shop -- Renamed 'src' to 'Java Source'."
     */
    protected String format(String s0, String s1, String s2, String s3) {
        return MessageFormat.format(s0, new String[] {s1, s2, s3});
    }

	protected void applyDefaultsToExistingProjects() {
		
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(getShell());
		// Without blocking, open returns at once, and the loop below runs while the dialog is
		// showing.
		progressDialog.setBlockOnOpen(false);
		progressDialog.open();
		// The current setting is saved, so the finally block turns autobuild back on only if it
		// was on to begin with.
		boolean isAutoBuilding = ResourcesPlugin.getWorkspace().isAutoBuilding();
		// Collects the per-project results; its severity rises to ERROR if any project's rename
		// throws.
		MultiStatus multiStatus = new MultiStatus("Plugin-id", IStatus.OK, "Projects have been updated.", null); //$NON-NLS-1$ //$NON-NLS-2$
		
		try	{
			if (isAutoBuilding)
				ProjectUtilities.turnAutoBuildOff();

			// Get list of projects in workspace.
			IWorkspace workspace = WebToolsPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();
			IProject projects[] = root.getProjects();
	        
			// One unit of work per workspace project, including projects that are skipped below.
			progressDialog.getProgressMonitor().beginTask("Updating Projects", projects.length);
			
			// Loop for each project in workspace.
			for (int i = 0; i < projects.length; i++)	{
				boolean projectModified = false;
				IProject project = projects[i];

				// If the web or utility module runtime is null, then we don't have a valid web project.
				IBaseWebNature nature = WebNatureRuntimeUtilities.getRuntime(project);

				// Closed projects and projects without a web nature runtime are skipped and get no
				// status entry.
				if (project.isOpen() && nature != null)	{
					try	{	
						// Make the required java source and web content folder names match the defaults
						
						// If the project has a java source folder, update its name.  Static web projects
						// have no java source folder.
						IContainer javaFolder = WebPropertiesUtil.getJavaSourceFolder(project);
						// Static Web projects have no Java source folder, so only the Web content
						// rename runs for them.
						if (javaFolder != null) {
							IResource newJavaSource = WebPropertiesUtil.updateJavaSourceName(project,javaFolder, null, progressDialog.getProgressMonitor());
		                    // A non-null result means the folder was renamed, and the entry
		                    // records the old and new names.
		                    if (newJavaSource != null) {
                                multiStatus.add(new Status(IStatus.INFO, "Plugin-id_notused", IStatus.OK, format("Project {0} -- Renamed ''{1}'' to ''{2}''.", project.getName(), javaFolder.getName(), newJavaSource.getName()), null)); //$NON-NLS-1$ //$NON-NLS-2$
		                        projectModified = true;
		                    }
						}
						
						if (nature != null) {
							// The old name is read before the update, because afterwards the root
							// publishable folder carries the new name.
							String oldStaticWebName = nature.getRootPublishableFolder().getName(); 
							boolean newStaticWeb = WebPropertiesUtil.updateWebContentName(project, null, true, progressDialog.getProgressMonitor());
							if (newStaticWeb) {
								multiStatus.add(new Status(IStatus.INFO, "Plugin-id_notused", IStatus.OK, format("Project {0} -- Renamed ''{1}'' to ''{2}''.", project.getName(), oldStaticWebName, nature.getRootPublishableFolder().getName()), null)); //$NON-NLS-1$ //$NON-NLS-2$
								projectModified = true;								
							}
						}
						
	                    // A project where nothing was renamed still gets exactly one entry.
	                    if (! projectModified)
                            multiStatus.add(new Status(IStatus.INFO, "Plugin-id_notused", IStatus.OK, format("Project {0} -- No updates needed.", project.getName()), null)); //$NON-NLS-1$                                                    
					}
					catch (CoreException e) {
						// A CoreException ends work on this project only; the loop goes on with
						// the next project.
						multiStatus.add(new Status(IStatus.ERROR, "Plugin-id_notused", IStatus.OK, format("Project {0} had fatal errors during rename.  Error {1}", project.getName(), e.getMessage()), e)); //$NON-NLS-1$                                         
					}
				}
			} // for
		} // end try
		
		finally	{
			// Runs even if the loop throws, so an autobuild that was on before is always turned
			// back on.
			if (isAutoBuilding)
				ProjectUtilities.turnAutoBuildOn();
		}
		progressDialog.getProgressMonitor().done();
		progressDialog.close();
        
        // Add a head to the status reflecting the accumulated results
        if (multiStatus.getSeverity() > IStatus.INFO) {
            MultiStatus finalStatus = new MultiStatus("Plugin-id", IStatus.OK, "Errors occurred during project update.", null); //$NON-NLS-1$ //$NON-NLS-2$
            finalStatus.addAll(multiStatus);
            multiStatus = finalStatus;
        }
        
		ToggleableDetailsDialog dialog = new ToggleableDetailsDialog(getShell(), "Rename Operation Completed", null, multiStatus);
		dialog.open();
	}
}
