/*
 * Stand-in for the logging proxy library (outside this product): writes errors to the log of
 * the named plug-in, or of this plug-in.
 */
package com.ibm.etools.logger.proxy;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public class Logger {
	private static final String DEFAULT_ID = "com.ibm.etools.webtools"; //$NON-NLS-1$
	private final String pluginId;

	private Logger(String pluginId) {
		this.pluginId = pluginId;
	}

	public static Logger getLogger() {
		return new Logger(DEFAULT_ID);
	}

	public static Logger getLogger(String pluginId) {
		return new Logger(pluginId);
	}

	public void logError(Object message) {
		Bundle bundle = Platform.getBundle(pluginId);
		if (bundle == null)
			bundle = Platform.getBundle(DEFAULT_ID);
		Throwable t = message instanceof Throwable ? (Throwable) message : null;
		IStatus status = new Status(IStatus.ERROR, pluginId, 0, String.valueOf(message), t);
		if (bundle != null)
			Platform.getLog(bundle).log(status);
		else
			System.err.println(status);
	}
}
