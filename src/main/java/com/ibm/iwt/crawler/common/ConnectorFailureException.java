/*
 * Checked exception carrying nothing beyond the implicit no-argument constructor.
 */
package com.ibm.iwt.crawler.common;

public class ConnectorFailureException extends Exception {

}
