package com.ibm.iwt.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class UserMessages {
  private String fTitle = null;
  private String fMessage = null;
  private Shell fShell = null;

  public UserMessages( Shell shell, String title, String message) {
    fTitle = title;
    fShell = shell;
    fMessage = message;
  }
  
  /**
   * Blocks the caller until the user closes the dialog, because syncExec waits for the runnable to
   * finish.
   */
  public void display() {
    // Callers may run in an operation's thread; the dialog opens in the UI thread.
    Display.getDefault().syncExec(new Runnable() {
      public void run() {
        MessageDialog.openInformation(fShell, fTitle, fMessage);
      }
    });
  }
}
