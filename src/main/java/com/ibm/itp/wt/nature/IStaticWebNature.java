package com.ibm.itp.wt.nature;

/**
 * The web settings of a static web project.
 */
public interface IStaticWebNature extends IBaseWebNature {
}
