package com.ibm.iwt.crawler.http;

import com.ibm.iwt.crawler.common.Connection;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** 
 * Connection used to translate the name of
 * a host into a network address that can be used when
 * connecting to that host.<BR>
 * The usage is fairly simple: Suppose you need the network
 * address of www.ibm.com. To obtain that
 * information all you have to do is create a ResolverConnection
 * object with "www.ibm.com" as the parameter and then call
 * the {@link ResolverConnection#perform() perform} method. When that finishes
 * you have two options:
 * <OL>
 * 	<LI> If your code is running asynchronously, invoke the
 * 	{@link ResolverConnection#getState() getState} method of the connection
 * 	object so you know what went down...</LI>
 * 	<LI> If your code is not running asynchronously you'll
 * 	have t check the {@link ResolverConnection#getAddress() getAddress} method to know whether
 * 	the process succeeded or not.</LI>
 * </OL>
 * <BR>
 * Therefore, if combining the two situations that might occur, one of
 * the following two scenarios will be the outcome of the {@link ResolverConnection#perform() perform}:
 * <OL>
 * 	<LI> If the resolution was successful the getState will
 * 	return {@link ResolverConnection#RESOLVE_SUCCEDED RESOLVE_SUCCEDED} and the getAddress will return the resolved address</LI>
 * 	<LI> If the resolution has failed getState will return
 * 	{@link ResolverConnection#RESOLVE_FAILED RESOLVE_FAILED} and getAddress will return null.</LI>
 * </OL>
 */
public class ResolverConnection extends Connection{
	private String hostname;
	private InetAddress address=null;
	
	public static final int RESOLVE_FAILED = 4;
	public static final int RESOLVE_SUCCEDED = 5;
	/**
	 * The base equals the highest state defined here, RESOLVE_SUCCEDED.
	 */
	public static final int RESOLVER_STATE_BASE = 5;
	
	
	/**
	 * Constructor nothing fancy.
	 * <BR>
	 * This is the most basic constructor, just receives
	 * the name of the host we want to figure the IP
	 * for and stores it in a local variable.
	 */	
	public ResolverConnection(String hostname){
		this.hostname=hostname;
	}
	
	
	/**
	 * accessor method.
	 * <BR>
	 * obtains the internal address object changed by the perform method.
	 */
	public InetAddress getAddress(){
			return address;
	}
	
	/** 
	 * Resolves the host name into its network address.
	 * <BR>
	 * The outcome is reported through the state of the connection:
	 * {@link ResolverConnection#RESOLVE_SUCCEDED RESOLVE_SUCCEDED} if the
	 * host was resolved, {@link ResolverConnection#RESOLVE_FAILED RESOLVE_FAILED}
	 * if the host name is unknown. The call to InetAddress.getByName is synchronous.
	 */
	public void perform(){
		try {
			// This call blocks until the lookup ends. On failure, address stays as it was, which
			// is null unless an earlier perform succeeded.
			address=InetAddress.getByName(hostname);
		} catch (UnknownHostException e) {
			// Only UnknownHostException is caught. Any other runtime exception leaves the state
			// unchanged.
			setState(RESOLVE_FAILED);
		return;
		}
			setState(RESOLVE_SUCCEDED);
	}
}
