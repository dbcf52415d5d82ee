/*
 * Shows a labelled text field for the project's context root, with a read-only explanation below
 * it, and checks each edit. Every Modify event on the field runs contextRootModified. That method
 * stores the result of WebPropertiesUtil.validateContextRoot as the error message and then
 * forwards a Modify event to each listener added through addModifyListener. Listeners can
 * therefore read getErrorMessage during their callback and get the result for the current text.
 */
package com.ibm.etools.webtools.webproject.ui;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.webproject.WebPropertiesUtil;

import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Collection of the UI used to allow the user to set the context root for
 * the project.
 */
public class StaticContextRootComposite extends Composite {
	protected Text contextRootField;

    protected Label descriptionLabel;
	protected String description = "";
	private List modifyListeners;
    /**
     * Stays null until the first edit; after that it holds whatever validateContextRoot returned
     * for the latest text.
     */
    private String errorMessage = null;

	/**
	 * Constructs a new Composite.
	 * 
	 * @param parent
	 *            the parent who owns the Composite
	 */
	public StaticContextRootComposite(Composite parent) {
		super(parent, SWT.NULL);
		createControls();
		// Created after createControls; nothing there sets the field's text, so no Modify event
		// reaches contextRootModified before this list exists.
		modifyListeners = new Vector(1);
	}

	/**
	 * Creates the Composite's controls
	 */
	protected void createControls() {
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		this.setLayout(layout);

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		this.setLayoutData(gd);

		Label label = new Label(this, SWT.SHADOW_NONE);
		label.setText(ResourceHandler.getString("Project_Doc_Root")); //$NON-NLS-1$

		contextRootField = new Text(this, SWT.BORDER);

		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.grabExcessHorizontalSpace = true;
		contextRootField.setLayoutData(gd);
		contextRootField.addListener(SWT.Modify, contextRootModifyListener);

		// Create Text Field for Message
    Text text = new Text(this, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
    text.setTextLimit(80);
    text.setEditable(false);
    text.setText(ResourceHandler.getString("Project_Doc_Root_Desc"));
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.widthHint = 100;
    gd.heightHint = 60;
    gd.horizontalSpan = 2;
    text.setLayoutData(gd);
	}

	/**
	 * Answers the context root currently set
	 * 
	 * @return java.lang.String
	 */
	public String getContextRoot() {
		return contextRootField.getText();
	}
	
	public void setEnabled(boolean enabled){
		if (contextRootField != null)
			contextRootField.setEnabled(enabled);
	}
	protected Listener contextRootModifyListener = new Listener() {
		public void handleEvent(Event event) {
			if (contextRootField != null)
				contextRootModified();
		}
	};

	/**
	 * Called if the context root was modified
	 */
	protected void contextRootModified() {
		// Validation runs before the listeners are called so that they see the error for the
		// current text.
		errorMessage = WebPropertiesUtil.validateContextRoot(getContextRoot());
		Event evt = new Event();
		evt.type = SWT.Modify;
		// The forwarded event carries the text field as its widget, not this composite.
		evt.widget = contextRootField;
		for (int i = 0; i < modifyListeners.size(); i++) {
			((Listener) modifyListeners.get(i)).handleEvent(evt);
		}
	}

	/**
	 * Sets the context root
	 * 
	 * @param aContextRoot
	 *            java.lang.String
	 */
	public void setContextRoot(String aContextRoot) {
		// Setting the text raises SWT.Modify, so this also validates and notifies the listeners.
		contextRootField.setText(aContextRoot);
	}

	public void addModifyListener(Listener aListener) {
		// Vector allows duplicates: a listener added twice is called twice per edit, and one
		// remove takes out only one copy.
		modifyListeners.add(aListener);
	}

	public void removeModifyListener(Listener aListener) {
		modifyListeners.remove(aListener);
	}

    public String getErrorMessage() {
        return errorMessage;
    }

	public boolean setFocus(){
		// Focus is passed to the text field rather than kept by the composite.
		return contextRootField.setFocus();
	}
	
}
