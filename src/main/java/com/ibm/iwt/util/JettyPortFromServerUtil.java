package com.ibm.iwt.util;

import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.Version;

/**
 * Base for version-specific finders that are loaded reflectively so this class compiles without
 * Jetty; the base answers -1.
 */
public class JettyPortFromServerUtil {

	// Subclasses provide the Jetty version-specific implementation
	protected JettyPortFromServerUtil() {
	}

	private static void setupFinder() {

		String jettyImplClassName = null;
		Object portFinderInstance = null;

		Bundle jettyServerBundle = Platform.getBundle("org.eclipse.jetty.server"); //$NON-NLS-1$
		// No resolved Jetty server bundle leaves the finder null, so callers must handle a null
		// instance.
		if (jettyServerBundle != null &&
				jettyServerBundle.getState() >= Bundle.RESOLVED) {
			// Major 9 picks the Jetty 9 class; every other major falls back to the Jetty 8 class.
			switch(Version.parseVersion((String) jettyServerBundle.getHeaders().get(Constants.BUNDLE_VERSION)).getMajor()) {
			case 9:
				jettyImplClassName = IMPL_CLASS_JETTY9;
				break;
			default:
				jettyImplClassName = IMPL_CLASS_JETTY8;
				break;
			}
		}

		if (jettyImplClassName == null) {
			return;
		}
		java.lang.Class<?> jettyImplClass = null;
		try {
			jettyImplClass = WebToolsPlugin.getDefault().getBundle().loadClass(jettyImplClassName); 
			if (jettyImplClass != null) {
				// try to instantiate the impl class...
				portFinderInstance = jettyImplClass.newInstance();
				if (portFinderInstance instanceof JettyPortFromServerUtil) {
					portFinder = (JettyPortFromServerUtil) portFinderInstance;
				}
			}
		} catch (ClassNotFoundException e) {
			// just bail...
		} catch (IllegalAccessException e) {
			// just bail...
		} catch (InstantiationException e) {
			// Just bail...
		} catch(NoClassDefFoundError ndfe){
			// this one is expected. Just drop out and try the other one.
		}

		// If the preferred class fails to load or link, the other one is tried once; if both fail
		// portFinder stays null.
		if (portFinder == null) {
			// If the impl class we found is not instantiable, then try _another_ impl class.
			// use the fact that there are only two choices to know which one
			String firstChoice = jettyImplClassName;
			String secondChoice = (firstChoice.equals(IMPL_CLASS_JETTY9)) ? IMPL_CLASS_JETTY8 : IMPL_CLASS_JETTY9;

			jettyImplClassName = secondChoice;
			try {
				// process the second choice.
				jettyImplClass = WebToolsPlugin.getDefault().getBundle().loadClass(jettyImplClassName);
				if (jettyImplClass != null) {
					// try to instantiate the impl class...
					portFinderInstance = jettyImplClass.newInstance();
					if (portFinderInstance instanceof JettyPortFromServerUtil) {
						portFinder = (JettyPortFromServerUtil) portFinderInstance;
					}
				}
			} catch (ClassNotFoundException e) {
				// just bail...
			} catch (IllegalAccessException e) {
				// just bail...
			} catch (InstantiationException e) {
				// Just bail...
			} catch(NoClassDefFoundError ndfe){
				// Just bail...
			}
		}
	}


	/**
	 * Gets the port number being used by a Jetty server
	 * @param server the Jetty server object
	 * @return The port number for the server, or -1 if it could not be determined.
	 */

	public int getPort(Object server) {
		// Fallback when no version-specific subclass overrides this.
		return -1;
	}


	private static JettyPortFromServerUtil portFinder;
	private static final String IMPL_CLASS_JETTY9 = "com.ibm.iwt.util.Jetty9PortFromServerImpl"; //$NON-NLS-1$
	private static final String IMPL_CLASS_JETTY8 = "com.ibm.iwt.util.Jetty8PortFromServerImpl"; //$NON-NLS-1$

	/**
	 * Synchronized so setup runs at most once at a time; a failed setup is retried on every later
	 * call.
	 */
	public static synchronized JettyPortFromServerUtil getInstance() {

		if (portFinder == null) {

			setupFinder();
		}

		return portFinder;
	}

}
