/*
 * Presents a project's JAR-to-Java-project mappings in a table and lets the user add, edit and
 * remove them through AddLibModuleDialog. The table's input is the libModules list itself, which
 * is loaded lazily from the project's web nature while the controls are built. Every handler
 * therefore changes that list and then refreshes the viewer. Alongside it, addedModules and
 * removedModules record the net changes of the session, and removing an entry cancels an earlier
 * addition of the same entry. Nothing touches the project until a caller takes the
 * LibModuleUpdateOperation from getUpdateOperation and runs it.
 */
package com.ibm.itp.wt.ui;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.nature.IJ2EEWebNature;
import com.ibm.itp.wt.nature.ILibModule;
import com.ibm.itp.wt.nature.LibModule;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Composite for mapping Java projects to JARs in the web project's library folder
 */
public class LibModuleComposite extends Composite {

    /**
     * Project being edited
     */
    protected IProject project;

    // Controls
    protected TableViewer libModulesTable;
    protected Button addButton;
    protected Button removeButton;
    protected Button editButton;

    /**
     * List for libModules added to table. This list
     * is modified as the dialog proceeds.
     */
    protected List libModules;

    /**
     * List of libModules that have been removed
     */
    protected List removedModules = new Vector();

    /**
     * List of libModules that have been added
     */
    protected List addedModules = new Vector();

    public LibModuleComposite(Composite parent, IProject project) {
        super(parent, SWT.NONE);
        this.project = project;
        // Must follow the project assignment, because building the table reads the lib modules
        // through getWebNature(), which uses project.
        createControls(this);
    }

    protected void createControls(Composite parent) {

        // A single column stacks the context label, the table-and-buttons row and the note
        // vertically.
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginWidth = 0;
        parent.setLayout(layout);

        // CONTEXT
        Label label = new Label(parent, SWT.LEFT | SWT.WRAP);
        label.setText(ResourceHandler.getString("Add_any_Java_projects_which_you_want_to_be_treated_as_JARs_in_the_WEB-INF/lib_folder._n_nThe_following_JARs_are_mapped_to_Java_projects__1")); //$NON-NLS-1$
        label.setLayoutData(new GridData());

        // Container
        Composite bgComposite = new Composite(parent, SWT.NONE);
        // Two columns: the table on the left and the button column on the right.
        layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 0;
        bgComposite.setLayout(layout);
        bgComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Table
        libModulesTable = new TableViewer(bgComposite);
        GridData data = new GridData(GridData.FILL_BOTH);
        // Gives the table a preferred height of 100 pixels, and FILL_BOTH lets it grow with the
        // page.
        data.heightHint = 100;
        libModulesTable.getControl().setLayoutData(data);
        libModulesTable.setLabelProvider(getLibModulesLabelProvider());
        libModulesTable.setContentProvider(getLibModulesContentProvider());
        // The input is the live libModules Vector, which the content provider casts to Vector;
        // handlers change this same object and call refresh() rather than setting a new input.
        libModulesTable.setInput(getLibModules());
        libModulesTable.addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent event) {
                // Keeps the enablement of Remove and Edit in step with the table selection.
                handleLibModulesSelectionChanged();
            }
        });

        createButtonsComposite(bgComposite).setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

        Label message2 = new Label(parent, SWT.WRAP);
        message2.setText(ResourceHandler.getString("WLP_Prop_note"));
        GridData dataNote = new GridData();
        // A fixed wrap width of 350 pixels makes the WRAP label break its lines instead of
        // widening the page.
        dataNote.widthHint = 350;
        message2.setLayoutData(dataNote);
    }

    /**
     * Create composite for the buttons for adding, removing and editing
     * items of the list.
     */
    protected Composite createButtonsComposite(Composite parent) {

        Composite buttonsComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        buttonsComposite.setLayout(layout);

        // Add button
        addButton = new Button(buttonsComposite, SWT.NONE);
        addButton.setText(ResourceHandler.getString("Add_2")); //$NON-NLS-1$
        GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        addButton.setLayoutData(data);

        addButton.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent evt) {
                handleAddButtonSelected();
            }

            public void widgetDefaultSelected(SelectionEvent evt) {
                handleAddButtonSelected();
            }
        });

        // Remove button
        removeButton = new Button(buttonsComposite, SWT.NONE);
        // Starts disabled because the table starts with no selection, and
        // handleLibModulesSelectionChanged enables it later.
        removeButton.setEnabled(false);
        removeButton.setText(ResourceHandler.getString("Remove_3")); //$NON-NLS-1$
        data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        removeButton.setLayoutData(data);

        removeButton.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent evt) {
                handleRemoveButtonSelected();
            }

            public void widgetDefaultSelected(SelectionEvent evt) {
                handleRemoveButtonSelected();
            }
        });

        // Edit button
        editButton = new Button(buttonsComposite, SWT.NONE);
        // Follows the same rule as Remove: handleEditButtonSelected reads the first selected
        // element, so Edit must stay disabled while the selection is empty.
        editButton.setEnabled(false);
        editButton.setText(ResourceHandler.getString("Edit_UI_2"));
        data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        editButton.setLayoutData(data);

        editButton.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent evt) {
                handleEditButtonSelected();
            }

            public void widgetDefaultSelected(SelectionEvent evt) {
                handleEditButtonSelected();
            }
        });

        return buttonsComposite;
    }

    /**
     * Initialize the libModules from the project.
     */
    protected void initializeLibModules() {
        // Copies the nature's array into a Vector because the content provider casts its input to
        // Vector; a zero-length array leaves the table empty.
        ILibModule[] currentLibModules = getWebNature().getLibModules();
        libModules = new Vector(currentLibModules.length);
        for (int i = 0; i < currentLibModules.length; i++) {
            libModules.add(currentLibModules[i]);
        }
    }

    /**
     * Return the IJ2EEWebNature for the current editing session.
     */
    protected IJ2EEWebNature getWebNature() {
        Object runtime = WebNatureRuntimeUtilities.getRuntime(project);
        // The cast assumes that the project's runtime is an IJ2EEWebNature.
        return (IJ2EEWebNature) runtime;
    }

    /**
     * Returns the libModule model for the table.
     * Never returns null.
     */
    protected List getLibModules() {
        // The first call, made from createControls, fills the list, and later calls return the
        // same instance, so the table and the change lists always refer to one model.
        if (libModules == null) {
            initializeLibModules();
        }
        return libModules;
    }

    /**
     * Returns the label provider for the libModules table view.
     * Never returns null.
     */
    protected ILabelProvider getLibModulesLabelProvider() {
        return new LabelProvider() {

            // One image is created on first request and reused for every row; dispose() frees it
            // and resets the field, so a later getImage would create a new one.
            Image image = null;

            /**
             * @see IBaseLabelProvider#dispose()
             */
            public void dispose() {
                if (image != null) {
                    image.dispose();
                    image = null;
                }
            }

            public Image getImage(Object element) {
                // Created once and shared by all rows
                if (image == null) {
                    ImageDescriptor desc = WebToolsPlugin.getDefault().getImageDescriptor("full/obj16/projlib_obj");
                    image = desc.createImage();
                }
                return image;
            }

            public String getText(Object element) {
                if (element instanceof ILibModule) {
                    final ILibModule libModule = (ILibModule) element;
                    // The localized pattern receives the JAR name as {0} and the project name as
                    // {1}.
                    String msg = ResourceHandler.getString("LibModuleDispFormat");

                    return MessageFormat.format(msg, new String[]{libModule.getJarName(), libModule.getProjectName()});
                }
                // Elements that are not ILibModule get no text.
                return null;
            }
        };
    }

    /**
     * Returns the content provider for the libModules table view.
     * Never returns null.
     */
    protected IStructuredContentProvider getLibModulesContentProvider() {
        return new IStructuredContentProvider() {

            public Object[] getElements(Object element) {
                // Works only with a Vector input, so passing another List type to setInput would
                // throw ClassCastException here.
                Vector v = (Vector) element;
                return v.toArray(new Object[v.size()]);
            }

            public void dispose() {
            //noop
            }

            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            //noop
            }
        };
    }

    /**
     * Return the operation that needs to be run to modify the associated
     * project with changes done within this collection. Note that the operation must be started
     * by the invoker. If no changes have been done then return null.
     */
    public LibModuleUpdateOperation getUpdateOperation() {
        // Returns no operation when both change lists are empty, for example after an entry was
        // added and then removed within one session.
        if (!hasChanged()) {
            return null;
        }
        // Passes the composite's own list objects: the full current list plus the net removals and
        // additions. The caller must start the operation.
        return new LibModuleUpdateOperation(project, libModules, removedModules, addedModules);
    }

    protected void handleAddButtonSelected() {

        // The dialog validates against the current list, including entries added earlier in this
        // session, so a JAR name or project that is already mapped is rejected before it reaches
        // the model.
        AddLibModuleDialog dialog = new AddLibModuleDialog(getShell(), project);
        dialog.setExistingLibModules(getLibModules());

        // Add to model
        if (dialog.open() == IDialogConstants.OK_ID) {

            // getJarName() already ends in .jar, because the dialog appends the suffix when the
            // typed name lacks it, so typing util gives util.jar.
            LibModule libModule = new LibModule(dialog.getJarName(), dialog.getProjectName());
            getLibModules().add(libModule);

            recordAdded(libModule);

            libModulesTable.refresh();
        }
    }

    protected void handleEditButtonSelected() {

        IStructuredSelection selection = (IStructuredSelection) libModulesTable.getSelection();
        // Uses only the first selected entry. Edit is enabled only when the selection is not
        // empty, so index 0 exists.
        final ILibModule libModule = (ILibModule) selection.toArray()[0];


        AddLibModuleDialog dialog = new AddLibModuleDialog(getShell(), project);
        dialog.setDialogTitle(ResourceHandler.getString("Edit_a_Library_Project_1"));
        dialog.setExistingLibModules(getLibModules());
        // Passing the current names lets the dialog prefill its fields and skip this entry in its
        // duplicate checks.
        dialog.setExistingJarName(libModule.getJarName());
        dialog.setExistingJavaProjectName(libModule.getProjectName());


        // Add to model
        if (dialog.open() == IDialogConstants.OK_ID) {

            // Nothing changed
            if (libModule.getJarName().equals(dialog.getJarName()) && libModule.getProjectName().equals(dialog.getProjectName())) {
                // Returning here records no change when OK is pressed with both names unchanged.
                return;
            }

            // The edited mapping is a new object rather than a modified one, so the change lists
            // see a removal plus an addition.
            final LibModule newLibModule = new LibModule(dialog.getJarName(), dialog.getProjectName());

            // The removal is recorded first: if the old entry was itself added in this session,
            // recordRemoved drops it from addedModules instead of listing a removal. The new entry
            // is appended, so it moves to the end of the table.
            getLibModules().remove(libModule);
            recordRemoved(libModule);
            getLibModules().add(newLibModule);
            recordAdded(newLibModule);
            libModulesTable.refresh();
        }
    }

    protected void handleRemoveButtonSelected() {

        IStructuredSelection selection = (IStructuredSelection) libModulesTable.getSelection();
        // Every selected entry is removed and recorded one at a time.
        Object[] elements = selection.toArray();

        for (int i = 0; i < elements.length; i++) {
            Object element = elements[i];
            getLibModules().remove(element);

            // Each element is an ILibModule because the table's input list holds only lib modules.
            recordRemoved((ILibModule) element);
        }
        libModulesTable.refresh();
    }

    protected void handleLibModulesSelectionChanged() {
        // Remove and edit button enablement
        if (libModulesTable.getSelection().isEmpty()) {
            // With nothing selected, both Remove and Edit are disabled; any selection, even of
            // several rows, enables both.
            removeButton.setEnabled(false);
            editButton.setEnabled(false);
        } else {
            removeButton.setEnabled(true);
            editButton.setEnabled(true);
        }
    }

    // --- CHANGE MANAGEMENT ---

    /**
     * Returns true if something has changed
     */
    protected boolean hasChanged() {
        // True when either change list holds an entry. An entry added and then removed in the same
        // session leaves both lists empty.
        return !addedModules.isEmpty() || !removedModules.isEmpty();
    }

    /**
     * Call when a libModule has been added
     */
    protected void recordAdded(ILibModule libModule) {
        // Appended without a duplicate check; AddLibModuleDialog's validation keeps repeated JAR
        // names and projects out of the list.
        addedModules.add(libModule);
    }

    /**
     * Call when a libModules has been removed
     */
    protected void recordRemoved(ILibModule libModule) {
        // Record removal only if it was not added as part of this dialog
        if (!addedModules.remove(libModule)) {
            // Reached only when no equal entry was pending in addedModules, meaning the entry came
            // from the project, so its removal must be applied later. For example, adding X and
            // then removing it leaves both lists empty.
            removedModules.add(libModule);
        }
    }
}
