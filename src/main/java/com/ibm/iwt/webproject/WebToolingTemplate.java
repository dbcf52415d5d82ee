package com.ibm.iwt.webproject;

/**
 * A template for the contents of a new web file, handed to the new web file page by the
 * wizards that host it.
 */
public class WebToolingTemplate {
}
