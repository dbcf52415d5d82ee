package com.ibm.itp.wt.ui;

import com.ibm.etools.j2ee.common.dialogs.ProjectSelectionDialog;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.nature.IJ2EEWebNature;
import com.ibm.itp.wt.nature.ILibModule;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class AddLibModuleDialog extends Dialog {

    /**
     * Project being edited
     */
    private IProject project;

    // The controls
    private Text jarNameText;
    private Text javaProjectText;
    private Button javaProjectBrowseButton;

    private Label errorMessageLabel;

    // Used to record result: must be set on ok.
    private String jarName = null;
    private String javaProjectName = null;

    private String dialogTitle = ResourceHandler.getString("Add_a_Library_Project_1"); //$NON-NLS-1$
    private String existingJarName = null;
    private String existingJavaProjectName = null;

    /**
     * List of libraries that are currently registered
     */
    private List existingLibModules;

    public AddLibModuleDialog(Shell parentShell, IProject project) {
        super(parentShell);
        this.project = project;
    }

    protected Control createDialogArea(Composite parent) {
        ((Decorations) getShell()).setText(dialogTitle);

        Composite composite = (Composite) super.createDialogArea(parent);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginWidth = 10;
        layout.marginHeight = 10;
        composite.setLayout(layout);

        // This takes care of the UI help
        WorkbenchHelp.setHelp(composite, new String[]{"com.ibm.etools.webtools.proj1100"}); //$NON-NLS-1$

        // CONTEXT
        Label contextLabel = new Label(composite, SWT.WRAP);
        contextLabel.setText(ResourceHandler.getString("Enter_the_name_of_the_JAR_and_the_Java_project_that_contains_its_contents_2")); //$NON-NLS-1$
        GridData data = new GridData();
        data.widthHint = convertHorizontalDLUsToPixels(300);
        contextLabel.setLayoutData(data);

        Composite wrapper = new Composite(composite, SWT.NONE);
        layout = new GridLayout();
        layout.numColumns = 3;
        layout.marginWidth = 0;
        layout.marginHeight = 10;
        wrapper.setLayout(layout);
        wrapper.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // jar name
        Label label = new Label(wrapper, SWT.NONE);
        label.setText(ResourceHandler.getString("JAR_name__3")); //$NON-NLS-1$

        jarNameText = new Text(wrapper, SWT.BORDER | SWT.SINGLE);
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 2;
        jarNameText.setLayoutData(data);
        if (getExistingJarName() != null) {
            jarNameText.setText(getExistingJarName());
        }

        jarNameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validateInput();
            }
        });

        // Java project
        label = new Label(wrapper, SWT.NONE);
        label.setText(ResourceHandler.getString("Java_Project__4")); //$NON-NLS-1$

        javaProjectText = new Text(wrapper, SWT.BORDER | SWT.SINGLE);
        javaProjectText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        if (getExistingJavaProjectName() != null) {
            javaProjectText.setText(getExistingJavaProjectName());
        }
        javaProjectText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validateInput();
            }
        });

        javaProjectBrowseButton = new Button(wrapper, SWT.NONE);
        javaProjectBrowseButton.setText(ResourceHandler.getString("&Browse_5")); //$NON-NLS-1$

        javaProjectBrowseButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent evt) {
                handleBrowseButtonSelected();
            }

            public void widgetDefaultSelected(SelectionEvent evt) {
                handleBrowseButtonSelected();
            }
        });

        errorMessageLabel = new Label(composite, SWT.NONE);
        data = new GridData(GridData.FILL_HORIZONTAL);
        errorMessageLabel.setLayoutData(data);
        errorMessageLabel.setFont(parent.getFont());
        errorMessageLabel.setForeground(errorMessageLabel.getDisplay()
                .getSystemColor(SWT.COLOR_RED));

        return composite;
    }

    /* (non-Javadoc)
     * Method declared on Dialog.
     */
    protected Control createContents(Composite parent) {
        Control control = super.createContents(parent);
        // The initial values are validated once here, so OK starts disabled when the fields are
        // empty, since no modify event has fired yet.
        validateInput();
        return control;
    }

    /**
     * @see Dialog#buttonPressed(int)
     */
    protected void buttonPressed(int buttonId) {
        if (buttonId == IDialogConstants.OK_ID) {
            // Values are copied while the widgets still exist. After close, the getters only
            // return these fields, and Cancel leaves them null.
            jarName = primGetJarName();
            javaProjectName = primGetProjectName();
        } else {
            jarName = null;
            javaProjectName = null;
        }
        super.buttonPressed(buttonId);
    }

    /**
     * Get a normalized jar name. This method can be called after the dialog only.
     */
    public String getJarName() {
        return jarName;
    }

    /**
     * Gets a jar name. This method can be called from within the dialog validation.
     * The caller should not assume the result is fully correct since jar validation
     * may not have occurred yet.
     */
    protected String primGetJarName() {
        // Returns the text as typed plus ".jar" when the extension is missing or is not "jar" in
        // any case, so "util" becomes "util.jar" and "util.zip" becomes "util.zip.jar". "Util.JAR"
        // is kept as is. An empty field stays empty so that validation can report it as blank.
        String actualName = jarNameText.getText();
        if (actualName.length() != 0) {
            IPath path = new Path(actualName);
            String extension = path.getFileExtension();
            if (extension == null || !extension.equalsIgnoreCase("jar")) {
                actualName = actualName + ".jar";
            }
        }
        return actualName;
    }

    /**
     * Get the Java project name. This method can be called after the dialog only.
     */
    public String getProjectName() {
        return javaProjectName;
    }

    /**
     * Gets the Java project name. This method can be called from within the dialog validation.
     * The caller should not assume the result is fully correct since project validation
     * may not have occurred yet.
     */
    protected String primGetProjectName() {
        return javaProjectText.getText();
    }

    /**
     * Opens the project selection dialog and puts the name of the selected
     * Java project into the project field.
     */
    protected void handleBrowseButtonSelected() {
        // Only plain Java projects may be picked
        ProjectSelectionDialog dialog = new ProjectSelectionDialog(getShell());
        // Only projects with the Java nature are listed, and web and application client projects
        // are excluded even when they also have it.
        dialog.setIncludeNatures(new String[]{"org.eclipse.jdt.core.javanature"});
        dialog.setExcludeNatures(new String[]{
                "com.ibm.etools.j2ee.WebNature",
                "com.ibm.etools.j2ee.ApplicationClientNature",
                "com.ibm.etools.j2ee.ApplicationClient_J2EE13_Nature"});
        dialog.setTitle(ResourceHandler.getString("Select_a_Java_project_6")); //$NON-NLS-1$
        dialog.setHelpText(new String[]{"com.ibm.etools.webtools.proj1110"});
        if (dialog.open() == IDialogConstants.OK_ID) {
            IResource resource = dialog.getProject();
            String path = resource.getName();
            javaProjectText.setText(path);

            // If user has not named library, use the same name as the project
            if (jarNameText.getText() == null || jarNameText.getText().length() == 0) {
                jarNameText.setText(path + ".jar");
            }
        }
    }

    /**
     * Validates the dialog
     */
    protected void validateInput() {

        // The project is only validated once the jar name passes, so only one error shows at a
        // time.
        String errorMessage = validateJarName();
        if (errorMessage == null) {
            errorMessage = validateProject();
        }

        errorMessageLabel.setText(errorMessage == null ? "" : errorMessage);
        // OK is enabled only if there is no error
        getButton(IDialogConstants.OK_ID).setEnabled(errorMessage == null);
        // The label is redrawn at once so the message keeps up with each keystroke.
        errorMessageLabel.getParent().update();
    }

    /**
     * Returns an error message for the jar name, an empty string if no name
     * was entered, or null if the name is valid.
     */
    protected String validateJarName() {

        // An empty string rather than null keeps OK disabled without showing any text in the error
        // label.
        if (primGetJarName().length() == 0) {
            return "";
        }

        for (Iterator it = getExistingLibModules().iterator(); it.hasNext();) {

            final ILibModule libModule = (ILibModule) it.next();

            // The match ignores case, so "Util.jar" clashes with an entry named "util.jar".
            if (libModule.getJarName().equalsIgnoreCase(primGetJarName())) {
                // Check if this is the same entry as the one being edited
                if (getExistingJarName() != null && libModule.getJarName().equals(getExistingJarName())) {
                    continue;
                }
                return ResourceHandler.getString("JAR_already_exists.__Choose_another_name_9_ERROR_"); //$NON-NLS-1$
            }
        }

        // Also check against what is already in the WEB-INF/lib. There is
        // no point in showing this message if already an error is shown above
        IJ2EEWebNature nature = WebNatureRuntimeUtilities.getJ2EERuntime(project);
        if (nature != null) {
            try {
                IResource resources[] = nature.getLibraryFolder().members(false);
                for (int i = 0; i < resources.length; i++) {
                    IResource resource = resources[i];
                    // Unlike the check above, this comparison is case-sensitive, and only files
                    // count, so a folder with the same name is ignored.
                    if (resource.getType() == IResource.FILE && resource.getName().equals(primGetJarName())) {
                        return ResourceHandler.getString("JAR_already_exists.__Choose_another_name_9_ERROR_"); //$NON-NLS-1$
                    }
                }
            } catch (CoreException e) {
            // ignored
            }
        }

        return null;
    }

    /**
     * Returns an error message for the Java project, an empty string if no
     * project was entered, or null if the project is valid.
     */
    protected String validateProject() {
        String projectName = primGetProjectName();
        if (projectName.length() == 0) {
            return "";
        }

        IContainer root = WebToolsPlugin.getWorkspace().getRoot();
        IResource resource = root.findMember(projectName);
        // findMember also returns folders and files, so anything that is not a project counts as
        // missing.
        if (resource == null || !(resource instanceof IProject)) {
            return ResourceHandler.getString("Project_does_not_exist_11_ERROR_"); //$NON-NLS-1$
        }

        IProject project = (IProject) resource;
        boolean isJavaProj = false;
        try {
            // If the nature lookup fails, for example because the project is closed, the project
            // is treated as not being a Java project.
            isJavaProj = project.hasNature("org.eclipse.jdt.core.javanature");
        } catch (CoreException e) {
            // trap
        }
        boolean isWebProj = WebNatureRuntimeUtilities.hasJ2EERuntime(project);
        // A Java project that also has a J2EE web runtime is rejected, which matches the filter
        // used in the browse dialog.
        if (!isJavaProj || isWebProj) {
            String msg = ResourceHandler.getString("_{0}___is_not_a_Java_project_12_ERROR");
            return MessageFormat.format(msg, new String[]{projectName});
        }

        // Check that the project is not already mapped to another jar
        for (Iterator it = getExistingLibModules().iterator(); it.hasNext();) {

            final ILibModule libModule = (ILibModule) it.next();
            // Unlike the jar check, project names are compared with case sensitivity. Each project
            // may map to at most one jar.
            if (libModule.getProjectName().equals(projectName)) {
                // Check if this is the same entry as the one being edited
                if (getExistingJavaProjectName() != null && libModule.getProjectName().equals(getExistingJavaProjectName())) {
                    continue;
                }

                String msg = ResourceHandler.getString("Project_already_added_with_a_different_jar_name_({0})_13_ERROR");
                return MessageFormat.format(msg, new String[]{libModule.getJarName()});
            }
        }

        return null;
    }

    /**
     * Returns the existingLibModules.
     * Never returns null.
     */
    protected List getExistingLibModules() {
        if (existingLibModules == null) {
            // The empty list is cached so later calls return the same instance.
            return existingLibModules = new Vector(0);
        }
        return existingLibModules;
    }

    /**
     * Sets the existingLibModules.
     * May be null or an empty vector.
     */
    public void setExistingLibModules(List existingLibModules) {
        this.existingLibModules = existingLibModules;
    }

    /**
     * Sets the dialog title.
     */
    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    /**
     * Sets the existingJarName.
     * May be null.
     */
    public void setExistingJarName(String existingJarName) {
        this.existingJarName = existingJarName;
    }

    /**
     * Sets the existingJavaProjectName.
     * May be null.
     */
    public void setExistingJavaProjectName(String existingJavaProjectName) {
        this.existingJavaProjectName = existingJavaProjectName;
    }

    /**
     * Gets the existingJarName.
     * May be null.
     */
    public String getExistingJarName() {
        return this.existingJarName;
    }

    /**
     * Gets the existingJavaProjectName.
     * May be null.
     */
    public String getExistingJavaProjectName() {
        return this.existingJavaProjectName;
    }
}
