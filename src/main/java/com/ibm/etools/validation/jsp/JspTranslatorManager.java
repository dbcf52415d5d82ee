/*
 * Keeps a small most-recently-used cache of JSP translators, one per project, behind a lazily
 * created singleton. getJspTranslator returns the cached translator when its JSP level matches;
 * otherwise it builds a new one and moves it to the front, evicting the last entry once the limit
 * is reached. Java model events, and workspace pre-delete or pre-close events, terminate and drop
 * either the affected project's translator or the whole cache. The workspace listener is added
 * when a translator is first created and removed whenever the cache is cleared. The Java element
 * listener stays registered from construction until finish.
 */
package com.ibm.etools.validation.jsp;

import com.ibm.etools.java.adapters.jdom.JavaModelListener;
import com.ibm.etools.logging.util.AbstractMessageLogger;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;

public class JspTranslatorManager extends JavaModelListener  implements IResourceChangeListener {


	private LinkedList jspTranslators;
	private IWorkspace currentWorkspace = null;

	private static JspTranslatorManager jspTranslatorManager = null;

	/**
	 * Once this many projects are cached, updateCache terminates and drops the least recently used
	 * translator at the tail.
	 */
	private static final int MAXIMUM_NUM_CACHED_OBJECTS = 3;

	/**
	 * The file under the project root whose change, seen in a Java project delta, drops that
	 * project's translator.
	 */
	private static final String classPath = ".classpath";

	private JspTranslatorManager() {
		super();
		jspTranslators = new LinkedList();
		currentWorkspace = null;
		JavaCore.addElementChangedListener(this);
	}

	public void finish() {
		removeAllProjects();
		JavaCore.removeElementChangedListener(this);
	}

	/**
	 * A cached translator of another level is terminated and replaced; level 0 gets
	 * JspTranslatorClassic and any other level gets JspTranslator. If construction fails, the
	 * error is logged and null is returned without touching the cache.
	 */
	public AJspTranslator getJspTranslator(IProject aProject, int level){
		Object result = getTranslator(aProject);
		
		if (result != null && ((AJspTranslator)result).getJSPLevel() != level){
			removeProject(aProject);
			result = null;
		}
		
		if (result == null) {
			if (currentWorkspace == null) {
				currentWorkspace = aProject.getWorkspace();
				currentWorkspace.addResourceChangeListener(this);
			}

			try {
				if (level == 0)
					result = new JspTranslatorClassic(aProject);
				else
					result = new JspTranslator(aProject);
			} catch (Exception e) {
				((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write("Could not create JspTranslator for project: " + aProject.toString());
				((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write(e);
				return null;
			}
		}
		updateCache((AJspTranslator) result);
		return (AJspTranslator) result;
	}
	public static JspTranslatorManager getSingleton() {
		if (jspTranslatorManager == null)
			jspTranslatorManager = new JspTranslatorManager();

		return jspTranslatorManager;
	}

	/**
	 * Projects are matched by their toString text; returns null when none matches.
	 */
	private AJspTranslator getTranslator(IProject aProject) {
		ListIterator l = jspTranslators.listIterator();
		AJspTranslator tempIRuntime = null;
		boolean found = false;
		while (!found && l.hasNext()) {
			tempIRuntime = (AJspTranslator) l.next();
			if (tempIRuntime.getProject().toString().equals(aProject.toString()))
				found = true;
		}
		if (!found)
			tempIRuntime = null;
		return tempIRuntime;
	}
	
	  private boolean isClassPathChange(IJavaElementDelta aDelta) {
      /* A classpath change might not come through the resource, so the
  	   * classpath flags of the JavaElementDelta are checked */      
	    int flags= aDelta.getFlags();
	    // Because && binds tighter than ||, the CHANGED kind is required only for the
	    // added-to-classpath flag; the removed flag or the 0x100 bit counts on its own.
	    if((aDelta.getKind() == IJavaElementDelta.CHANGED && (flags & IJavaElementDelta.F_ADDED_TO_CLASSPATH) != 0) ||
		                                                       (flags & IJavaElementDelta.F_REMOVED_FROM_CLASSPATH) != 0 ||
		                                                       (flags & 0x100)!= 0){ 
		    return true;
	    }
	    else{
	    	return false;
	    }
  }
	/**
	 * Any class file or compilation unit change clears the whole cache.
	 */
	protected void processJavaElementChanged( IClassFile aClassFile, IJavaElementDelta aJavaElementDelta ) {
		removeAllProjects();
	 }
	
	protected void processJavaElementChanged( ICompilationUnit aCompilationUnit, IJavaElementDelta aJavaElementDelta ) {
		removeAllProjects();
	}

	protected void processJavaElementChanged( IPackageFragmentRoot aPackageFragmentRoot, IJavaElementDelta aJavaElementDelta ) {
		// A classpath change on a root affects only its own project; any other root change clears
		// everything.
		if(isClassPathChange(aJavaElementDelta)){
			removeProject(aPackageFragmentRoot.getJavaProject().getProject());
		}else
			removeAllProjects();
	 }
	 
	protected void processJavaElementChanged( IJavaProject aJavaProject, IJavaElementDelta aJavaElementDelta ) {
	// With no affected children, the delta's resources are scanned for this project's .classpath
	// file, and a match drops only this project; children are passed on in every case.
	if (aJavaElementDelta.getAffectedChildren().length == 0) {

		IResourceDelta[] resourceDeltas = aJavaElementDelta.getResourceDeltas();
		IProject project = aJavaProject.getJavaProject().getProject();
		IPath classpathFile = project.getFullPath().append(classPath);
		boolean foundDelta = false;
		for (int i = 0; resourceDeltas != null && i < resourceDeltas.length && !foundDelta; i++) {
			if (resourceDeltas[i].getFullPath().equals(classpathFile)) {
				foundDelta = true;
				removeProject(project);
			}
		}
	  }

	  processChildren( aJavaProject, aJavaElementDelta );
	}

	public void removeAllProjects() {
		try {
			ListIterator l = jspTranslators.listIterator();
			while (l.hasNext()) {
				AJspTranslator existingRuntime = (AJspTranslator) l.next();
				try {
					existingRuntime.terminateRegistry();
				} catch (Exception e) {
					((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write("Problem terminating registry for project: " + existingRuntime.getProject().toString());
					((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write(e);
				}
				// Removal follows the inner try, so an entry leaves the list even when terminating
				// it throws.
				l.remove();
			}
		} catch (Exception e) {
			((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write(e.getMessage());
			((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write(e);
		}
		// Clearing currentWorkspace lets getJspTranslator register the listener again on the next
		// creation.
		if (currentWorkspace != null) {
			currentWorkspace.removeResourceChangeListener(this);
			currentWorkspace = null;
		}
	}
	public void removeProject(IProject aProject) {

		AJspTranslator existingRuntime = getTranslator(aProject);
		if (existingRuntime != null) {
			try {
				// The entry is removed only after terminateRegistry returns; if that call throws,
				// the translator stays cached.
				existingRuntime.terminateRegistry();
				jspTranslators.remove(existingRuntime);
			} catch (Exception e) {
				((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write("Problem terminating registry for project: " + existingRuntime.getProject().toString());
				((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write(e);
			}

		}
	}
	public void resourceChanged(IResourceChangeEvent event) {
		// Only pre-delete and pre-close events act, and their resource is cast to a project.
		if (event.getType() == IResourceChangeEvent.PRE_DELETE || event.getType() == IResourceChangeEvent.PRE_CLOSE) {
			removeProject((IProject) event.getResource());
		}
	}

	private void updateCache(AJspTranslator existingRuntime) {
		ListIterator l = jspTranslators.listIterator();
		AJspTranslator tempIRuntime = null;
		boolean found = false;
		while (!found && l.hasNext()) {
			tempIRuntime = (AJspTranslator) l.next();
			if (tempIRuntime.getProject().toString().equals(existingRuntime.getProject().toString()))
				found = true;
		}
		// E.g. with [A, B, C] cached, adding D terminates C and gives [D, A, B]; asking for B
		// again then gives [B, D, A].
		if (!found) {
			if (jspTranslators.size() >= MAXIMUM_NUM_CACHED_OBJECTS) {
				try {
					AJspTranslator oldRuntime = (AJspTranslator) jspTranslators.getLast();
					// If terminating the evicted entry throws, it stays in the list and the new
					// translator is still added at the front.
					try {
						oldRuntime.terminateRegistry();
						jspTranslators.removeLast();
					} catch (Exception e) {
						((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write("Problem terminating registry for project: " + existingRuntime.getProject().toString());
						((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write(e);
					}

				} catch (NoSuchElementException e) {
					// nothing to evict
				}
			}
			jspTranslators.addFirst(existingRuntime);
		} else if (jspTranslators.indexOf(tempIRuntime) != 0) {
			jspTranslators.remove(tempIRuntime);
			jspTranslators.addFirst(tempIRuntime);
		}

	}
}
