package com.ibm.iwt.publish.api;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.dialogs.IOverwriteQuery;

/**
 * This interface must be implemented by publish engines to indicate to the publish page 
 * that they enable publishing to custom server types. 
 */
public interface IPublishEngine
{

  /**
   * Return a display name for this publish engine. This string is used to 
   * display the name of this engine in the publish page when the user wants 
   * to select this engine to publish to.
   * @return java.lang.String
   */
  String getName();

  /**
   * Return a PublishServerInfo object that describes information the 
   * publish engine needs in order to perform the publish task. 
   * @return com.ibm.iwt.publish.api.PublishServerInfo
   */
  PublishServerInfo getServerInfo();

  /**
   * Called by publish to initialize the publish server info and relay 
   * the publisher location. An exception may be thrown to indicate that a problem 
   * has occurred.
   * @param plugin com.ibm.iwt.publish.api.IPublishEnginePlugin
   * @throws com.ibm.iwt.publish.api.PublishException
   */
  void initialize(IPublishEnginePlugin plugin)
                  throws PublishException;

  /**
   * Called by publish when publish is called. An exception may be thrown to 
   * indicate that a problem has occurred.
   * @param publishInfo com.ibm.iwt.publish.api.PublishInfo
   * @throws com.ibm.iwt.publish.api.PublishException
   */
  void publish(PublishInfo publishInfo)
               throws PublishException;

  /**
   * Called by publish when a query for overwrite is wanted. 
   * @param overwriteQuery org.eclipse.ui.dialogs.IOverwriteQuery
   */
  void setOverwriteQuery(IOverwriteQuery overwriteQuery);

  /**
   * Called by publish when publish is called. Used by the publisher plugin 
   * to report information related with the progress of a publish operation.
   * @param progressMonitor org.eclipse.core.runtime.IProgressMonitor
   */
  void setProgressMonitor(IProgressMonitor progressMonitor);

  /**
   * Initializes the engine to be ready to publish. 
   * @param serverInfo com.ibm.iwt.publish.api.PublishServerInfo
   * @throws com.ibm.iwt.publish.api.PublishException
   */
  void setup(PublishServerInfo serverInfo)
             throws PublishException;

  /**
   * Shuts down the engine in preparation for website disconnection. 
   * @throws com.ibm.iwt.publish.api.PublishException
   */
  void shutdown()
                throws PublishException;
}
