/*
 * Stand-in for the logging library's message logger (outside this product): writes what it is
 * given to the log of the plug-in that owns it, or to standard error when there is none.
 */
package com.ibm.etools.logging.util;

import java.util.Hashtable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public abstract class AbstractMessageLogger {
	private final String name;
	private final Plugin plugin;
	private Hashtable config = new Hashtable();

	protected AbstractMessageLogger(String name, IPluginHelper helper) {
		this.name = name;
		this.plugin = helper instanceof Plugin ? (Plugin) helper : null;
	}

	/** Writes a message at level 1 (the most important). */
	public void write(Object message) {
		write(1, message);
	}

	/** Writes a message when the logger's "DebugLevel" (default 1) is at least the given level. */
	public void write(int level, Object message) {
		Object debugLevel = config.get("DebugLevel");
		if (debugLevel != null && level > Integer.parseInt(debugLevel.toString()))
			return;
		Throwable t = message instanceof Throwable ? (Throwable) message : null;
		IStatus status = new Status(t != null ? IStatus.ERROR : IStatus.INFO, name, 0, String.valueOf(message), t);
		if (plugin != null)
			plugin.getLog().log(status);
		else {
			System.err.println(name + ": " + message);
			if (t != null)
				t.printStackTrace();
		}
	}

	public void setMsgLoggerConfig(Hashtable config) {
		this.config = config != null ? config : new Hashtable();
	}
}
