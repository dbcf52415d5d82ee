/*
 * Builds the FTP login page of the export wizard: a group holding a user login field and a masked
 * password field, plus a save-password checkbox. Every text change and checkbox click reaches
 * handleEvent, which revalidates the page. The page counts as complete only when the login is
 * non-empty, and any password is accepted. When the controls are built, the page asks the linked
 * first page for its server archive and fills the fields from any info saved for the chosen
 * server, so setPage1 has to be called before createControl.
 */
package com.ibm.iwt.ftpexport.wizards;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.ftpexport.core.FtpExportServerArchive;
import com.ibm.iwt.publish.api.PublishServerInfo;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class FtpExportWizardPage2 extends WizardPage implements Listener {
   private Label fFtpExportServerLabel;
   private Text fUserLoginText;
   private Text fPasswordText;
   private Button fSavePasswordCheckbox;
   /**
    * Linked first page, the source of the server archive and the publish server; it must be set
    * before createControl runs.
    */
   private FtpExportWizardPage1 fPage1;

   /**
    * Creates the FTP login page.
    */
   public FtpExportWizardPage2() {
      super("PublishWizardPage2"); //$NON-NLS-1$
      setTitle(ResourceHandler.getString("Identify_FTP_Login_Informa_UI_")); //$NON-NLS-1$
      setDescription(ResourceHandler.getString("Provide_user_authenticatio_UI_")); //$NON-NLS-1$
   }

   /**
    * Registers this page as the selection listener, so toggling the box reruns validation.
    */
   private Button createCheckbox(Composite parent, String text) {
      Button check = new Button(parent, SWT.CHECK);
      check.setText(text);
      check.addListener(SWT.Selection, this);
      GridData data = new GridData();
      data.horizontalAlignment = GridData.FILL;
      data.grabExcessHorizontalSpace = true;
      check.setLayoutData(data);
      return check;
   }

   /**
    * Creates a composite which serves as a "group" to hold a set of widgets.
    * 
    * @param parent
    * @param columns
    * @return
    */
   private Composite createComposite(Composite parent, int columns) {
      Composite group = new Composite(parent, SWT.NONE);
      GridLayout layout = new GridLayout();
      layout.numColumns = columns;
      group.setLayout(layout);
      GridData data = new GridData();
      data.verticalAlignment = GridData.FILL;
      data.horizontalAlignment = GridData.FILL;
      group.setLayoutData(data);
      return group;
   }

   /**
    * Creates the controls
    */
   public void createControl(Composite parent) {

      // Two columns: labels sit in the first column and text fields in the second, while fillers
      // and the group span both.
      Composite top = createComposite(parent, 2);

      // Empty label spanning both columns, used only as vertical spacing.
      createHorizontalFiller(top, 2);
      Group userGroup = createGroup(top, 2, ResourceHandler.getString("User_Authentication_UI_")); //$NON-NLS-1$
      ((GridData) userGroup.getLayoutData()).horizontalSpan = 2;
      createLabel(userGroup, ResourceHandler.getString("User_Login__UI_")); //$NON-NLS-1$
      fUserLoginText = createText(userGroup);
      createLabel(userGroup, ResourceHandler.getString("Password__UI_")); //$NON-NLS-1$
      fPasswordText = createText(userGroup);
      // Masks only the display; getPassword still returns the text as typed.
      fPasswordText.setEchoChar('*');
      createHorizontalFiller(top, 2);
      fSavePasswordCheckbox = createCheckbox(top, ResourceHandler.getString("Save_password_when_finishe_UI_")); //$NON-NLS-1$
      ((GridData) fSavePasswordCheckbox.getLayoutData()).horizontalIndent = 8;

      // Runs only after every field exists, because it may fill them and then calls validatePage,
      // which reads both text fields.
      initializePage();

      setControl(top);

      //Help
      WorkbenchHelp.setHelp(top, "com.ibm.etools.webtools.expw0003"); //$NON-NLS-1$

   }

   private Group createGroup(Composite parent, int columns, String name) {
      Group group = new Group(parent, SWT.SHADOW_ETCHED_IN);
      group.setText(name);
      GridData data = new GridData();
      data.horizontalAlignment = GridData.FILL;
      data.grabExcessHorizontalSpace = true;
      group.setLayoutData(data);

      GridLayout layout = new GridLayout();
      layout.numColumns = columns;
      group.setLayout(layout);
      return group;
   }

   private Label createHorizontalFiller(Composite parent, int horizontalSpan) {
      Label label = new Label(parent, SWT.LEFT);
      GridData data = new GridData();
      data.horizontalAlignment = GridData.FILL;
      data.horizontalSpan = horizontalSpan;
      label.setLayoutData(data);
      return label;
   }

   private Label createLabel(Composite parent, String name) {
      Label label = new Label(parent, SWT.LEFT);
      label.setText(name);
      GridData data = new GridData();
      data.horizontalAlignment = GridData.FILL;
      label.setLayoutData(data);
      return label;
   }

   private Text createText(Composite parent) {
      Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
      text.addListener(SWT.Modify, this);
      GridData data = new GridData();
      data.horizontalAlignment = GridData.FILL;
      data.grabExcessHorizontalSpace = true;
      // Gives the field a preferred width of 250 pixels while still letting it widen with the
      // dialog.
      data.widthHint = 250;
      text.setLayoutData(data);
      return text;
   }

   /**
    * Called when this page is entered.
    *  
    */
   protected void enter(int direction) {
      populateFields();

      fUserLoginText.setFocus();
   }

   public String getPassword() {
      return fPasswordText.getText();
   }

   public boolean getSavePassword() {
      return fSavePasswordCheckbox.getSelection();
   }

   public String getUserLogin() {
      return fUserLoginText.getText();
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
    */
   public void handleEvent(Event event) {
      // Any modify or selection event simply reruns validation; the event's details are not used.
      validatePage();
   }

   /**
    * Initializes the dependent fields for the Publish Info
    *  
    */
   private void initializePage() {
      // The archive may be null, in which case no fields are prefilled.
      FtpExportServerArchive exportFtpServerArchive = fPage1.getServerArchive();
      
      if (exportFtpServerArchive !=null){
    	 
    	  // Looks up saved info for the server named on the first page; updateFields ignores a
    	  // null result.
    	  updateFields(exportFtpServerArchive.hasFtpExportServerInfo(fPage1.getPublishServer()));
      }
    
     validatePage();
   }

   /**
    * Returns the page status.
    */
   public boolean isPageComplete() {
      // The null checks cover a call made before createControl has built the fields, and in that
      // case the page reports itself incomplete.
      if (fUserLoginText == null || !isValidUserLogin(fUserLoginText.getText()) || fPasswordText == null || !isValidPassword(fPasswordText.getText()))
         return false;
      return true;
   }

   private boolean isValidPassword(String password) {
      return true;
   }

   private boolean isValidUserLogin(String userLogin) {
      // Only the empty string is rejected, so a login made only of spaces passes.
      if (userLogin.equals("")) //$NON-NLS-1$
         return false;

      return true;
   }

   /**
    * Populate the dependent fields of the Publish Info
    *  
    */

   private void populateFields() {
      String label = ResourceHandler.getString("FTP_URL___UI_") + fPage1.getPublishServer(); //$NON-NLS-1$
      fFtpExportServerLabel.setText(label);
   }

   /**
    * Set the page1 reference of this page.
    * 
    * @param page1
    */
   public void setPage1(FtpExportWizardPage1 page1) {
      this.fPage1 = page1;
   }

   public void setVisible(boolean visible) {
      super.setVisible(visible);
      // Puts the cursor in the login field each time the page becomes visible.
      if (visible == true) {
         fUserLoginText.setFocus();
      }
   }

   /**
    * Fills the login fields from the given server info.
    */
   public void updateFields(PublishServerInfo info) {
      // Returns without change when there is no saved info or the controls are not yet built.
      if (info == null || fUserLoginText == null)
         return;

      fUserLoginText.setText(info.getUserLogin());
      fPasswordText.setText(info.getPassword());
      // Restores the checkbox as well, so a login saved together with its password comes back with
      // the box ticked.
      fSavePasswordCheckbox.setSelection(info.getSavePassword());
   }

   /**
    * Validates the user input and updates the page completion state.
    *  
    */
   private void validatePage() {
      // Applies the same rules as isPageComplete, but reports the result through setPageComplete
      // so the wizard can refresh its buttons.
      if (!isValidUserLogin(fUserLoginText.getText())) {
         setPageComplete(false);
         return;
      }

      if (!isValidPassword(fPasswordText.getText())) {
         setPageComplete(false);
         return;
      }

      setPageComplete(true);
   }
}
