package com.ibm.iwt.util;

import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.Version;

/**
 * Base for version-specific Jetty helpers loaded reflectively; the base returns an empty mime
 * type.
 */
public class JettyUtil {

	// Subclasses provide the Jetty version-specific implementation
	protected JettyUtil() {
	}

	private static void setupUtil() {

		String jettyImplClassName = null;
		Object portFinderInstance = null;

		Bundle jettyServerBundle = Platform.getBundle("org.eclipse.jetty.server"); //$NON-NLS-1$
		// Without a resolved Jetty server bundle util stays null and getInstance returns null.
		if (jettyServerBundle != null &&
				jettyServerBundle.getState() >= Bundle.RESOLVED) {
			// Major 9 selects the Jetty 9 class; any other version selects Jetty 8.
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
				if (portFinderInstance instanceof JettyUtil) {
					util = (JettyUtil) portFinderInstance;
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

		// The first choice may fail with NoClassDefFoundError against the installed Jetty, so the
		// other implementation is tried once.
		if (util == null) {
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
					if (portFinderInstance instanceof JettyUtil) {
						util = (JettyUtil) portFinderInstance;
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
	 * Looks up the mime type for a file extension.
	 * @param context the Jetty object used for the lookup
	 * @param extension the file extension
	 * @return the mime type; the base implementation returns an empty string.
	 */

	public String getMimeByExtension(Object context, String extension) {
		return new String();
	}

	private static JettyUtil util;
	private static final String IMPL_CLASS_JETTY9 = "com.ibm.iwt.util.Jetty9UtilImpl"; //$NON-NLS-1$
	private static final String IMPL_CLASS_JETTY8 = "com.ibm.iwt.util.Jetty8UtilImpl"; //$NON-NLS-1$

	/**
	 * Synchronized lazy setup; while util is null each call repeats the lookup.
	 */
	public static synchronized JettyUtil getInstance() {

		if (util == null) {

			setupUtil();
		}

		return util;
	}

}
