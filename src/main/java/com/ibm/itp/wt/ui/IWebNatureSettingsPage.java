/*
 * A text modify listener that also reports the project name and path and takes error messages.
 */
package com.ibm.itp.wt.ui;

import org.eclipse.swt.events.ModifyListener;

public interface IWebNatureSettingsPage extends ModifyListener {
String getProjectName();

String getProjectPath();

void setErrorMessage(String errorMessage);
}
