package com.ibm.iwt.crawler.http;

/**
 * Exception reporting that the retrieval of a document failed.
 * <BR>
 * It has the single objective to report deep down communication
 * problems back to the thread that requested the retrieval.
 */
public class RetrieverFailureException extends Exception {

	/**
	 * The no-argument form gives no detail message, so getMessage returns null.
	 */
	public RetrieverFailureException(){
		super();
	}
	
	public RetrieverFailureException(String errorMessage){
		super(errorMessage);
	}

}
