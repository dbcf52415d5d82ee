/*
 * Stand-in for the logging library's plug-in helper type (outside this product):
 * a plug-in that owns a message logger.
 */
package com.ibm.etools.logging.util;

public interface IPluginHelper {
}
