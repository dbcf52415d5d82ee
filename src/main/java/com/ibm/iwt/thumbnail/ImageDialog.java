package com.ibm.iwt.thumbnail;

import com.ibm.iwt.thumbnail.nls.ResourceHandler;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal dialog that shows a single image with a Close button.
 */
public class ImageDialog extends Dialog {
	private Image image = null;
	private String windowTitle = null;
	private Composite contentComposite;
	private Label imageLabel;
	/**
	 * ImageDialog constructor - brings up a simple dialog showing an image.
	 * If the title is null, a default title is supplied.
	 * 
	 * @param shell
	 *            Shell
	 * @param image
	 *            Image to be displayed
	 * @param title
	 *            String containing the dialog title.
	 */
	public ImageDialog(Shell shell, Image image, String title) {
		// first call parent's constructor
		super(shell);
		this.image = image;
		if (title == null) {
			this.windowTitle = new String(ResourceHandler
					.getString("Image_Dialog_UI_"));
		} else {
			this.windowTitle = title;
		}
	}
	/**
	 * This to helps us set the title of the dialog box
	 * 
	 * @param shell
	 *            Shell in which we are to build our dialog
	 */
	protected void configureShell(Shell shell) {
		// first call parent's configure shell
		super.configureShell(shell);
		// and then set the title
		if (windowTitle != null)
			shell.setText(windowTitle);
	}
	/**
	 * Creates a single Close button.
	 * 
	 * @param parent
	 *            parent Composite we use to create our button bar
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// create a single default button labelled Close
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}
	/**
	 * creates the dialog area
	 * 
	 * @param parent
	 *            Composite - parent composite in which we build our container
	 */
	protected Control createDialogArea(Composite parent) {
		contentComposite = new Composite(parent, SWT.NONE);
		int marginWidth; // width of the image, used to widen the margin of
		// narrow images
		GridLayout contentLayout = new GridLayout();
		// Narrow images get extra margin so the dialog is at least about 200 pixels wide, e.g. a
		// 100 pixel image adds 50 on each side.
		marginWidth = image.getImageData().width;
		if (marginWidth < 200) // if width is less than 200 pixels, center
			// image by setting margin
			contentLayout.marginWidth += (200 - marginWidth) / 2;
		contentComposite.setLayout(contentLayout);
		// create label and set picture
		imageLabel = new Label(contentComposite, SWT.BORDER);
		imageLabel.setImage(image);
		// set GridData on label to center the image
		GridData data = new GridData();
		data.horizontalAlignment = GridData.CENTER;
		imageLabel.setLayoutData(data);
		return contentComposite; // return the composite that comprises the
		// dialog area
	}
	
	/**
	 * Reports the image size from its bounds; the image must not be disposed.
	 */
	public Point getImageSize() {
		Rectangle rect = image.getBounds();
		return new Point(rect.width, rect.height);
	}
}
