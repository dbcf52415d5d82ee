package com.ibm.iwt.crawler.common;

public class CommonUtil {

	public CommonUtil() {
		super();
	}

	/** 
	 * Validates the given string is a 'positive integer or not.
	 * If neccessary, throws a new NumberFormatException exception
	 * @param inputStringDepth
	 * @param  negetiveNumberAccepted, Does the input string accept -ve numbers?
	 * @exception NumberFormatException
	 * @return int
	 *
	 */

	public static int validateDepth(String inputStringDepth, boolean negetiveNumberAccepted)
		throws NumberFormatException {
		// When negative numbers are accepted the input is not parsed at all and -1 is returned.
		int intDepth = -1;
		boolean isEntryInvalid = false;
		if (!negetiveNumberAccepted) {
			// Blank or whitespace-only input counts as invalid, as do unparsable and negative
			// values; zero is allowed.
			String txtDepth = inputStringDepth.trim();

			if (txtDepth.length() > 0) {
				try {
					intDepth = (new Integer(txtDepth)).intValue();
					if (intDepth < 0)
						isEntryInvalid = true;
				} catch (Exception e) {
					isEntryInvalid = true;
				}
			} else
				isEntryInvalid = true;
		}
		if (isEntryInvalid)
			throw new NumberFormatException();
		return intDepth;
	}
}
