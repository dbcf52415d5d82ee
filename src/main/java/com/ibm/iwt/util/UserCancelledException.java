package com.ibm.iwt.util;

/**
 * This class is thrown when a user has cancelled an operation, usually through the 
 * Ok and Cancel button in a dialog.
 */
public class UserCancelledException extends Exception {

    /**
     * UserCancelledException constructor.
     */
    public UserCancelledException() {
        super();
    }
	
	/**
	 * UserCancelledException constructor.
	 */
	public UserCancelledException(String message) {
		// The message is available later from getMessage().
		super(message);
	}
}
