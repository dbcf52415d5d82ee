package com.ibm.itp.wt.nature;

/**
 * Constants of the web natures, for the classes that implement it.
 */
public interface IWebNatureConstants {
}
