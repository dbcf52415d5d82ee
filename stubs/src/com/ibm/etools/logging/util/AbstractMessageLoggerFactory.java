/*
 * Stand-in for the logging library's logger factory (outside this product): one logger per name.
 */
package com.ibm.etools.logging.util;

import java.util.Hashtable;

public class AbstractMessageLoggerFactory {
	private final Hashtable loggers = new Hashtable();

	public synchronized AbstractMessageLogger getLogger(String name, IPluginHelper helper) {
		AbstractMessageLogger logger = (AbstractMessageLogger) loggers.get(name);
		if (logger == null) {
			logger = new MsgLogger(name, helper);
			loggers.put(name, logger);
		}
		return logger;
	}
}
