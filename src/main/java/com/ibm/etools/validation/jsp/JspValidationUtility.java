/*
 * Builds class path strings and arrays for validating JSPs: a WebSphere runtime class path chosen
 * per project by JSP level, and a project's own Java build class path resolved through its
 * referenced projects. The WebSphere paths are computed from a runtime location found by
 * WASRuntimeLocator and cached in static fields once found, both as a separator-joined string and
 * as an array. A project's V4 or V5 choice is cached by project name in projectClasspaths. Project
 * class paths are computed fresh on each call by walking the resolved JDT class path entries
 * recursively.
 */
package com.ibm.etools.validation.jsp;

import com.ibm.etools.logging.util.AbstractMessageLogger;
import com.ibm.etools.websphere.runtime.locator.WASRuntimeLocator;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.IJ2EEWebNature;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IPluginRegistry;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Utilities used by JSP Validator
 */

public class JspValidationUtility {

	  //Hashtable mapping a project name to the classpath kind it uses.
	private static Hashtable projectClasspaths = new Hashtable();
	
	/**
	 * Kind codes stored in projectClasspaths, boxed as V4_ID and V5_ID.
	 */
	private static final int V4_CLASSPATH = 0;
	private static final int V5_CLASSPATH = 1;
	private static final Integer V4_ID = new Integer(V4_CLASSPATH);
	private static final Integer V5_ID = new Integer(V5_CLASSPATH);
	/**
	 * Joined class path strings; each is null until computed and stays null while no runtime
	 * location is found, so each call retries.
	 */
	private static String additionalClassPathV4 ;
	private static String additionalClassPathV5 ;
	// also keep an array of jar names with fully qualified path reference.
	private static String [] additionalClassPathArrayV4;
	private static String [] additionalClassPathArrayV5;
	// WebSphere locations that the above additional Class Paths
	// are configured off.
	private static IPath webSphereRuntimePathV5;
	private static IPath webSphereRuntimePathV4;
	
	/**
	 * Model values for the int overloads; any value other than JSP1_2 selects the V4 path.
	 */
	public static final int JSP1_1 = 0;
	public static final int JSP1_2 = 1;
	
	//The fully qualified jar used for identifying a v4 and v5 configuration
    //of the plug-in
	private static String v4IdentifierJar = null;	
	private static String v5IdentifierJar = null;	
	
	/**
	 * Returns the v4 or v5 WAS class path used by the given project
	 */
	public static String getAdditionalClasspath(IProject project) throws Exception {
		// Remember which classpath kind the project uses so the nature is only
		// looked up until the project is marked dirty.
		String projectName = project.getName();
		String classpath;
		// On a cache miss the project's web nature decides: a J2EE nature reporting JSP 1.2 gets
		// the V5 path, and anything else gets V4. The cast is reached only when isJ2EE is true.
		// The chosen kind is stored under the project name, so later calls skip the nature lookup.
		Integer id = (Integer) projectClasspaths.get(projectName);
		if (id == null) {
			IBaseWebNature nature = WebNatureRuntimeUtilities.getRuntime(project);
			if ( nature.isJ2EE() && ((IJ2EEWebNature)nature).isJSP1_2()) {
				classpath = getClassPathV5();
				projectClasspaths.put(projectName,V5_ID);
			} else {
				classpath = getClassPathV4();
				projectClasspaths.put(projectName,V4_ID);
			}
		} else {
			if (id.intValue() == V5_CLASSPATH ) {
				classpath = getClassPathV5();
			} else {
				classpath = getClassPathV4();
			}
		}
		
		return classpath;
	}
	
	/**
	 * Returns relevant class path for JSP version passed in.
	 */
	public static String getAdditionalClasspath( int model ) {
		String classpath;
		if ( model == JSP1_2) {
			classpath = getClassPathV5();
		} else {
			classpath = getClassPathV4();
		}
		
		return classpath;
	}
	
	/**
	 * Returns the v4 or v5 WAS class path used by the given project
	 * as an array of strings
	 */
	public static String [] getAdditionalClasspathAsArray(IProject project) throws Exception{
		// Remember which classpath kind the project uses so the nature is only
		// looked up until the project is marked dirty.
		String projectName = project.getName();
		String [] array;
		// Uses the same selection and caching as the string version, so both methods share one
		// projectClasspaths entry per project.
		Integer id = (Integer) projectClasspaths.get(projectName);
		if ( id == null ) {
			IBaseWebNature nature = WebNatureRuntimeUtilities.getRuntime(project);
			if ( nature.isJ2EE() && ((IJ2EEWebNature)nature).isJSP1_2()) {
				array = getAdditionalClasspathV5AsArray();
				projectClasspaths.put(projectName,V5_ID);
			} else {
				array = getAdditionalClasspathV4AsArray();
				projectClasspaths.put(projectName,V4_ID);
			}
		} else {
			if(id.intValue() == V5_CLASSPATH) {
				array = getAdditionalClasspathV5AsArray();
			} else {
				array = getAdditionalClasspathV4AsArray();
			}
		}
		
		return array;
	}
	
	/**
	 * Returns relevant class path for JSP version passed in.
	 */
	public static String [] getAdditionalClasspathAsArray(int model){
		String [] array;
		if ( model == JSP1_2 ) {
			array = getAdditionalClasspathV5AsArray();
		} else {
			array = getAdditionalClasspathV4AsArray();
		}
		return array;
	}
	
	private static String getClassPathV4() {
		// Built once. If no V4 runtime is found, only a log message is written, null is returned
		// and the next call tries again.
		if (additionalClassPathV4 == null) {
			String pathSep = System.getProperty("path.separator");
			IPath wasLoc = getWASLocationV4();
			String[] webSphereJars = JspValidationConstants.WEBSPHERE_JARS_11;
			if (wasLoc != null) {		
				String libDir = wasLoc.toFile().getAbsolutePath() + File.separator + "lib";
				int size = webSphereJars.length;
				additionalClassPathArrayV4 = new String[size];
				// Joins the lib-directory jar paths with the platform path separator and fills the
				// array in step. With lib dir /was/lib, jars a.jar and b.jar, and ':' as
				// separator, the string is /was/lib/a.jar:/was/lib/b.jar and the array holds both
				// entries.
				additionalClassPathV4 = libDir + File.separator + webSphereJars[0];
				additionalClassPathArrayV4[0] = libDir + File.separator + webSphereJars[0];
				for (int i = 1; i < size; i++) {
					additionalClassPathV4 += pathSep + libDir + File.separator + webSphereJars[i];
					additionalClassPathArrayV4[i] = libDir + File.separator + webSphereJars[i] ;					
				}
			} else {
				((AbstractMessageLogger)WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).
				  write(ResourceHandler.getString("Cannot_find__'com.ibm.etoo_INFO_"));			
			}
		}
		
		return additionalClassPathV4;
	}
	
	/**
	 * Returns class path for v5 WAS
	 */
	private static String getClassPathV5() {
		if (additionalClassPathV5 == null) {
			String pathSep = System.getProperty("path.separator");
			IPath wasLoc = getWASLocationV5();
			String [] webSphereJars = JspValidationConstants.WEBSPHERE_JARS_12;
			String [] jreToolJars = JspValidationConstants.WEBSPHERE_TOOL_JARS;
			int jreToolCount = jreToolJars.length;
			if (wasLoc != null) {		
				String libDir = wasLoc.toFile().getAbsolutePath() + File.separator + "lib";
				int size = webSphereJars.length;
				// The array holds the WebSphere lib jars first, then the tool jars from the
				// runtime's java/lib directory starting at index size.
				additionalClassPathArrayV5 = new String[size+jreToolCount];
				additionalClassPathV5 = libDir + File.separator + webSphereJars[0];
				additionalClassPathArrayV5[0] = libDir + File.separator + webSphereJars[0];
				for (int i = 1; i < size; i++) {
					additionalClassPathV5 += pathSep + libDir + File.separator + webSphereJars[i];
					additionalClassPathArrayV5[i] = libDir + File.separator + webSphereJars[i] ;					
				}

				//  Add some non-standard items from the JRE to this entry
				String jreToolLib =
					wasLoc.toFile().getAbsolutePath() +
						File.separator +
						"java" +
						File.separator +
						"lib";
						
				// Tool jars are appended after the lib jars, so the string and the array keep the
				// same order.
				for (int i = 0; i < jreToolCount; i++) {
					additionalClassPathV5 += pathSep + jreToolLib + File.separator + jreToolJars[i];
					additionalClassPathArrayV5[size+i] = jreToolLib + File.separator + jreToolJars[i] ;					
				}		
					
			} else {
				((AbstractMessageLogger)WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).
				  write(ResourceHandler.getString("Cannot_find__'com.ibm.etoo_INFO_"));			
			}
		}
		
		return additionalClassPathV5;
	}
	
	/**
	 * Returns the v5 WAS location
	 */
	private static IPath getWASLocationV5() {
		// Caches the located runtime path; a null result is not cached, so each call asks the
		// locator again.
		if (webSphereRuntimePathV5 == null) {
			webSphereRuntimePathV5 = 
				WASRuntimeLocator.getCompatibleRuntimeLocation((byte) 2);
		
		}
		return webSphereRuntimePathV5;
	}
	
	/**
	 * Returns the v4 WAS location
	 */
	private static IPath getWASLocationV4() {
		// Same caching as the V5 lookup; a null location is looked up again on the next call.
		if (webSphereRuntimePathV4 == null) {
			webSphereRuntimePathV4 = 
				WASRuntimeLocator.getCompatibleRuntimeLocation((byte) 7);		
		}
		return webSphereRuntimePathV4;
	}

	private static String [] getAdditionalClasspathV4AsArray() {
		// The array is filled as a side effect of building the string, so building the string on
		// demand populates it. It stays null when no runtime is found.
		if (additionalClassPathArrayV4 == null)
		  getClassPathV4();
		
		return additionalClassPathArrayV4;
	}
	
	private static String [] getAdditionalClasspathV5AsArray() {
		if (additionalClassPathArrayV5 == null)
		  getClassPathV5();
		
		return additionalClassPathArrayV5;
	}
	
	/**
	 * Forget the classpath kind recorded for the project.
	 * 
	 * @param project
	 */
	public static void setClassPathDirty (IProject project ) {
		projectClasspaths.put(project.getName(), null);
	}	
	
	/**
	 * @return the file location of the given plugin id
	 */
	public static IPath getPluginLocation(String pluginID) {
		// Converts the plugin's install URL to a local file path. Returns null when the plugin is
		// not registered or the URL cannot be resolved to a local one.
		IPluginRegistry registry = Platform.getPluginRegistry();
		IPluginDescriptor descriptor = registry.getPluginDescriptor(pluginID);
		if (descriptor != null) {
			try {
				IPath metaDataLocation = new Path(descriptor.getInstallURL().toExternalForm()).removeTrailingSeparator();
				URL localURL = Platform.asLocalURL(new URL(metaDataLocation.toString()));
				String installLocation = localURL.getFile();
				IPath pluginLocation = new Path(installLocation);
				return pluginLocation;
			} catch (IOException ioe) {
				//Fail, fall-through
			}
		}
		return null;
	}
	
	/**
	 * Returns the full qualified name for a websphere v4 
	 * identifier jar.
	 */
	public static String getIdentifierJarV4() {
		// Cached on first success; stays null while no V4 runtime is found.
		if (v4IdentifierJar == null) {
			IPath wasLoc = getWASLocationV4();
			if (wasLoc != null) {
				v4IdentifierJar = wasLoc.toFile().getAbsolutePath() + File.separator +
								  "lib" + File.separator + "websphere.jar";
			}
		}
		return v4IdentifierJar;
	}

	/**
	 * Returns the full qualified name for a websphere v5 
	 * identifier jar.
	 */
	public static String getIdentifierJarV5() {
		if (v5IdentifierJar == null) {
			IPath wasLoc = getWASLocationV5();
			if (wasLoc != null) {
				v5IdentifierJar = wasLoc.toFile().getAbsolutePath() + File.separator +
								  "lib" + File.separator + "runtime.jar";
			}
		}
		return v5IdentifierJar;
	}
	
    private static String[] getClassPathStrings(List paths, IJavaProject javaProject, IClasspathEntry entry) throws CoreException {
        // Maps one class path entry to file-system paths. A project entry is expanded recursively
        // through getResolvedClassPath with the shared visited list, a library entry becomes one
        // absolute path, and every other kind yields nothing.
        if (entry.getEntryKind() == IClasspathEntry.CPE_PROJECT) {
            IPath path = entry.getPath();
			IJavaProject referencedProject =
				(IJavaProject) JavaCore.create((IResource) ((IContainer) ((IResource) javaProject.getProject()).getWorkspace().getRoot()).findMember(path));
			if (referencedProject != null) {
				return getResolvedClassPath(paths, referencedProject);
			}
            return new String[0];
        } 
        else if (entry.getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
           return new String[] {makeAbsolute(((IResource) javaProject.getProject()).getWorkspace(), entry.getPath())};
        } 
        else {
            // Do nothing with other types of entries.
            return new String[0];
        }
    }
	
    protected static String[] getResolvedClassPath(List paths, IJavaProject javaProject) throws CoreException {
        // paths records the projects already visited, so cycles and repeated references return an
        // empty array instead of recursing forever.
        if (paths.contains(javaProject))
            return new String[0];

        paths.add(javaProject);
        IWorkspace workspace = ((IResource) javaProject.getProject()).getWorkspace();
        if (javaProject != null) {
            ArrayList allEntries = new ArrayList();
            IPath outputPath = javaProject.getOutputLocation();
            IResource outputDirectory = ((IContainer) workspace.getRoot()).findMember(outputPath);
            // Without an existing output folder, the project contributes no entries at all,
            // including its libraries and referenced projects.
            if (outputDirectory == null)
                return new String[0];
            // The project's own output folder comes first, followed by entries in class path
            // order; a duplicate keeps its first position.
            allEntries.add(outputDirectory.getLocation().toOSString());
            IClasspathEntry[] entries = javaProject.getResolvedClasspath(true);
            for (int i = 0; i < entries.length; i++) {
                String[] strings = getClassPathStrings(paths, javaProject, entries[i]);
                for (int j = 0; j < strings.length; j++) {
                    if (!allEntries.contains(strings[j]))
                        allEntries.add(strings[j]);
                }
            }
            String[] fullEntries = new String[allEntries.size()];
            allEntries.toArray(fullEntries);
            return fullEntries;
        } else {
            return new String[0];
        }
    }
    
	protected static String makeAbsolute(IWorkspace workspace, IPath outputPath) {
		// A workspace path that exists in the workspace resolves to its file-system location;
		// anything else, such as an external jar, is returned as the path itself.
		IResource outputDirectory = ((IContainer) workspace.getRoot()).findMember(outputPath);
		if (outputDirectory != null) {
			return outputDirectory.getLocation().toOSString();
		}
		return outputPath.toOSString();
	}

    public static String getProjectClasspath(IProject project) throws Exception {
        String additionalClasspath = "";
        String pathSep = System.getProperty("path.separator");
        IJavaProject JavaProject = JavaCore.create(project);
        if (JavaProject != null) {
            StringBuffer buffer = new StringBuffer();
            // Starts a fresh visited list on each call, so nothing is cached between calls.
            ArrayList paths = new ArrayList(10);
            String[] strings = getResolvedClassPath(paths, JavaProject);
            int i;
            // Joins with the path separator and no trailing one. For a, b, c the loop appends a
            // and b, each followed by the separator, and leaves i at 2 for c. An empty array
            // leaves the result as the empty string.
            for (i = 0; i < strings.length-1; i ++) {
                buffer = buffer.append(strings[i] + pathSep);
            }
            if (strings.length > 0) {
                buffer = buffer.append(strings[i]);
            }
            additionalClasspath += buffer.toString();
            return additionalClasspath;
        }
        return additionalClasspath;
    }	
}
