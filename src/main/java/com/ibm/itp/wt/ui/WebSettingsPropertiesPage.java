/*
 * Provides a workbench property page for a project that has either the J2EE web nature or the
 * static web nature. The page lets the user edit the context root and the web content folder name,
 * edit servlet and JSP levels on J2EE projects, and add web features the project lacks.
 * createControl resolves the project, and createContents records the current values as baselines
 * before building one of two control sets plus a features group. Every edit re-runs
 * validateFields, which sets the page's validity. On OK, performOk may run a feature wizard, then
 * builds one composed workspace operation. That operation holds a properties update, if anything
 * differs from the baselines, and one operation per selected feature. All of these share a single
 * WebProjectInfo, and the operation runs in a progress dialog after an edit-state check.
 */
package com.ibm.itp.wt.ui;

import com.ibm.etools.j2ee.common.presentation.ValidateEditListener;
import com.ibm.etools.j2ee.common.ui.WorkspaceModifyComposedOperation;
import com.ibm.etools.j2ee.operations.IHeadlessRunnableWithProgress;
import com.ibm.etools.logger.proxy.Logger;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.etools.webtools.webproject.FeatureWizard;
import com.ibm.etools.webtools.webproject.IWebProjectFeature;
import com.ibm.etools.webtools.webproject.WebProjectFeatureData;
import com.ibm.etools.webtools.webproject.WebProjectWizardRegistryReader;
import com.ibm.etools.webtools.webproject.ui.FeaturesGroup;
import com.ibm.etools.webtools.webproject.ui.J2EELevelsComposite;
import com.ibm.etools.webtools.webproject.ui.StaticContextRootComposite;
import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.IJ2EEWebNature;
import com.ibm.itp.wt.nature.IStaticWebNature;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;
import com.ibm.iwt.archive.WebComponentStateInputProvider;
import com.ibm.iwt.webproject.StaticWebProjectPropertiesUpdateOperation;
import com.ibm.iwt.webproject.WebProjectInfo;
import com.ibm.iwt.webproject.WebProjectPropertiesUpdateOperation;
import com.ibm.iwt.webproject.WebPropertiesUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.internal.emfworkbench.validateedit.ResourceStateValidatorImpl;

public class WebSettingsPropertiesPage extends PropertyPage {

    /**
     * Built only by createJ2EEControls, so it stays null on static projects; getContextRoot and
     * the change checks depend on that null.
     */
    private Text contextRootField = null;
    private Text fWebContentNameField = null;

    /**
     * Built only by createStaticControls, so it is null on J2EE projects; it replaces
     * contextRootField there.
     */
    private StaticContextRootComposite staticContextRoot = null;
    /**
     * Baselines read from the nature when the page is built. The change checks compare against
     * them, and performDefaults writes them back. The two level baselines are set only for J2EE
     * projects and stay null otherwise.
     */
    private String oldContextRoot = null;
    private String oldServletLevel = null;
    private String oldJSPLevel = null;
    private String fOldWebContentName = null;

    /**
     * Exists only on J2EE pages; the level checks and getWebPropertiesUpdateOperation dereference
     * it, and performOk reaches them only on the non-static path.
     */
    private J2EELevelsComposite levelsControl;

    protected FeaturesGroup wtFeaturesGroup;
    protected WebProjectWizardRegistryReader wtRegistryReader;
    /**
     * Features offered to the user after filtering out those the project already has;
     * updateWebSettings narrows it after features are added and may set it to null.
     */
    protected WebProjectFeatureData[] wtFeatureData;
    /**
     * Recreated by each performOk, then filled by the feature wizard and the update operation
     * builders, and handed to every feature operation.
     */
    protected WebProjectInfo wtWebProjectInfo = null;

    /**
     * Null when the page element is not a web project; set by both createControl and
     * createContents.
     */
    private IProject fProject = null;

    /**
     * Adds a separator, then builds the features group when the project has a web runtime nature;
     * without one, only the separator is added.
     */
    protected void createFeatureGroup(Composite c) {

        Label spacer = new Label(c, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gridData.horizontalSpan = 2;
        gridData.heightHint = 15;
        spacer.setLayoutData(gridData);

        IBaseWebNature nature = WebNatureRuntimeUtilities.getRuntime(fProject);
        boolean useJ2EE = false;
        if (nature != null) {

            try {
                // useJ2EE picks which feature set the registry returns; it is true only when the
                // project carries the J2EE web nature id.
                if (fProject.hasNature("com.ibm.etools.j2ee.WebNature")) //$NON-NLS-1$
                    useJ2EE = true;

                wtRegistryReader = new WebProjectWizardRegistryReader();
            }
            catch (CoreException e) {
                ErrorDialog.openError(getShell(), ResourceHandler.getString("Error_1"), null, e.getStatus()); //$NON-NLS-1$
            }

            Vector tempData = new Vector();
            // This is the registry count before filtering, and it is the count later handed to
            // FeaturesGroup.
            int length = wtRegistryReader.getFeatureDataCount(useJ2EE);

            wtFeatureData = new WebProjectFeatureData[length];
            wtFeatureData = wtRegistryReader.getFeatureData(useJ2EE);

            // only offer features the project does not have yet
            String[] existingIds = nature.getFeatureIds();
            // Keeps a registry feature only if no existing id matches it. Example: registry ids a,
            // b and c against existing id b keep a and c. When existing ids are present, a null
            // entry, a null existing id or a null feature id also drops the feature. When the
            // project has no ids, the inner loop never runs and every entry is kept.
            for (int i = 0; i < wtFeatureData.length; i++) {
                boolean add = true;
                for (int j = 0; j < existingIds.length; j++) {
                    if (wtFeatureData[i] != null && existingIds[j] != null) {
                        String featureId = wtFeatureData[i].getId();
                        if (featureId == null || featureId.equals(existingIds[j])) {
                            add = false;
                        }
                    } else {
                        add = false;
                    }
                }
                if (add)
                    tempData.add(wtFeatureData[i]);
            }

            wtFeatureData = (WebProjectFeatureData[]) tempData.toArray(new WebProjectFeatureData[tempData.size()]);

            // Default features are deselected only when at least one feature survived the filter.
            if (wtFeatureData.length > 0) {
                setDefaultFeatures();
            }

            wtFeaturesGroup = new FeaturesGroup(c, wtFeatureData, length, ResourceHandler.getString("Web_Project_features__2"));
        }
    }

    /**
     * Reached through super.createControl, which createControl calls only for an open web project.
     * Baselines are captured before any control exists so that the change checks have something to
     * compare against.
     */
    protected Control createContents(Composite parent) {
        Control result = null;
        fProject = getWebProject();
        if (fProject != null) {
            IBaseWebNature nature = WebNatureRuntimeUtilities.getRuntime(fProject);
            if (nature != null) {
                oldContextRoot = nature.getContextRoot();
                fOldWebContentName = nature.getModuleServerRootName();
                Composite pageComp = new Composite(parent, SWT.NONE);
                GridLayout layout = new GridLayout();
                layout.numColumns = 2;
                pageComp.setLayout(layout);
                GridData gd = new GridData(GridData.FILL_HORIZONTAL);
                pageComp.setLayoutData(gd);

                // One listener is shared by every editable field, so any edit revalidates the
                // whole page, not just the edited field.
                Listener validator = new Listener() {
                    public void handleEvent(Event event) {
                        validateFields();
                    }
                };

                // Only J2EE_TYPE gets the J2EE controls; any other nature type gets the static
                // controls.
                if (nature.getWebNatureType() == IBaseWebNature.J2EE_TYPE) {
                    createJ2EEControls(pageComp, validator);
                }
                else {
                    createStaticControls(pageComp, validator);
                }
                createFeatureGroup(pageComp);
                result = pageComp;
            }
            else {
                // A project with a web nature id but no runtime nature gets a notice label instead
                // of a form.
                Label label = new Label(parent, SWT.NULL);
                label.setText(ResourceHandler.getString("Web_settings_are_not_avail_UI_")); //$NON-NLS-1$
                result = label;
            }
        }
        return result;
    }

    /**
     * A closed project or a non-web element gets a plain label set as the control, so
     * createContents and the feature group never run.
     */
    public void createControl(Composite parent) {
        fProject = getWebProject();
        if (fProject != null && fProject.isOpen()) {
            super.createControl(parent);
        } else {
            Label label = new Label(parent, SWT.NULL);
            label.setText(ResourceHandler.getString("Web_settings_are_not_avail_UI_")); //$NON-NLS-1$
            setControl(label);
        }
    }

    /**
     * Creates the components for the J2EE web nature.
     * 
     * @param composite <code>Composite</code>
     * @param validator <code>Listener</code>
     */
    protected void createJ2EEControls(Composite composite, Listener validator) {
        // The cast holds because createContents calls this only when the nature type is J2EE_TYPE.
        IJ2EEWebNature nature = (IJ2EEWebNature) WebNatureRuntimeUtilities.getRuntime(fProject);
        WorkbenchHelp.setHelp(composite, "com.ibm.etools.webtools.webp1000"); //$NON-NLS-1$
        // Project type row

        new Label(composite, SWT.NONE).setText(ResourceHandler.getString("WebProject_Type_UI__2")); //$NON-NLS-1$
        new Label(composite, SWT.NONE).setText(ResourceHandler.getString("WebProject_Type_J2EE_UI__3")); //$NON-NLS-1$

        // context root row
        new Label(composite, 32).setText(ResourceHandler.getString("Context_Root_UI_")); //$NON-NLS-1$ 
        contextRootField = new Text(composite, SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        contextRootField.setLayoutData(data);
        // The text is set before the listener is attached, so the initial value does not trigger
        // validation.
        contextRootField.setText(oldContextRoot);
        contextRootField.addListener(SWT.Modify, validator);

        // web content name row
        new Label(composite, 32).setText("Web content folder name:"); //$NON-NLS-1$
        fWebContentNameField = new Text(composite, SWT.BORDER);
        GridData data1 = new GridData(GridData.FILL_HORIZONTAL);
        fWebContentNameField.setLayoutData(data1);
        fWebContentNameField.setText(fOldWebContentName);
        fWebContentNameField.addListener(SWT.Modify, validator);

        // levels row
        Label spacer = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gridData.horizontalSpan = 2;
        gridData.heightHint = 15;
        spacer.setLayoutData(gridData);

        // The levels composite spans both grid columns, like the separator above it.
        levelsControl = new J2EELevelsComposite(composite);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan = 2;
        levelsControl.setLayoutData(gd);

        // init values
        oldServletLevel = nature.getServletLevel();
        levelsControl.setServletLevel(oldServletLevel);
        oldJSPLevel = nature.getJSPLevel();
        levelsControl.setJSPLevel(oldJSPLevel);
    }

    /**
     * Creates the components for the static web nature.
     * 
     * @param composite <code>Composite</code>
     * @param validator <code>Listener</code>
     */
    protected void createStaticControls(Composite composite, Listener validator) {
        WorkbenchHelp.setHelp(composite, "com.ibm.etools.webtools.webp1100"); //$NON-NLS-1$
        // The cast is reached only for natures that are not J2EE_TYPE.
        IStaticWebNature nature = (IStaticWebNature) WebNatureRuntimeUtilities.getRuntime(fProject);

        // Project type row
        new Label(composite, SWT.NONE).setText(ResourceHandler.getString("WebProject_Type_UI__4")); //$NON-NLS-1$
        new Label(composite, SWT.NONE).setText(ResourceHandler.getString("WebProject_Type_Static_UI__5")); //$NON-NLS-1$

        // context root row
        staticContextRoot = new StaticContextRootComposite(composite);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gridData.horizontalSpan = 2;
        staticContextRoot.setLayoutData(gridData);
        // The value comes from the same nature getter that produced oldContextRoot, and it is set
        // before the listener is added.
        staticContextRoot.setContextRoot(nature.getContextRoot());
        staticContextRoot.addModifyListener(validator);

        // web content name row
        new Label(composite, 32).setText("Web content folder name:"); //$NON-NLS-1$
        fWebContentNameField = new Text(composite, SWT.BORDER);
        GridData data1 = new GridData(GridData.FILL_HORIZONTAL);
        fWebContentNameField.setLayoutData(data1);
        fWebContentNameField.setText(fOldWebContentName);
        fWebContentNameField.addListener(SWT.Modify, validator);

    }

    /**
     * Returns null when the J2EE controls were not built, which the static page relies on.
     */
    public String getContextRoot() {
        return contextRootField != null ? contextRootField.getText() : null;
    }

    /**
     * Returns null on J2EE pages, where the composite is not built.
     */
    public String getStaticContextRoot() {
        return staticContextRoot != null ? staticContextRoot.getContextRoot() : null;
    }

    /**
     * The field exists on both kinds of page once contents are built.
     */
    public String getWebContentName() {
        return fWebContentNameField != null ? fWebContentNameField.getText() : null;
    }

    /**
     * Checks the J2EE root, then the static root, then the folder name, and keeps the first error.
     * Only one context root control exists per page, so one of the two root checks receives null,
     * and WebPropertiesUtil decides how that is treated.
     */
    protected void validateFields() {
        String error = WebPropertiesUtil.validateContextRoot(getContextRoot());
        if (error == null)
            error = WebPropertiesUtil.validateContextRoot(getStaticContextRoot());

        if (error == null) {
            error = WebPropertiesUtil.validateWebContentName(getWebContentName(), fProject, null);
        }

        // An error both blocks OK, through setValid(false), and shows as the page message; a clean
        // pass clears both.
        if (error != null) {
            setValid(false);
            setMessage(error);
        } else {
            setValid(true);
            setMessage(null);
        }
    }

    /**
     * Returns the selected project if it is a web project.
     * 
     * @return <code>IProject</code> of the web project, or <code>null</code>
     */

    private IProject getWebProject() {
        // Only an IProject element is considered; any other adaptable yields null even if it could
        // adapt to a project.
        IAdaptable elem = getElement();
        if (elem == null) {
            return null;
        }
        if (elem instanceof IProject) {
            return isWebProject((IProject) elem) ? (IProject) elem : null;
        }
        return null;
    }

    /**
     * Fills the shared info for a J2EE project. The context root is copied only when the J2EE
     * field exists, and feature ids only when there is at least one. The levels come from
     * levelsControl, so this must only run for J2EE pages.
     */
    private IHeadlessRunnableWithProgress getWebPropertiesUpdateOperation(String[] featureIds) {
        if (wtWebProjectInfo == null)
            wtWebProjectInfo = new WebProjectInfo();

        wtWebProjectInfo.setProject(fProject);
        if (getContextRoot() != null) {
            wtWebProjectInfo.setContextRoot(getContextRoot());
        }
        wtWebProjectInfo.setWebContentName(getWebContentName());
        if (featureIds != null && featureIds.length > 0) {
            wtWebProjectInfo.setFeatureIds(featureIds);
        }

        wtWebProjectInfo.setJSPLevel(levelsControl.getJSPLevel());
        wtWebProjectInfo.setServletLevel(levelsControl.getServletLevel());

        return new WebProjectPropertiesUpdateOperation(wtWebProjectInfo);
    }

    /**
     * Static variant: it always reads staticContextRoot and sets no servlet or JSP levels.
     */
    private IHeadlessRunnableWithProgress getStaticWebPropertiesUpdateOperation(String[] featureIds) {
        if (wtWebProjectInfo == null)
            wtWebProjectInfo = new WebProjectInfo();

        wtWebProjectInfo.setProject(fProject);
        wtWebProjectInfo.setContextRoot(staticContextRoot.getContextRoot());
        wtWebProjectInfo.setWebContentName(getWebContentName());
        if (featureIds != null && featureIds.length > 0) {
            wtWebProjectInfo.setFeatureIds(featureIds);
        }
        return new StaticWebProjectPropertiesUpdateOperation(wtWebProjectInfo);
    }

    private boolean hasContextRootChanged() {
        // A null baseline always counts as a change. A null current value with a non-null baseline
        // also counts, for example when the baseline is "/app" on a page without the field.
        return oldContextRoot == null ? true : !oldContextRoot.equals(getContextRoot());
    }

    private boolean hasStaticContextRootChanged() {
        return oldContextRoot == null ? true : !oldContextRoot.equals(getStaticContextRoot());
    }

    private boolean hasWebContentNameChanged() {
        return fOldWebContentName == null ? true : !fOldWebContentName.equals(getWebContentName());
    }

    /**
     * Compares the current level with the value captured in createJ2EEControls; this is only valid
     * when levelsControl exists.
     */
    private boolean hasServletLevelChanged() {
        return !levelsControl.getServletLevel().equals(oldServletLevel);
    }

    private boolean hasJSPLevelChanged() {
        return !levelsControl.getJSPLevel().equals(oldJSPLevel);
    }

    /**
     * Determines whether the project is a web project.
     * 
     * @param project - <code>IProject</code> to determine if it is a web project
     * @return <code>true</code> if the specified project has the web nature or the static web nature, <code>false</code> otherwise
     */
    private boolean isWebProject(IProject project) {
        // hasNature throws CoreException when the project does not exist or is not open. In that
        // case the error dialog is parented to the page's shell if one exists, or to none, and the
        // method returns false.
        try {
            if (project.hasNature("com.ibm.etools.j2ee.WebNature") || project.hasNature("com.ibm.etools.j2ee.StaticWebNature")) //$NON-NLS-1$ //$NON-NLS-2$
                return true;
        }
        catch (CoreException e) {
            ErrorDialog.openError(getControl() != null ? getControl().getShell() : null, ResourceHandler.getString("BuildPathspropertyPage.error"), //$NON-NLS-1$
                    null, e.getStatus());
        }
        return false;
    }

    /**
     * Restores baselines only into controls that exist on this page; feature selections are left
     * as they are.
     */
    protected void performDefaults() {
        super.performDefaults();
        if (contextRootField != null)
            contextRootField.setText(oldContextRoot);
        if (fWebContentNameField != null)
            fWebContentNameField.setText(fOldWebContentName);
        if (levelsControl != null) {
            levelsControl.setServletLevel(oldServletLevel);
            levelsControl.setJSPLevel(oldJSPLevel);
        }
        if (staticContextRoot != null)
            staticContextRoot.setContextRoot(oldContextRoot);
    }

    /**
     * Returning false keeps the property dialog open. With no open project or no runtime nature,
     * it returns true without changing anything.
     */
    public boolean performOk() {
        boolean success = true;
        if (fProject != null && fProject.isOpen()) {
            IBaseWebNature nature = WebNatureRuntimeUtilities.getRuntime(fProject);
            if (nature == null)
                return success;
            String[] selectedIds = null;

            WebProjectFeatureData[] featureList = getSelectedFeatures();

            // A fresh info object per OK keeps values from an earlier cancelled run out of this
            // update.
            wtWebProjectInfo = new WebProjectInfo();
            wtWebProjectInfo.setProject(fProject);

            if (featureList != null) {
                // If the feature wizard is cancelled, selectedIds stays null. No feature
                // operations are added then, but a properties update can still run for edited
                // fields.
                if (getFeatureInformation(featureList)) {
                    selectedIds = getSelectedFeaturesIds(featureList);

                    if (!updateWebSettings(featureList)) {
                        return false;
                    }
                }
            }

            boolean foundHeadless = false;
            WorkspaceModifyComposedOperation containerOp = new WorkspaceModifyComposedOperation();

            // The operation type follows the nature: STATIC_TYPE uses the static update, and every
            // other type uses the J2EE update with levels.
            if (nature.getWebNatureType() != IBaseWebNature.STATIC_TYPE) {
                if (hasUpdatedInformation(selectedIds)) {
                    IHeadlessRunnableWithProgress op = getWebPropertiesUpdateOperation(selectedIds);
                    foundHeadless = true;
                    RunnableWithProgressWrapper wrapOp = new RunnableWithProgressWrapper(op);
                    containerOp.addRunnable(wrapOp);
                }
            }
            else {
                if (hasUpdatedStaticInformation(selectedIds)) {
                    IHeadlessRunnableWithProgress op = getStaticWebPropertiesUpdateOperation(selectedIds);
                    foundHeadless = true;
                    RunnableWithProgressWrapper wrapOp = new RunnableWithProgressWrapper(op);
                    containerOp.addRunnable(wrapOp);
                }
            }

            // Feature operations are added after the properties update, one per selected feature,
            // all built from the same wtWebProjectInfo.
            if (selectedIds != null && featureList != null) {
                for (int i = 0; i < featureList.length; i++) {
                    containerOp.addRunnable(((IWebProjectFeature) featureList[i].getFeature()).createFeatureOperation(wtWebProjectInfo));
                }
                foundHeadless = true;
            }

            // Nothing is run, and no edit check happens, when no operation was added.
            if (foundHeadless) {
                Shell shell = getControl().getShell();

                try {
                    // Validation check for updating web settings
                    WebComponentStateInputProvider ip = new WebComponentStateInputProvider(ComponentCore.createComponent(fProject));
                    ResourceStateValidatorImpl validatorState = new ResourceStateValidatorImpl(ip);
                    ValidateEditListener listener = new ValidateEditListener(null, validatorState);
                    listener.setShell(shell);
                    IStatus status = listener.validateState();
                    if (!status.isOK())
                        return false;

                    ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
                    // The first argument false runs the operation in the UI thread, and true lets
                    // the user cancel, which surfaces as InterruptedException.
                    dialog.run(false, true, containerOp);

                }
                catch (InvocationTargetException ex) {
                    // A CoreException from an operation is shown with its own status; any other
                    // failure is logged and reported with a generic message.
                    Throwable t = ex.getTargetException();
                    if (t instanceof CoreException) {
                        ErrorDialog.openError(getShell(), ResourceHandler.getString("Error_6"), null, ((CoreException) t).getStatus()); //$NON-NLS-1$
                    }
                    else {
                        Logger.getLogger("com.ibm.etools.j2ee").logError(ex); //$NON-NLS-1$
                        MessageDialog.openError(getShell(), ResourceHandler.getString("Error_7"), //$NON-NLS-1$
                                ResourceHandler.getString("Error_updating_Web_Properties_8_ERROR_")); //$NON-NLS-1$
                    }
                    return false;
                }
                catch (InterruptedException ex) {
                    return false;
                }
            }

        }
        return success;
    }

    /**
     * Returns null, never an empty array, when nothing is offered or nothing is selected.
     */
    public WebProjectFeatureData[] getSelectedFeatures() {
        if (wtFeatureData != null) {
            Vector returnedData = new Vector();
            WebProjectFeatureData[] webData = wtFeatureData;
            int length = webData.length;

            for (int i = 0; i < length; i++) {
                if (webData[i].isSelected()) {
                    returnedData.add(webData[i]);
                }
            }
            if (returnedData.size() > 0) {
                return (WebProjectFeatureData[]) returnedData.toArray(new WebProjectFeatureData[returnedData.size()]);
            }
        }
        return null;
    }

    /**
     * Re-checks the selection flag on each entry and keeps the same null-for-none contract.
     */
    public String[] getSelectedFeaturesIds(WebProjectFeatureData[] selectedFeatures) {
        if (selectedFeatures != null) {
            Vector returnedData = new Vector();
            WebProjectFeatureData[] webData = selectedFeatures;
            int length = webData.length;

            for (int i = 0; i < length; i++) {
                if (webData[i].isSelected()) {
                    returnedData.add(webData[i].getId());
                }
            }
            if (returnedData.size() > 0) {
                return (String[]) returnedData.toArray(new String[returnedData.size()]);
            }
        }
        return null;
    }

    /**
     * Clears the selection flag on every feature marked as a default, so default features start
     * unchecked in the group.
     */
    public void setDefaultFeatures() {
        if (wtFeatureData != null) {
            WebProjectFeatureData[] webData = wtFeatureData;
            int length = webData.length;

            for (int i = 0; i < length; i++) {
                if (webData[i].isDefaultFeature()) {
                    webData[i].setSelected(false);
                }
            }
        }
    }

    /**
     * Adds up the wizard pages of all given features and opens the wizard only if the total is
     * above zero; for example, features with 0 and 2 pages give 2. The wizard receives the shared
     * wtWebProjectInfo. It returns false only on cancel.
     */
    protected boolean getFeatureInformation(WebProjectFeatureData[] data) {
        int pageCount = 0;
        for (int i = 0; i < data.length; ++i) {
            WebProjectFeatureData featureData = data[i];
            pageCount += featureData.getPageCount();
        }
        if (pageCount > 0) {
            FeatureWizard featureWizard = new FeatureWizard(wtWebProjectInfo, data);
            Shell shell = getControl().getShell();

            WizardDialog dialog = new WizardDialog(getShell(), featureWizard);
            int result = dialog.open();

            if (result == Window.CANCEL)
                return false;
            return true;
        }
        return true;
    }

    /**
     * Removes the features just added from the offered list and refreshes the group. For example,
     * offered a, b and c with b selected leaves a and c. The ids array is non-empty here because
     * performOk passes only selected features. The method always returns true.
     */
    protected boolean updateWebSettings(WebProjectFeatureData[] selectedFeatureList) {

        String[] ids = getSelectedFeaturesIds(selectedFeatureList);
        Vector newList = new Vector();

        // keep only the features that were not just added
        for (int i = 0; i < wtFeatureData.length; i++) {
            boolean found = false;
            for (int j = 0; j < ids.length; j++) {
                if (wtFeatureData[i].getId().equals(ids[j])) {
                    found = true;
                }
            }
            if (!found) {
                newList.add(wtFeatureData[i]);
            }
        }
        if (newList.size() > 0) {
            wtFeatureData = (WebProjectFeatureData[]) newList.toArray(new WebProjectFeatureData[newList.size()]);
        }
        else {
            // With nothing left to offer, the data becomes null and the group gets a length of 0;
            // getSelectedFeatures then returns null.
            wtFeatureData = null;
        }
        int length = 0;
        if (wtFeatureData != null)
            length = wtFeatureData.length;
        wtFeaturesGroup.setProjectFeatureData(wtFeatureData, length);
        return true;
    }

    protected boolean hasUpdatedInformation(String[] selectedIds) {
        // Any selected feature forces a properties update even when no field changed, so the
        // feature ids are recorded in the project settings.
        return hasJSPLevelChanged() || hasServletLevelChanged() || hasContextRootChanged() || hasWebContentNameChanged() || (selectedIds != null && selectedIds.length > 0);
    }

    protected boolean hasUpdatedStaticInformation(String[] selectedIds) {
        // Same rule as the J2EE check, minus the levels, which the static page does not have.
        return hasStaticContextRootChanged() || hasWebContentNameChanged() || (selectedIds != null && selectedIds.length > 0);
    }

}
