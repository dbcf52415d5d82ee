package com.ibm.itp.wt.ui;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A modal dialog that shows a status message and, for a multi-status,
 * a details button that toggles a text area listing the child statuses.
 */
public class ToggleableDetailsDialog extends Dialog {

	/**
	 * Number of lines that we want the drop down text to display.
	 */
	private final static int LIST_ITEM_COUNT = 7;

	private Button detailsButton;

	private String title;

	private String message;

	private Text text;

	/**
	 * Tracks whether the details text currently exists; it decides whether a toggle hides or shows
	 * the area.
	 */
	private boolean textCreated = false;

	private IStatus status;

	private List statusList;

	/**
	 * Create a dialog instance.
	 * 
	 * @param parentShell
	 *            the Shell, if any, that is to be the parent of this dialog,
	 *            <code>null</code> if there is no parent
	 * @param dialogTitle
	 *            the title to use for the dialog
	 * @param dialogMessage
	 *            the message to display in the dialog
	 * @param status
	 *            the status that contains the message to display
	 */
	public ToggleableDetailsDialog(Shell parentShell,
			String dialogTitle, String dialogMessage, 
			IStatus status) {
		super(parentShell);
		this.status = status;
		// Title and message defaults read the severity, so the status must be assigned before
		// these calls.
		setTitleOrDefault(dialogTitle);
		setMessageOrDefault(dialogMessage);
		// The child list is fixed here, so the details text always reflects the statuses as they
		// were when the dialog was built; a null status fails here or earlier.
		this.statusList = Arrays.asList(status.getChildren());
		
		// set default library message dialog display style 
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}
	
	/**
	 * Set the message text. If the message is <code>null</code>, the status
	 * message is used; if that is also <code>null</code>, a default message
	 * depending on the severity is used.
	 * 
	 */
	protected void setMessageOrDefault(String dialogMessage) {
		if (dialogMessage != null)
			this.message = dialogMessage;
		else {
			if (status.getMessage() != null) 
				this.message = status.getMessage();
			else {
				// Only reached when both the given message and the status message are null;
				// unknown severities fall through to "Success".
				switch (status.getSeverity()) {
					case IStatus.WARNING :
						this.message = "Warning";
						break;
					case IStatus.ERROR :
						this.message = "Error";
						break;
					case IStatus.INFO :
						this.message = "Information";
						break;
					case IStatus.OK:
					default :
						this.message = "Success";
						break;
				}
			}
		}
	}
	
	/**
	 * Set the dialog title. If the title is <code>null</code>, the default
	 * title is used ("Success" or "Error" depending on the severity).
	 * 
	 */
	protected void setTitleOrDefault(String dialogTitle) {
		if (dialogTitle != null)
			this.title = dialogTitle;
		else {
			// Warning and info statuses also get the "Success" title; only errors get "Error".
			switch (status.getSeverity()) {
				case IStatus.ERROR :
					this.title = "Error";
					break;
				case IStatus.WARNING:
				case IStatus.INFO :
				case IStatus.OK :
				default :
					this.title = "Success";
					break;
			}
		}	
	}
	
	/*
	 * @see Dialog#buttonPressed
	 */
	protected void buttonPressed(int id) {
		if (id == IDialogConstants.DETAILS_ID)
			this.toggleDetailsArea();
		else
			super.buttonPressed(id);
	}

	/*
	 * @see Window#configureShell
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	/*
	 * @see Dialog#createButtonsForButtonBar(Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK and Details buttons
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		// The details button exists only for a multi-status, so detailsButton stays null otherwise
		// and toggling must not be reachable.
		if (status.isMultiStatus())
			detailsButton = createButton(parent, IDialogConstants.DETAILS_ID, IDialogConstants.SHOW_DETAILS_LABEL, false);
	}
	
	/**
	 * Maps severity to a registered dialog image key; OK and unknown severities reuse the info
	 * image.
	 */
	protected String getImageKey() {
		String key;
		switch (status.getSeverity()) {
			case IStatus.INFO :
				key = Dialog.DLG_IMG_INFO;
				break;
			case IStatus.WARNING :
				key = Dialog.DLG_IMG_WARNING;
				break;
			case IStatus.ERROR :
				key = Dialog.DLG_IMG_ERROR;
				break;
			case IStatus.OK:
			default :
				key = Dialog.DLG_IMG_INFO;
				break;
		}
		return key;
	}
	
	/*
	 * @see Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		// create a composite with standard margins and spacing
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 2;

		//create image
		Image image = JFaceResources.getImageRegistry().get(getImageKey());
		// The registry may have no image for the key, in which case the message label takes the
		// first grid column.
		if (image != null) {
			Label imageLabel = new Label(composite, SWT.NULL);
			//ensure image is not drawn in a rectangle
			image.setBackground(imageLabel.getBackground());
			imageLabel.setImage(image);
			imageLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_BEGINNING));
		}


		if (message != null) {
			Label messageLabel = new Label(composite, SWT.WRAP);
			messageLabel.setText(message);
			GridData data = new GridData(
								GridData.FILL_HORIZONTAL |
								GridData.HORIZONTAL_ALIGN_FILL |
								GridData.GRAB_HORIZONTAL |
								GridData.GRAB_VERTICAL |
								GridData.VERTICAL_ALIGN_CENTER);
			data.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
			messageLabel.setLayoutData(data);
			messageLabel.setFont(parent.getFont());
		}

		return composite;
	}
	
	protected Text createDropDownText(Composite parent) {
		//create the text
		text = new Text(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		populateText(text);
		GridData data = new GridData(
			GridData.HORIZONTAL_ALIGN_FILL |
			GridData.VERTICAL_ALIGN_FILL |
			GridData.GRAB_HORIZONTAL |
			GridData.GRAB_VERTICAL);
		// Height fits seven lines; for a 15-pixel line height that is 105 pixels, with scrollbars
		// for longer detail.
		data.heightHint = text.getLineHeight() * LIST_ITEM_COUNT;
		text.setLayoutData(data);
		textCreated = true;
		return text;
	}
	
	/**
	 * Open the dialog for the given status.
	 * 
	 * @param parent
	 *            the parent shell for the dialog
	 * @param title
	 *            the dialog's title, or <code>null</code> if the default
	 *            title is to be used
	 * @param message
	 *            the message to be displayed by the dialog, or
	 *            <code>null</code> if the status' message is to be used
	 * @param status
	 *            the status to be displayed
	 * @return the return code from opening the dialog
	 */
	public static int openDialog(Shell parent, String title,
			String message, IStatus status) {
		int rc = 0;
		Dialog dialog = new ToggleableDetailsDialog(parent, 
				title, message, status);
		rc = dialog.open();
		return rc;
	}

	/**
	 * Populate the given text widget with the details of the child statuses,
	 * indenting nested statuses.
	 */
	private void populateText(Text text) {
		Iterator list = statusList.iterator();
		StringBuffer buffer = new StringBuffer();
		while (list.hasNext())
			populateText(buffer, (IStatus) list.next(), 0);
		text.setText(buffer.toString());
	}
	
	/**
	 * Each nesting level adds two spaces, so a grandchild line starts with four spaces; unknown
	 * severities get no prefix.
	 */
	private void populateText(StringBuffer buffer, 
			IStatus status, int nesting) {
		for (int i = 0; i < nesting; i++)
			buffer.append("  ");
		switch (status.getSeverity()) {
			case IStatus.OK:
				buffer.append("Ok: ");
				break;
			case IStatus.INFO:
				buffer.append("Info: ");
				break;
			case IStatus.WARNING:
				buffer.append("Warning: ");
				break;
			case IStatus.ERROR:
				buffer.append("Error: ");
				break;
		}
		buffer.append(status.getMessage());
		buffer.append('\n');
		IStatus[] children = status.getChildren();
		for (int i = 0; i < children.length; i++)
			populateText(buffer, children[i], nesting + 1);	
	}

	private void toggleDetailsArea() {
		Point oldWindowSize = getShell().getSize();
		// Measured before the text is added or removed so the height difference can be applied to
		// the window.
		Point oldDialogAreaSize = getContents().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		if (textCreated) {
			// Disposing the widget removes it from the layout; the reference is left in place and
			// replaced on the next show.
			text.dispose();
			textCreated = false;
			detailsButton.setText(IDialogConstants.SHOW_DETAILS_LABEL);
		}
		else {
			text = createDropDownText((Composite) getContents());
			detailsButton.setText(IDialogConstants.HIDE_DETAILS_LABEL);
		}
		Point newDialogAreaSize = getContents().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Only the height changes, by exactly the growth or shrinkage of the content, keeping any
		// width the user chose.
		getShell().setSize(
			new Point(
				oldWindowSize.x,
				oldWindowSize.y
					+ (newDialogAreaSize.y - oldDialogAreaSize.y)));
	}
}
