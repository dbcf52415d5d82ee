package com.ibm.iwt.colorpalette;

/**
 * Holder of the palette's user defined colours; one instance is shared by all palettes.
 */
class UserDefinedColorManager {

	private static UserDefinedColorManager instance;

	/**
	 * The shared instance is created on the first call and the same one is returned on every later
	 * call.
	 */
	static UserDefinedColorManager getInstance() {
		if (instance == null)
			instance = new UserDefinedColorManager();
		return instance;
	}
}
