/*
 * Lets the user pick a J2EE level, 1.2 or 1.3, from a read-only combo and shows a description of
 * that level under it. Each Modify event on the combo goes through levelModifyListener to
 * levelSelectionChanged. That method refreshes the description and then calls the single
 * registered SelectionChangeListener. JSP and servlet levels are not stored on their own: the
 * getters derive them from the combo's current item, and the setters map them back to a combo
 * index. Descriptions passed to the two setters replace the built-in texts only when they are
 * non-empty.
 */
package com.ibm.etools.webtools.webproject.ui;

import com.ibm.etools.webtools.nls.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class J2EELevelsComposite extends Composite {
	protected static final String JSP_LEVEL_1_1 = "1.1"; //$NON-NLS-1$
	protected static final String JSP_LEVEL_1_2 = "1.2"; //$NON-NLS-1$

	protected static final String SERVLET_LEVEL_2_2 = "2.2"; //$NON-NLS-1$
	protected static final String SERVLET_LEVEL_2_3 = "2.3"; //$NON-NLS-1$

	public static final String J2EE_LEVEL_1_2 = "1.2"; //$NON-NLS-1$
	public static final String J2EE_LEVEL_1_3 = "1.3"; //$NON-NLS-1$

	protected final static String J2EE_1_2_DESCRIPTION_TEXT = ResourceHandler.getString("J2EE_Level_1.2_includes_a_Servlet_Specification_level_of_2.2_and_a_JSP_Specification_level_of_1.1.__Features_such_as_Servlet_Filters_and_Life_Cycle_Event_Listeners_cannot_be_be_used_if_this_level_is_chosen.__Applications_developed_for_this_J2EE_level_1.2_typically_target_a_WAS_version_4.x_server_7"); //$NON-NLS-1$
	protected final static String J2EE_1_3_DESCRIPTION_TEXT = ResourceHandler.getString("J2EE_Level_1.3_includes_a_Servlet_Specification_level_of_2.3_and_a_JSP_Specification_level_of_1.2.__Applications_developed_for_this_J2EE_level_typically_target_a_WAS_version_5.0_server_8"); //$NON-NLS-1$

	protected Combo levelCombo;
    protected Label descriptionLabel;
	protected Text description;
	protected SelectionChangeListener listener;
	/**
	 * An empty string means the built-in resource text for that level is shown; any other value is
	 * shown in its place.
	 */
	protected String j2ee12Description = "";
	protected String j2ee13Description = "";
	
	private static final int SIZING_INDENTATION_WIDTH = 15;
	public J2EELevelsComposite(Composite parent) {
		super(parent, SWT.NONE);
		// Field initializers, including levelModifyListener and both description strings, have
		// already run when createControls is called, so the combo gets a real listener.
		createControls(this);

	}

	protected void createControls(Composite parent) {
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 0;
        parent.setLayout(layout);
        
        Label label = new Label(parent, SWT.NONE);
        label.setLayoutData(new GridData());
		label.setText(ResourceHandler.getString("J2EE_Level__9"));

		levelCombo = new Combo(parent, SWT.BORDER | SWT.DROP_DOWN
				| SWT.READ_ONLY);
        GridData data = new GridData();
        data.widthHint = 70;
        levelCombo.setLayoutData(data);

		levelCombo.addListener(SWT.Modify, levelModifyListener);
		Label label2 = new Label(parent, SWT.NONE);
		label2.setText(ResourceHandler.getString("Description__4"));

		GridData labelData = new GridData(GridData.FILL_HORIZONTAL);
		labelData.horizontalIndent = SIZING_INDENTATION_WIDTH;
		labelData.horizontalSpan = 2;
		label2.setLayoutData(labelData);
		
		description = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		description.setEditable(false);
		description.setTextLimit(Text.LIMIT);
		description.setSize(300, 120);
		GridData didata = new GridData(GridData.FILL_HORIZONTAL);
		didata.widthHint = 250;
		didata.horizontalIndent = SIZING_INDENTATION_WIDTH;
		didata.horizontalSpan = 2;
		description.setLayoutData(didata);
		// This matches the default selection of 1.3 made below, so the text is correct before any
		// event arrives.
		description.setText(J2EE_1_3_DESCRIPTION_TEXT);
		
		// Index 0 is 1.2 and index 1 is 1.3; setJSPLevel and setServletLevel select by these
		// indexes.
		levelCombo.setItems(new String[] { J2EE_LEVEL_1_2, J2EE_LEVEL_1_3 });
		levelCombo.select(1); //this is the default choice
	
	}
	public String getJSPLevel(){
		// Example: with "1.2" selected this returns "JSP 1.1", and any other item, here "1.3",
		// gives "JSP 1.2". A selection is required, because with none getSelectionIndex gives -1
		// and getItem rejects it.
		String jsp = levelCombo.getItem(levelCombo.getSelectionIndex());
		return J2EE_LEVEL_1_2.equals(jsp) ? "JSP 1.1" : "JSP 1.2"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public void setEnabled(boolean enabled){
		
		if (levelCombo!=null)
			levelCombo.setEnabled(enabled);
		if (levelCombo!=null)
			levelCombo.setEnabled(enabled);
	}


	public String getJ2EELevel() {
		
		String item = levelCombo.getItem(levelCombo.getSelectionIndex());
		// Any item other than "1.2" is reported as 1.3.
		return J2EE_LEVEL_1_2.equals(item) ? J2EE_LEVEL_1_2 : J2EE_LEVEL_1_3;
	}
	
	public String getServletLevel(){
		String servlet = levelCombo.getItem(levelCombo.getSelectionIndex());
		return J2EE_LEVEL_1_2.equals(servlet) ? "Servlet 2.2" : "Servlet 2.3"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected Listener levelModifyListener = new Listener() {
		public void handleEvent(Event event) {
			if (levelCombo != null)
			levelSelectionChanged();
			
		}
	};

	protected void levelSelectionChanged() {
		// Example: after setJ2EE12Description("custom"), choosing 1.2 shows "custom", while
		// choosing 1.3 with nothing set shows J2EE_1_3_DESCRIPTION_TEXT.
		if (getJ2EELevel().equals(J2EE_LEVEL_1_2)) {
			if (j2ee12Description.length()==0) 
				description.setText(J2EE_1_2_DESCRIPTION_TEXT);
			else 
				description.setText(j2ee12Description);
			
		} else {
			if (j2ee13Description.length()==0)
				description.setText(J2EE_1_3_DESCRIPTION_TEXT);
			else
				description.setText(j2ee13Description);

		
		}
		
		// Runs on each Modify event and after setServletLevel, so the listener also learns of
		// changes made from code.
		notifyListeners();
	}
	public void setJSPLevel(String aJspLevel){
		
		// Only the exact string "JSP 1.1" selects 1.2; anything else, null included, selects 1.3.
		// Unlike setServletLevel, this method does not call levelSelectionChanged itself.
		if ("JSP 1.1".equals(aJspLevel)){ //$NON-NLS-1$
			
			levelCombo.select(0);
			
		} 
		else {
			
			levelCombo.select(1);
		
		}
		
	}
	
	public void setServletLevel(String aServletLevel){
		
		if ("Servlet 2.2".equals(aServletLevel)){ //$NON-NLS-1$
			
			levelCombo.select(0);
			
		} 
		else {
			
			levelCombo.select(1);
	
		}
		// Called directly so that the description and the listener are updated for the selection
		// just made.
		levelSelectionChanged();
	}
	protected void notifyListeners() {
		if (listener != null)
			listener.selectionChanged();

	}

	public void addSelectionChangeListener(SelectionChangeListener aListener) {
		// Only one listener is held, and a second add throws even for the same object, so remove
		// must be called first.
		if (listener != null)
			throw new RuntimeException(
					ResourceHandler.getString("J2EELevelsComposite.addSelectionChangeListener-_Cannot_add_more_than_one_listener_for_this_type_10_EXC_")); //$NON-NLS-1$

		listener = aListener;
	}

	public void removeSelectionChangeListener(SelectionChangeListener aListener) {
		// Clears the single listener whatever argument is passed.
		listener = null;

	}

	public interface SelectionChangeListener {

		public void selectionChanged();
	}

	/**
	 * @param j2ee12Description The j2ee12Description to set.
	 */
	public void setJ2EE12Description(String j2ee12Description) {
		this.j2ee12Description = j2ee12Description;
	}
	
	public void setJ2EE13Description(String j2ee13Descriprion){
		j2ee13Description = j2ee13Descriprion;
	}
   
}
