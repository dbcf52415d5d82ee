package com.ibm.iwt.publish.api;

/**
 * Represents a plugin configuration element for Publish Plugins contributions.
 */
public class PublishEnginePlugin implements IPublishEnginePlugin {
	private String fClassName;
	private String fId;
	private String fName;
	private String fDescription;
	private String fVersion;
	private String fVendorName;

	private ClassLoader fClassLoader;

	private IPublishEngine fPublishEngine = null;

	/**
	 * Constructor for PublishEnginePlugin.
	 */
	public PublishEnginePlugin(String id) {
		super();
		fId = id;
		initialize();
	}
	/**
	 * Constructor for PublishEnginePlugin.
	 */
	public PublishEnginePlugin() {
		super();
		initialize();
	}

	/**
	 * @see IPublishEnginePlugin#getClassName()
	 */
	public String getClassName() {
		return fClassName;
	}

	/**
	 * @see IPublishEnginePlugin#getDescription()
	 */
	public String getDescription() {
		return fDescription;
	}

	/**
	 * @see IPublishEnginePlugin#getId()
	 */
	public String getId() {
		return fId;
	}

	/**
	 * @see IPublishEnginePlugin#getName()
	 */
	public String getName() {
		return fName;
	}
	/**
	 * Returns the publish engine, loading it on first use.
	 */
	public IPublishEngine getPublishEngine() {
		// Loading happens lazily, and repeats on every call while loading keeps failing.
		if (fPublishEngine == null) {
			loadPublishEngine();
		}
		return fPublishEngine;
	}

	/**
	 * @see IPublishEnginePlugin#getVendorName()
	 */
	public String getVendorName() {
		return fVendorName;
	}
	/**
	 * @see IPublishEnginePlugin#getVersion()
	 */
	public String getVersion() {
		return fVersion;
	}

	private void initialize() {
		// The class loader is recorded at construction.
		fClassLoader = getClass().getClassLoader();
	}
	/**
	 * Instantiates the publish engine associated with the plugin and
	 * initializes it with this plugin.
	 */
	public void loadPublishEngine() {

		try {
			// fClassName must be set through setClassName before the first call, since a null name
			// makes forName throw and leaves no engine.
			Class publishEngineClass = Class.forName(fClassName);
			Object publishEngineObject = publishEngineClass.newInstance();

			// An object that does not implement IPublishEngine is ignored, so getPublishEngine
			// then returns null.
			if ((publishEngineObject instanceof IPublishEngine)) {
				fPublishEngine = (IPublishEngine) publishEngineObject;
				fPublishEngine.initialize(this);
			}
		}
		catch (Exception e) {
			// Any failure, including one thrown by the engine's initialize, leaves no engine, so
			// the next getPublishEngine call tries to load again.
			fPublishEngine = null;
		}
	}

	/**
	 * @see IPublishEnginePlugin#setClassName(String)
	 */
	public void setClassName(String string) {
		fClassName = string;
	}

	/**
	 * @see IPublishEnginePlugin#setDescription(String)
	 */
	public void setDescription(String string) {
		fDescription = string;
	}

	/**
	 * @see IPublishEnginePlugin#setId(String)
	 */
	public void setId(String string) {
		fId = string;
	}

	/**
	 * @see IPublishEnginePlugin#setName(String)
	 */
	public void setName(String string) {
		fName = string;
	}

	/**
	 * @see IPublishEnginePlugin#setVendorName(String)
	 */
	public void setVendorName(String string) {
		fVendorName = string;
	}

	/**
	 * @see IPublishEnginePlugin#setVersion(String)
	 */
	public void setVersion(String string) {
		fVersion = string;
	}
}
