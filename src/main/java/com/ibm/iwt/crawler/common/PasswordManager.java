package com.ibm.iwt.crawler.common;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.publish.wizards.Base64Encoder;

import java.util.Hashtable;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The credentials of the sites a crawl logs in to: the user is asked once for each host and
 * realm, and the answer is kept as the Base64 "user:password" pair of Basic authentication.
 */
public class PasswordManager
{
	private Hashtable fPairs = new Hashtable();

	/**
	 * @return the encoded pair for the host and realm, or null if the user cancels
	 */
	public synchronized String getEncodedPair(final String host, final String realm)
	{
		// The newline keeps the parts apart, so host "a" with realm "bc" and host "ab" with realm
		// "c" get different keys.
		String key = host + "\n" + realm; //$NON-NLS-1$
		String pair = (String) fPairs.get(key);
		if (pair == null)
		{
			final String[] answer = new String[1];
			// syncExec runs the dialog on the UI thread and blocks the caller until it closes. The
			// method lock is held the whole time, so other threads wait here instead of opening a
			// second dialog.
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					LoginDialog dialog = new LoginDialog(Display.getDefault().getActiveShell(), host + " - " + realm); //$NON-NLS-1$
					if (dialog.open() == Window.OK)
						answer[0] = dialog.fUser + ":" + dialog.fPassword; //$NON-NLS-1$
				}
			});
			// A cancel is not cached, so the next request for the same host and realm asks again.
			if (answer[0] == null)
				return null;
			// getBytes() uses the platform default charset.
			pair = Base64Encoder.encode(answer[0].getBytes());
			fPairs.put(key, pair);
		}
		return pair;
	}

	private static class LoginDialog extends Dialog
	{
		private String fTitle;
		private Text fUserText, fPasswordText;
		String fUser, fPassword;

		LoginDialog(Shell shell, String title)
		{
			super(shell);
			fTitle = title;
		}

		protected void configureShell(Shell shell)
		{
			super.configureShell(shell);
			shell.setText(fTitle);
		}

		protected Control createDialogArea(Composite parent)
		{
			Composite composite = (Composite) super.createDialogArea(parent);
			((GridLayout) composite.getLayout()).numColumns = 2;
			new Label(composite, SWT.NONE).setText(ResourceHandler.getString("User_ID__UI_")); //$NON-NLS-1$
			fUserText = new Text(composite, SWT.BORDER);
			fUserText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			new Label(composite, SWT.NONE).setText(ResourceHandler.getString("Password__UI_")); //$NON-NLS-1$
			fPasswordText = new Text(composite, SWT.BORDER | SWT.PASSWORD);
			fPasswordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			return composite;
		}

		protected void okPressed()
		{
			// The text widgets are disposed when the dialog closes, so their values are copied
			// before super.okPressed().
			fUser = fUserText.getText();
			fPassword = fPasswordText.getText();
			super.okPressed();
		}
	}
}
