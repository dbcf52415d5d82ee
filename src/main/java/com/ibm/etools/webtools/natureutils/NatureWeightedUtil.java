package com.ibm.etools.webtools.natureutils;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * 
 * Helpers for natures and their weights (which indicates support level) Valid
 * values could be between ZERO and a 100. -1 indicates No Support at all.
 */
public class NatureWeightedUtil {

	public static final int NO_WEIGHT = -1;
	public static final int MIN_WEIGHT = 0;
	public static final int MAX_WEIGHT = 100;
	public static final int DEFAULT_WEIGHT = MIN_WEIGHT;

	// extension point constants
	//
	public static final String NatureElementId = "nature";
	public static final String NatureIdAttribute = "natureId";
	public static final String WeightAttribute = "weight";

	/**
	 * This is computed from the extension point data like the following
	 * <nature natureId="com.ibm.etools.webx.nature" weight="88"/>
	 * 
	 * @param weighted
	 * @param configurationElement
	 */
	public static void readNatureWeights(INatureWeighted weighted, IConfigurationElement configurationElement) {

		NatureWeights natureWeights = weighted.getNatureWeights();
		IConfigurationElement[] childElements = configurationElement.getChildren(NatureWeightedUtil.NatureElementId);
		// read through the specific list of natures for this extension
		for (int i = 0; i < childElements.length; i++) {
			IConfigurationElement element = childElements[i];
			String natureId = element.getAttributeAsIs(NatureWeightedUtil.NatureIdAttribute);
			// Elements without a natureId are skipped; a repeated natureId overwrites the earlier
			// weight.
			if (natureId != null) {
				String weight = element.getAttributeAsIs(NatureWeightedUtil.WeightAttribute);
				// A nature element with no weight attribute still counts, with weight 0, which is
				// distinct from NO_WEIGHT (-1).
				int weightValue = DEFAULT_WEIGHT;
				if (weight != null) {
					try {
						weightValue = Integer.parseInt(weight);
					} catch (NumberFormatException e) {
					}
					// Clamps into MIN_WEIGHT..MAX_WEIGHT, so "150" becomes 100 and "-5" becomes 0;
					// a value that fails to parse keeps DEFAULT_WEIGHT (0).
					weightValue = Math.min(Math.max(weightValue, NatureWeightedUtil.MIN_WEIGHT), NatureWeightedUtil.MAX_WEIGHT);
				}
				natureWeights.put(natureId, weightValue);
			}
		}
	}

	/**
	 * Compare the project nature's weights with the controlling nature weights and
	 * return the balancer with max weight.
	 * 
	 * @param weighteds
	 * @return the weight INatureWeight with max value
	 */
	public static INatureWeighted getHeaviest(Collection weighteds, IProject project) {
		INatureWeighted heaviest = null;
		// Starting at -1 means a candidate only wins with weight 0 or more; candidates with
		// NO_WEIGHT for every project nature are never returned, so the result is null if none
		// qualify.
		int heaviestWeight = -1;
		for (Iterator iterator = weighteds.iterator(); iterator.hasNext();) {
			INatureWeighted weighted = (INatureWeighted) iterator.next();
			int currentWeight = getWeight(weighted, project);
			// Strict comparison keeps the first candidate on ties, so collection order decides
			// between equal weights.
			if (currentWeight > heaviestWeight) {
				heaviestWeight = currentWeight;
				heaviest = weighted;
			}
		}
		return heaviest;
	}

	/**
	 * @param natureBalancer
	 * @param project
	 * @return true if the balancer has a weight for any of the project natures
	 */
	public static boolean hasWeight(INatureWeighted natureBalancer, IProject project) {
		String[] projectNatures = getNatureIds(project);
		// match if the balancer handles any of the project natures
		NatureWeights natureWeights = natureBalancer.getNatureWeights();
		for (int i = 0; i < projectNatures.length; i++) {
			if (natureWeights.containsNature(projectNatures[i])) {
				return true;
			}
		}
		return false;
	}

	// return the nature weight with the highest value for this project
	private static int getWeight(INatureWeighted natureBalancer, IProject project) {
		int weight = NO_WEIGHT;
		String[] projectNatures = getNatureIds(project);
		NatureWeights natureWeights = natureBalancer.getNatureWeights();
		for (int i = 0; i < projectNatures.length; i++) {
			int nextWeight = natureWeights.get(projectNatures[i]);
			if (nextWeight > weight) {
				weight = nextWeight;
			}
		}
		return weight;
	}

	private static String[] getNatureIds(IProject project) {
		// A null project or a failing description read yields no natures, so every weight lookup
		// then gives NO_WEIGHT.
		String[] projectNatures = new String[0]; // sensible default
		if(project != null){
			try {
				projectNatures = project.getDescription().getNatureIds();
			} catch (CoreException e) {
			}
		}
		return projectNatures;
	}
}
