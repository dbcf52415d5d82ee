package com.ibm.etools.webtools.natureutils;

/*
 *
 * A type that is based on plugin project nature consumes/supports
 */
public interface INatureWeighted {
	/**
	 * This is a map of all project-natures and weight values
	 * 
	 * @return NatureWeights
	 */
	public NatureWeights getNatureWeights();
}
