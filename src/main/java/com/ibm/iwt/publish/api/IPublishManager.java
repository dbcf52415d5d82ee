package com.ibm.iwt.publish.api;

import java.util.Vector;

import org.eclipse.ui.dialogs.IOverwriteQuery;

/**
 * Implementations receive resource selections as untyped Vectors, so callers must pass elements
 * the chosen publish method can handle.
 */
public interface IPublishManager {
	/**
	 * Given a selection of resources, along with publish information, this
	 * method initiates publishing. Status reporting is done through the
	 * given operation. Note that overwriting existing files is
	 * controlled through the overwriteQuery callback. A value of null
	 * indicates that the files will always be overwritten without querying the
	 * user. A non-null callback that answers ALL for every query is
	 * equivalent, but it is less efficient.
	 * 
	 * @param resourceSelection
	 *            java.util.Vector
	 * @param serverInfo
	 *            com.ibm.iwt.publish.api.PublishServerInfo
	 * @param publishMethod
	 *            java.lang.String
	 * @param overwriteQuery
	 *            org.eclipse.ui.dialogs.IOverwriteQuery
	 * @param operation
	 *            com.ibm.iwt.publish.api.PublishBaseOperation
	 * @throws com.ibm.iwt.publish.api.PublishException
	 */
	void publish(Vector resourceSelection, PublishServerInfo serverInfo,
			String publishMethod, IOverwriteQuery overwriteQuery,
			PublishBaseOperation operation) throws PublishException;

	/**
	 * Given publish information from a publishInfo object, initiates 
	 * publishing. Note that overwriting existing files is
	 * controlled through the overwriteQuery callback. A value of null
	 * indicates that the files will always be overwritten without querying the
	 * user. A non-null callback that answers ALL for every query is
	 * equivalent, but it is less efficient.
	 * 
	 * @param publishInfo publishInfo object
	 * @throws com.ibm.iwt.publish.api.PublishException
	 */
	void publish(PublishInfo publishInfo)
					throws PublishException;
	
	/**
	 * This method initializes this publisher. 
	 * 
	 * @param publisherLocation
	 *            java.lang.String
	 * @throws com.ibm.iwt.publish.api.PublishException
	 */
	void initialize(String publisherLocation) throws PublishException;

	/**
	 * This method returns a Vector of PublishMethods objects representing the
	 * publish method plugins. A publish method is a named method that
	 * indicates the means this publisher will use to publish to a server. For
	 * instance, PublisherA may support an FTP and an HTTP incremental publish
	 * method. Each of these publish methods will have a unique API string
	 * associated with them, that is later used as the publishMethod parameter
	 * in an actual publish operation.
	 * 
	 * @return java.util.Vector publishMethods
	 */
	Vector getPublishMethods();	
}
