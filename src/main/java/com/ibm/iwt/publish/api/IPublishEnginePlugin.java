package com.ibm.iwt.publish.api;

/**
 * Describes a publish engine and provides access to the associated IPublishEngine.
 *
 * @see IPublishEngine
 */
public interface IPublishEnginePlugin
{
    /**
     * @return  the class name for the associated IPublishEngine
     */
    public String getClassName();


    /**
     * @return  the description of the publish engine
     */
    public String getDescription();


    /**
     * @return  the id of the publish engine
     */
    public String getId();


    /**
     * @return  the name of the publish engine
     */
    public String getName();


    /**
     * @return  the associated publish engine
     */
    public IPublishEngine getPublishEngine();


    /**
     * @return  the vendor name of the publish engine
     */
    public String getVendorName();


    /**
     * @return  the version of the publish engine
     */
    public String getVersion();


    /**
     * @see IPublishEngine#initialize(IPublishEnginePlugin)
     */
    public void loadPublishEngine();


    /**
     * @see IPublishEngine
     * @param   className the full name of the class to instantiate as the IPublishEngine
     */
    public void setClassName(String className);


    /**
     * @param   description the full description of the publish engine
     */
    public void setDescription(String description);


    /**
     * @param   id the short hand reference for the publish engine
     */
    public void setId(String id);


    /**
     * @param   name the name of the publish engine
     */
    public void setName(String name);


    /**
     * @param   vendorName the full name of vendor providing the publishing engine
     */
    public void setVendorName(String vendorName);


    /**
     * @param   version the version of the publisher
     */
    public void setVersion(String version);
}
