/*
 * Receives single text messages, and each implementer decides how logMessage records them.
 */
package com.ibm.itp.wt.ui;

public interface ILoggingMonitor {
void logMessage(String message);
}
