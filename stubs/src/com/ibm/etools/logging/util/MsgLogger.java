/*
 * Stand-in for the logging library's default message logger (outside this product).
 */
package com.ibm.etools.logging.util;

public class MsgLogger extends AbstractMessageLogger {
	private static final AbstractMessageLoggerFactory FACTORY = new AbstractMessageLoggerFactory();

	MsgLogger(String name, IPluginHelper helper) {
		super(name, helper);
	}

	public static AbstractMessageLoggerFactory getFactory() {
		return FACTORY;
	}
}
