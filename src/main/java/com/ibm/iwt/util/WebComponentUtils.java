/*
 * Declares an empty public class with no fields or methods.
 */
package com.ibm.iwt.util;

public class WebComponentUtils {

}
