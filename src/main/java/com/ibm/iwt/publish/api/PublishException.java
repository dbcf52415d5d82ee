package com.ibm.iwt.publish.api;

/**
 * A failed publish or export. The type tells what failed: 0 reading the local resource,
 * 1 no engine for the publish type, 2 connecting or logging in, 3 closing the connection,
 * 4 reading the server's root folder, 5 creating or entering the target folder, 6 creating
 * the folders of a file, 7 sending a file, 8 cancelled or stopped, 9 a file not overwritten.
 */
public class PublishException extends Exception
{
	/**
	 * Stays 0, the code for a local read failure, when a constructor without a type is used.
	 */
	private int fExceptionType;

	public PublishException()
	{
		super();
	}

	public PublishException(String message)
	{
		super(message);
	}

	public PublishException(String message, int exceptionType)
	{
		super(message);
		fExceptionType = exceptionType;
	}

	public int getExceptionType()
	{
		return fExceptionType;
	}
}
