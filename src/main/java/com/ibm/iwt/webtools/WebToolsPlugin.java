package com.ibm.iwt.webtools;

import com.ibm.etools.ftp.FTPPlugin;
import com.ibm.etools.j2ee.common.presentation.CommonEditorPlugin;
import com.ibm.etools.j2ee.plugin.J2EEPlugin;
import com.ibm.etools.logging.util.AbstractMessageLogger;
import com.ibm.etools.webtools.filetransfer.wizards.FileTransferWizardsPlugin;
import com.ibm.etools.logging.util.AbstractMessageLoggerFactory;
import com.ibm.etools.logging.util.IPluginHelper;
import com.ibm.etools.logging.util.MsgLogger;
import com.ibm.etools.logging.util.PluginHelperImpl;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.ui.IWebToolingUIConstants;
import com.ibm.iwt.ftpexport.FtpExportManager;
import com.ibm.iwt.publish.PublishManager;
import com.ibm.iwt.publish.api.IPublishManager;
import com.ibm.iwt.ui.filespreferences.FilesPreferenceUtil;
import com.ibm.iwt.ui.filespreferences.IFilesPreferences;
import com.ibm.iwt.ui.preferences.IFileExtensionRegistry;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

import org.eclipse.core.internal.boot.PlatformURLConnection;
import org.eclipse.core.internal.runtime.CompatibilityHelper;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.util.Assert;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.WorkbenchImages;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class WebToolsPlugin
    extends AbstractUIPlugin implements IPluginHelper  {
  private static final String DEBUG_LEVEL = "DebugLevel";
  private static final String CONSOLE_TRACE = "ConsoleTrace";
  private static final String LOG_TO_FILE = "LogToFile";
  public static final String IBMWEBAS_JAR = "\\jars\\ibmwebas.jar";
  public static final String WEBTLSRN_JAR = "/jars/webtlsrn.jar";
  public static final String WEB_TOOLS_PLUGIN_ID = "com.ibm.etools.webtools";
 
  private static WebToolsPlugin fWebToolsPlugin;
  private IPublishManager fPublishManager = null;
  private IPublishManager fExportManager = null;

  static boolean TRACING = false;

  // characters that are not allowed in XML names checked by validateXML
  public final static char[] invalidXMLChars = {':', ';', '*', '+', '?', '"', '\'', '<', '>', '|', '%', '!', '\'', '(', ')', '[', ']', '{', '}', '&', '@'};

  private static MsgLogger fMsgLogger;
/**
 * WebToolsPlugin constructor comment.
 * @param descriptor org.eclipse.core.runtime.IPluginDescriptor
 */
public WebToolsPlugin(org.eclipse.core.runtime.IPluginDescriptor descriptor) {
	super(descriptor);
	
 	fWebToolsPlugin = this;
 	
     // The logger must exist before the build-level writes below, and fWebToolsPlugin is set first
     // because getMsgLogger and the logging helpers reach the plugin through the static accessor.
     fMsgLogger =  this.getMsgLogger();
 	((AbstractMessageLogger) fMsgLogger).write(1, new BuildInfo());
 	((AbstractMessageLogger) fMsgLogger).write(1, BuildInfo.getWSABuildLevel());
 	
 	// Reading the store here forces initializeDefaultPreferences to run during construction, so
 	// the file preference defaults are set before any getter reads them.
 	getPreferenceStore();
  }

public static void displayError(Shell shellIn, String errorIn) {
	MessageDialog.openError(shellIn, ResourceHandler.getString("Error_UI_"), errorIn);
}



    /**
     * Returns the plugin default instance.
     */
    public static WebToolsPlugin getDefault() {
        return fWebToolsPlugin ;
    }

/**
 * Project Publishing Manager
 * @see com.ibm.iwt.publish.IPublishManagerProvider#getExportManager()
 */
public IPublishManager getExportManager() {
	if (fExportManager == null) {
		fExportManager = new FtpExportManager();
		// getInstallLocation can return null on an IOException, which makes this line throw before
		// initialize is attempted.
		String pluginDir = getInstallLocation().toString();
		// A failed initialize is swallowed, so the half-initialized manager is still cached and
		// returned; later calls never retry initialization.
		try {
			fExportManager.initialize(pluginDir);
		} catch (Exception e) {
		}		
	}
	return fExportManager;
}
  
public Image getImage(String key) {
	ImageRegistry registry = getImageRegistry();
	Image image = registry.get(key);
	// On a cache miss the descriptor is registered under the same key, so the icon file is looked
	// up as icons/<key>.gif once and then reused from the registry.
	if (image == null) {
		registry.put(key, getImageDescriptor(key));
		image = registry.get(key);
	}
	return image;
}  
  
  
  public ImageDescriptor getImageDescriptor(String key) {
  	ImageDescriptor imageDesc = null;
  	try {
  		IPluginDescriptor pluginDesc = getDescriptor();
  		URL installURL = pluginDesc.getInstallURL();
  		// The key is joined as icons/<key>.gif relative to the install URL, for example key
  		// "folder" resolves to icons/folder.gif.
  		URL iconURL = new URL(installURL, "icons/" + key + ".gif");
  		imageDesc = ImageDescriptor.createFromURL(iconURL);
  	} catch (MalformedURLException e) {
  		((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write(e);
  	}
  	return imageDesc;
  }  

	public org.eclipse.jface.resource.ImageDescriptor getImgWizardBanner() {
  		IPluginDescriptor pluginDesc = WebToolsPlugin.getWebToolsPlugin().getDescriptor();
  		return imageDescriptorFromPlugin(pluginDesc.getUniqueIdentifier(), "icons/full/wizban/newwprj_wiz.gif"); //$NON-NLS-1$
	}

  /**
   * This method returns the plugin's installation location
   */
  public static IPath getInstallLocation() {
	URL url = getInstallURL();
	try {
	  // The install URL of a 3.x bundle is resolved to the local file system by FileLocator.
	  URL localURL = FileLocator.toFileURL(url);
	  String path = localURL.getFile();
	  return new Path(path);
	} catch (IOException e) {
		((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write(
		ResourceHandler.getString("28concat_ERROR_", new Object[] {url, e}));
	  return null;
	}
  }
  /**
   * This method returns the plugin's url.
   */
  public static URL getInstallURL() {
	// Depends on getDefault, so this fails until the constructor has run and set the static
	// instance.
	return getDefault().getDescriptor().getInstallURL();
  }

  /**
   * Retrieve the output logger for text messages.
   * @return MsgLogger - this plug-in's default message logger.
   */
  public MsgLogger getMsgLogger() {
	// Created lazily so callers that run before the constructor's own lookup still get a logger;
	// once set, the same instance is returned.
	if (fMsgLogger == null) {
		AbstractMessageLoggerFactory factory = MsgLogger.getFactory();
		new PluginHelperImpl();
		fMsgLogger =
		  ((MsgLogger) factory.getLogger(
			PluginHelperImpl.getMsgLoggerName(this),
			this));
	}
	return fMsgLogger;
  }

  /**
   * Returns the message logger configuration of this plug-in.
   * @return Hashtable
   */
  public Hashtable getMsgLoggerConfig() {
	return getMsgLoggerConfig(this);
  }

  /**
   * Returns the message logger configuration of the given plug-in.
   * @return java.util.Hashtable
   * @param oPlugin the plug-in whose configuration is returned
   */
  public Hashtable getMsgLoggerConfig(Plugin oPlugin) {
	  PluginHelperImpl implPlugHelper = new PluginHelperImpl();
	  return implPlugHelper.getMsgLoggerConfig(oPlugin);
  }

  /**
   * Return boolean value of "automodify" preference
   * @return boolean
   */
  public boolean getPreferenceAutoModifyLink() {
	  // Reads the store directly instead of going through FilesPreferenceUtil, like the
	  // modify-prompt preference.
	  return getPreferenceStore().getBoolean("com.ibm.etools.webtools.automodify");
 }

  /**
   * Returns the check document type preference.
   * @return  The default check document type value.
   */
  public boolean getPreferenceCheckDocType() {
	  return FilesPreferenceUtil.getCheckDocType();
 }

  /**
   * Returns the default suffix preference.
   * @return   The default suffix value.
   */
  public String getPreferenceDefaultSuffix() {
	  return FilesPreferenceUtil.getDefaultSuffix();
 }

  /**
   * Returns the default end-of-line code preference.
   * @return   The default end-of-line code value.
   */
  public String getPreferenceEndOfLineCode() {
	  return FilesPreferenceUtil.getEndOfLineCode();
 }

  /**
   * Returns the generator content type preference.
   * @return   The default generator content type value.
   */
  public boolean getPreferenceGeneratorContentType() {
	 return FilesPreferenceUtil.getGeneratorContentType();
 }

  /**
   * Returns the generator out preference.
   * @return  value    The default generator out value.
   */
  public boolean getPreferenceGeneratorOut() {
	 return FilesPreferenceUtil.getGeneratorOut();
 }

  /**
   * Returns the default input codeset preference.
   * @return   The default input codeset value.
   */
  public String getPreferenceInputCodeset() {
	  return FilesPreferenceUtil.getInputCodeset();
 }

  /**
   * Return boolean value of "modify link prompt" preference
   * @return boolean
   */
  public boolean getPreferenceModifyLinkPrompt() {
	  return getPreferenceStore().getBoolean("com.ibm.etools.webtools.modifyprompt");
 }

  /**
   * Returns the default output codeset preference.
   * @return The default output codeset value.
   */
  public String getPreferenceOutputCodeset() {
	  return FilesPreferenceUtil.getOutputCodeset();
 }

  /**
   * Returns the default publicID preference.
   * @return   The default public id value.
   */
  public String getPreferencePublicID() {
	  return FilesPreferenceUtil.getPublicID();
 }

  /**
   * Returns the default publicID frame preference.
   * @return   The default public id frame value.
   */
  public String getPreferencePublicIDFrame() {
	  return FilesPreferenceUtil.getPublicIDFrame();
 }

  /**
   * Returns the default systemID preference.
   * @return   The default system id value.
   */
  public String getPreferenceSystemID() {
	  return FilesPreferenceUtil.getSystemID();
 }

  /**
   * Returns the default systemID frame preference.
   * @return   The default system id frame value.
   */
  public String getPreferenceSystemIDFrame() {
	  return FilesPreferenceUtil.getSystemIDFrame();
 }

/**
 * Project Publishing Manager
 * @see com.ibm.iwt.publish.IPublishManagerProvider#getPublishManager()
 */
public IPublishManager getPublishManager() {
	if (fPublishManager == null) {
		fPublishManager = new PublishManager();
		// getInstallLocation returns null when the platform URL cannot be resolved, and toString
		// on it then throws before the try block is reached.
		String pluginDir = getInstallLocation().toString();
		// Initialization failures are discarded here too, and the manager stays cached, so this
		// block runs at most once per plugin instance.
		try {
			fPublishManager.initialize(pluginDir);
		} catch (Exception e) {
		}		
	}
	return fPublishManager;
}
/**
 * Returns the plugin instance.
 */
public static WebToolsPlugin getWebToolsPlugin() {
	return fWebToolsPlugin;
}

public static IWorkspace getWorkspace() {
	return ResourcesPlugin.getWorkspace();
}
/**
 * Initializes the default files preferences.
 */
protected void initializeDefaultPreferences( IPreferenceStore tempPreferenceStore) {
	FilesPreferenceUtil.initializeDefaults();
  }



private IStatus newStatus(int severity, int code, String message) {
	// Message must be non-null and not blank; Assert throws otherwise, so callers may not pass an
	// empty constant.
	Assert.isTrue(message != null);
	Assert.isTrue(message.trim().length() != 0);
	return new Status(severity, getDescriptor().getUniqueIdentifier(), code, message, null);
}


/**
 * Convenience form that always produces an OK-severity status.
 */
private IStatus newStatus(int code, String message) {
	  return newStatus(IStatus.OK, code, message);
}

public static void openDialogForException(Throwable t) {

   IStatus statusErr = null;
   WebToolsPlugin plugin = WebToolsPlugin.getWebToolsPlugin();
   if (t instanceof CoreException) {
     CoreException ce = (CoreException) t;
     statusErr = ce.getStatus();
   }
   else{
     // Exceptions that are not CoreException are wrapped with code -1 and keep the original
     // throwable so the dialog can show its details.
     statusErr =
         new Status(
           IStatus.ERROR,
           plugin.getDescriptor().getUniqueIdentifier(),
           -1,
           ResourceHandler.getString("27concat_ERROR_", new Object[] {t}),
           t);
   }
   // Needs an active workbench window; when none exists, getShell is called on null and throws.
   ErrorDialog.openError(
     plugin.getWorkbench().getActiveWorkbenchWindow().getShell(),
     ResourceHandler.getString("Web_Tooling_Error_UI_"),
     ResourceHandler.getString("An_error_has_occurred_ERROR_"),
     statusErr);
}
/**
 * Helper method to set Variable locations
 */
public static void setClassPathVariables() throws CoreException {
	IPath path = JavaCore.getClasspathVariable("WEBTOOLS_PLUGINDIR");
    IPath webtoolsPath = J2EEPlugin.getPluginLocation(WebToolsPlugin.WEB_TOOLS_PLUGIN_ID);
    // The classpath variable is only rewritten when the location differs, which avoids an update
    // when it already points at the plugin directory.
    if (webtoolsPath != null && !webtoolsPath.equals(path)) {
	      JavaCore.setClasspathVariable("WEBTOOLS_PLUGINDIR", webtoolsPath, null);
    }
	
}
public void setFilesInterface(IFilesPreferences files)
{
	// This replaces the shared files-preference backend used by every FilesPreferenceUtil call in
	// this class.
	FilesPreferenceUtil.fFiles = files;
	
}

  /**
   * Sets the configuration of this plug-in's message logger.
   * @param config java.util.Hashtable
   */
  public void setMsgLoggerConfig(Hashtable config) {
  	((AbstractMessageLogger)getMsgLogger()).setMsgLoggerConfig(config);
  }

/**
 * Sets the check document type preference.
 * @param   value    The default check document type value.
 */
public void setPreferenceCheckDocType(boolean value) {
	 FilesPreferenceUtil.setCheckDocType(value);
 }

/**
 * Sets the default suffix preference.
 * @param   value    The default suffix value.
 */
public void setPreferenceDefaultSuffix(String value) {
	 FilesPreferenceUtil.setDefaultSuffix(value);
 }

/**
 * Sets the default end-of-line code preference.
 * @param   value    The default end-of-line code value.
 */
public void setPreferenceEndOfLineCode(String value) {
	 FilesPreferenceUtil.setEndOfLineCode(value);
 }

/**
 * Sets the generator content type preference.
 * @param   value    The default generator content type value.
 */
public void setPreferenceGeneratorContentType(boolean value) {
	FilesPreferenceUtil.setGeneratorContentType(value);
 }

/**
 * Sets the generator out preference.
 * @param   value    The default generator out value.
 */
public void setPreferenceGeneratorOut(boolean value) {
	 FilesPreferenceUtil.setGeneratorOut(value);
 }

/**
 * Sets the default input codeset preference.
 * @param   value    The default input codeset value.
 */
public void setPreferenceInputCodeset(String value) {
	 FilesPreferenceUtil.setInputCodeset(value);
 }
/**
 * Set boolean value of "modify link prompt" preference
 * @param   value    The modify link prompt value.
 */
public void setPreferenceModifyLinkPrompt(boolean value) {
	// Written straight to this plugin's store; the matching getter reads the same key.
	getPreferenceStore().setValue("com.ibm.etools.webtools.modifyprompt", value);
 }
/**
 * Sets the default output codeset preference.
 * @param   value    The default output codeset value.
 */
public void setPreferenceOutputCodeset(String value) {
	 FilesPreferenceUtil.setOutputCodeset(value);
 }

/**
 * Sets the default publicID preference.
 * @param   value    The default public id value.
 */
public void setPreferencePublicID(String value) {
	 FilesPreferenceUtil.setPublicID(value);
 }

/**
 * Sets the default publicID frame preference.
 * @param   value    The default public id frame value.
 */
public void setPreferencePublicIDFrame(String value) {
	 FilesPreferenceUtil.setPublicIDFrame(value);
 }

/**
 * Sets the default systemID preference.
 * @param   value    The default system id value.
 */
public void setPreferenceSystemID(String value) {
	 FilesPreferenceUtil.setSystemID(value);
 }

/**
 * Sets the default systemID frame preference.
 * @param   value    The default system id frame value.
 */
public void setPreferenceSystemIDFrame(String value) {
	 FilesPreferenceUtil.setSystemIDFrame(value);
 }

public void shutdown() throws CoreException {
 	super.shutdown();
}


public void startup() throws CoreException {

 	super.startup();
    // Runs after the superclass startup so the plugin is active before JavaCore is asked to update
    // WEBTOOLS_PLUGINDIR.
    setClassPathVariables();
    // The file transfer part ships in this bundle: its plug-in object is started here on this
    // bundle (its install location and log are this bundle's), as its callers reach it through
    // getDefault(); this plug-in stays the bundle's plug-in object.
    try {
        new FileTransferWizardsPlugin().start(getBundle().getBundleContext());
    } catch (Exception e) {
        throw new CoreException(new Status(IStatus.ERROR, WEB_TOOLS_PLUGIN_ID, 0, e.toString(), e));
    }
    CompatibilityHelper.setPlugin(getDescriptor(), this);
}
public void write(Throwable e) {
	getLog().log(new Status(IStatus.ERROR, WEB_TOOLS_PLUGIN_ID, 0, e.toString(), e));
}

public void write(Object o) {
	// Logged at ERROR severity even for plain messages, with no exception attached.
	getLog().log(new Status(IStatus.ERROR, WEB_TOOLS_PLUGIN_ID, 0, o.toString(), null));
}

public IStatus validateXML(String xmlString, boolean required) {
      String newValue = xmlString;

	// Both sides are always evaluated because the non-short-circuit & is used; a null xmlString
	// throws here even when required is false.
	if(required & newValue.length() == 0) 
		return newStatus(IStatus.ERROR, 0x4d, IWebToolingUIConstants.EMPTY_VALUE_ERROR);

	// Any whitespace anywhere rejects the name, so "my name" fails while an empty optional value
	// passes straight through to the later checks.
	for(int i = 0; i < newValue.length(); i++) 
		if(Character.isWhitespace(newValue.charAt(i)))
			return newStatus(IStatus.ERROR, 0x4d, IWebToolingUIConstants.INVALID_WHITESPACE_ERROR);
			
	// A name ending in a dot is rejected, for example "index." fails while "index.html" passes
	// this check.
	if (newValue.endsWith("."))
	  return newStatus(IStatus.ERROR, 0x4d, IWebToolingUIConstants.INVALID_DOT_ERROR + newValue);

	// The first listed character found decides the message, so "a:b;c" is reported for ':' even
	// though ';' also occurs.
	for(int i = 0; i < invalidXMLChars.length; i++) 
		if(newValue.indexOf(invalidXMLChars[i]) != -1) 
			return newStatus(IStatus.ERROR, 0x4d, IWebToolingUIConstants.INVALID_CHARACTER_ERROR + String.valueOf(invalidXMLChars[i]));

	// Success still builds a status through newStatus, so OK_STATUS must be a non-blank message or
	// the assertions there fail.
	return newStatus(IStatus.OK, 0, IWebToolingUIConstants.OK_STATUS);
}
  public String getJ2EEVersionPreference(){
	  return CommonEditorPlugin.getPlugin().getJ2EEVersionPreference();
  }
  
  public IFileExtensionRegistry getFileExtensionRegistry(){
	  return FTPPlugin.getDefault().getFileExtensionRegistry();
  }


}
