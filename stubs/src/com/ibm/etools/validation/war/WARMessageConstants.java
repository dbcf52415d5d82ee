/*
 * Stand-in for the WAR validator's message constants (outside this product); the JSP validator
 * uses none of them.
 */
package com.ibm.etools.validation.war;

public interface WARMessageConstants {
}
