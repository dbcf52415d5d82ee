/*
 * Stand-in for the logging library's plug-in helper (outside this product): names a plug-in's
 * logger after the plug-in and keeps each plug-in's logger configuration.
 */
package com.ibm.etools.logging.util;

import java.util.Hashtable;

import org.eclipse.core.runtime.Plugin;

public class PluginHelperImpl {
	private static final Hashtable configs = new Hashtable();

	public static String getMsgLoggerName(Plugin plugin) {
		return plugin.getBundle().getSymbolicName();
	}

	public Hashtable getMsgLoggerConfig(Plugin plugin) {
		synchronized (configs) {
			Hashtable config = (Hashtable) configs.get(getMsgLoggerName(plugin));
			if (config == null) {
				config = new Hashtable();
				configs.put(getMsgLoggerName(plugin), config);
			}
			return config;
		}
	}
}
