/*
 * Supplies a JSP validator with workbench data: it builds a JspValidationContext for each JSP
 * file, naming a Java source file under a temporary work directory, and maps translation or
 * compilation results back to workspace files, line numbers and text. The constructor registers
 * four model names, each paired with the same-named help method. helpJspContext handles one file
 * and helpFullBuildContext walks the whole project through traverseResources; both use
 * constructJspContext, which derives a legal Java class name through mangleString and
 * handleReservedWords. The work directory path is cached in TempDir until helpCleanup clears it,
 * and shutdown deletes the generated files unless keepGeneratedFilesOnExit is set.
 */
package com.ibm.etools.validation.jsp.workbenchimpl;

import com.ibm.etools.validation.jsp.JavaCompilationResult;
import com.ibm.etools.validation.jsp.JspTranslationContext;
import com.ibm.etools.validation.jsp.JspTranslationResult;
import com.ibm.etools.validation.jsp.JspTranslatorManager;
import com.ibm.etools.validation.jsp.JspValidationConstants;
import com.ibm.etools.validation.jsp.JspValidationContext;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.IJ2EEWebNature;
import com.ibm.itp.wt.nature.WebEditModel;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.File;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public class JspHelper extends com.ibm.etools.validate.AWorkbenchHelper implements JspValidationConstants {
	protected IBaseWebNature webNature = null;
	protected String TempDir = null;
	protected WebEditModel webEditModel = null;
	protected static String additionalClassPath = null;
	protected boolean keepGeneratedFilesOnExit = false;
	/**
	 * A class name exactly equal to one of these words gets an underscore appended by
	 * handleReservedWords.
	 */
	private static String[] keywords = { "abstract", "boolean", "break", "byte", "case", "catch", "char",
			"class", "const", "continue", "default", "do", "double", "else", "extends", "final", "finally",
			"float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long",
			"native", "new", "package", "private", "protected", "public", "return", "short", "static",
			"super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void",
			"volatile", "while"};
	
public JspHelper() {
	super();
	// stringClass is loaded on first use and kept in the static field; the array lists
	// helpJspContext's single String parameter type.
	registerModel("helpJspContext","helpJspContext", new Class[]{(stringClass == null) ? stringClass = classForName("java.lang.String") : stringClass});
	registerModel("helpFullBuildContext", "helpFullBuildContext", null);
	registerModel("helpCleanup", "helpCleanup", null);
	registerModel("helpGetProject", "helpGetProject", null);
}
/**
 * Clearing TempDir makes the next getTempDir call compute the path again; the edit model is
 * released, and both fields nulled, only when nature and model are both set.
 */
private void cleanup(){
	TempDir = null;
	if ((webNature != null) && (webEditModel != null)){
		((IJ2EEWebNature)webNature).releaseWebEditModel(webEditModel);
		webNature = null;
		webEditModel = null;
	}
}
protected JspValidationContext constructJspContext(String projRelativeURI){
	JspValidationContext jsv = null;
	IProject project = getProject();
	// The argument is a workspace full path that must begin with the project's full path, which is
	// stripped; e.g. "/MyWeb/web/a.jsp" in project "/MyWeb" gives "/web/a.jsp".
	IFile resource = project.getFile(projRelativeURI.substring(project.getFullPath().toString().length()));
	try{
		if (resource != null && resource.exists()){
			jsv = new JspValidationContext();
			IPath fullPath = resource.getFullPath();
			// E.g. "my-page.jsp" gives "my-page", and '-' is not an identifier part, so the class
			// becomes "my_2D_page"; "class.jsp" gives "class_".
			String className = handleReservedWords(mangleString(fullPath.removeFileExtension().lastSegment()));
			String workdir = getTempDir();
			// The work directory mirrors the workspace folders: the parent path starts with '/',
			// so the result is the temp path plus e.g. "/MyWeb/web".
			File tmpDir = new File(workdir.concat(fullPath.removeLastSegments(1).toString()));
			tmpDir.mkdirs();
			File javaSource = new File(tmpDir,className + ".java");
			jsv.setJavaSource(javaSource);
			jsv.setProject(project);
			jsv.setSourceJspName(resource.getFullPath().toString());
			jsv.setJspSource(new File(resource.getLocation().toString()));
			jsv.setClassName(className);
		}
	}
	catch (Exception e){
		// Any failure yields null, which helpJspContext turns into an empty list and
		// traverseResources skips.
		jsv = null;
	}
	return jsv;
}

/**
 * A null result gives "". For translation results only the file name is kept, e.g.
 * "/MyWeb/web/a.jsp" gives "a.jsp"; backslashes are checked only when no '/' is present.
 */
public String getDescription(Object result) {
	String description = "";
	if (result == null)
		return description;
	else if (result instanceof JspTranslationResult){
		// return just the unqualified filename.  Location is the linenumber
		JspTranslationResult jtr = (JspTranslationResult)result;
		description = jtr.getJspContext().getSourceJspName();
		int lastSlash = description.lastIndexOf("/");
		if (lastSlash != -1)
			description = description.substring(lastSlash + 1);
		else {
			int lastBackslash = description.lastIndexOf("\\");
			if (lastBackslash != -1)
				description = description.substring(lastBackslash + 1);
		}
	}
	else
		description = result.toString();		
	return description;
}
/**
 * String results are handled like constructJspContext's argument. For the other two kinds, the
 * JSP's disk path has its prefix stripped, matched against either the project's disk location or
 * its full path; if neither matches, the whole path is used.
 */
public IResource getResource(Object result) {
	IResource res = null;
	if (result instanceof String)
		res = getProject().getFile(((String)result).substring(getProject().getFullPath().toString().length()));
	else if (result instanceof JspTranslationResult){
		JspTranslationResult jtr = (JspTranslationResult)result;
		JspTranslationContext jc = jtr.getJspContext();
		// A translation result without a context has no resource.
		if (jc == null)
			return null;
		String rawJspSource = jc.getJspSource().toString();
		// replace keeps the length, so prefix lengths measured on the normalized string can cut
		// the raw one.
		String jspSource = rawJspSource.replace('\\','/');
		IProject proj = getProject();
		String projectLocation = proj.getLocation().toString().replace('\\','/');
		String projectFullPath = proj.getFullPath().toString().replace('\\','/');
		int projectLocationLen = 0;
		if (jspSource.startsWith(projectLocation))
			projectLocationLen = projectLocation.length();
		else if (rawJspSource.startsWith(projectFullPath))
			projectLocationLen = projectFullPath.length();
		res = proj.getFile(rawJspSource.substring(projectLocationLen));

	}
	else if (result instanceof JavaCompilationResult){
		JavaCompilationResult jcr = (JavaCompilationResult)result;
		// The Java context is expected to be the JspValidationContext that constructJspContext
		// built.
		JspValidationContext jsvc = (JspValidationContext)jcr.getJavaContext();
		String rawJspSource = jsvc.getJspSource().toString();
		String jspSource = rawJspSource.replace('\\','/');
		IProject proj = getProject();
		String projectLocation = proj.getLocation().toString().replace('\\','/');
		String projectFullPath = proj.getFullPath().toString().replace('\\','/');
		int projectLocationLen = 0;
		if (jspSource.startsWith(projectLocation))
			projectLocationLen = projectLocation.length();
		else if (rawJspSource.startsWith(projectFullPath))
			projectLocationLen = projectFullPath.length();
		res = proj.getFile(rawJspSource.substring(projectLocationLen));
	}
	return res;
}
/**
 * Integer results are used directly; any other type gives 0.
 */
public int getLineNo(Object result) {
	int lineno = 0;
	if (result instanceof Integer)
		lineno = ((Integer)result).intValue();
	else if (result instanceof JspTranslationResult){
		lineno = ((JspTranslationResult)result).getJspLineNo();
	}
	else if (result instanceof JavaCompilationResult){
		lineno = ((JavaCompilationResult)result).getJavaLineNo();
	}
	return lineno;
}
/**
 * Folders and unresolved results get the description instead of a line. A line of 0 also gives the
 * description, a negative line goes into the "1concat" message as its absolute value (e.g. -12
 * gives "12"), and a positive line is returned as digits.
 */
public String getLocation(Object result) {
	String location = null;
	IResource res = getResource(result);
	// don't return lineno if the resource was not found
	if (res == null || res instanceof IContainer)
		return getDescription(result);
	else {
		int loc = getLineNo(result);
		if (loc == 0){
			// location is not important, return something useful for the description
			location = getDescription(result);
		}
		else if (loc < 0)
			location = ResourceHandler.getString("1concat", new Object[]{Integer.toString(0 - loc)}); //$NON-NLS-1$
		else
			location = String.valueOf(loc);					
	}
	return location;
}
/**
 * A first character that cannot start an identifier is kept but prefixed with "_", e.g. "1a" gives
 * "_1a"; later illegal characters are replaced by mangleChar, and an empty name gives "".
 */
protected String mangleString(String name){
	StringBuffer sb = new StringBuffer();
	int len = name.length();
	if (len > 0){
		char c0 = name.charAt(0);
		if (Character.isJavaIdentifierStart(c0))
			sb.append(c0);
		else
			sb.append("_").append(c0);
	}
	for (int i = 1; i < len; i++){
		char c = name.charAt(i);
		if (Character.isJavaIdentifierPart(c))
			sb.append(c);
		else
			sb.append(mangleChar(c));
	}
	return sb.toString();
}
/**
 * The file separator is first turned into '/', which is then hex-encoded; other symbols become
 * their uppercase hex code between underscores, e.g. '.' gives "_2E_".
 */
protected String mangleChar(char ch){
	if (ch == File.separatorChar) 
		ch = '/';
	if (Character.isLetterOrDigit(ch)) 
		return ("" + ch);
	else 
		return "_" + Integer.toHexString(ch).toUpperCase() + "_";
}
/**
 * The match is exact and case-sensitive, and at most one underscore is appended.
 */
private static String handleReservedWords(String className){
	for (int i = 0; i < keywords.length; i++)
		if (className.equals(keywords[i])){
			className = className + "_";
			break;
		}
	return className;
}
/**
 * Only files get a name, their workspace full path; anything else gives null.
 */
public String getPortableName(IResource resource) {
	String portableName = null;
	if (!(resource instanceof IFile))
		return portableName;
	IPath fpath = resource.getFullPath();
	if (fpath != null)
		portableName = fpath.toString();
	return portableName;
}
public String getTargetObjectName(Object result) {
	return null;
}
/**
 * Computed once from the web tools plugin's state location plus "/Jsp2Java", then cached until
 * cleanup.
 */
public String getTempDir(){
	if (TempDir==null){
		TempDir = WebToolsPlugin.getWebToolsPlugin().getStateLocation().toString()+'/'+"Jsp2Java";
	}
	return TempDir;
}
public void helpCleanup() {
	cleanup();
}
/**
 * Collects a context for every .jsp file found anywhere under the project.
 */
public java.util.Collection helpFullBuildContext() {
	IProject project = getProject();
	java.util.LinkedList webProjects = new java.util.LinkedList();
	traverseResources(webProjects, project);	
	return webProjects;
}
public IProject helpGetProject() {
	return getProject();
}
/**
 * Returns a list holding the single context, or the shared empty list when none could be built.
 */
public java.util.Collection helpJspContext(String jspuri) {
	JspValidationContext jsv = null;
	jsv = constructJspContext(jspuri);
	if (jsv != null){
		java.util.LinkedList list = new java.util.LinkedList();
		list.add(jsv);
		return list;
	}
	else
		return java.util.Collections.EMPTY_LIST;
}
/**
 * Deletes depth-first, so each directory is emptied before its own delete is attempted.
 */
private void removeDirectory(File file){
	File[] entries = file.listFiles();
	for (int i = 0; i < entries.length; i++){
		File entry = entries[i];
		if (entry.isDirectory())
			removeDirectory(entry);
		else
			entry.delete();
	}
	file.delete();
}
public void shutdown() {
	// The translator manager is finished before its generated files are removed.
	JspTranslatorManager.getSingleton().finish();
	if (!keepGeneratedFilesOnExit){
		File dir = new File(getTempDir());
		if (dir != null && dir.exists())
			removeDirectory(dir);
	}
}
protected void traverseResources(java.util.LinkedList contexts, IContainer currParent) {
	// A failure stops only the remaining children of this container; contexts already added stay,
	// and the caller's loop goes on because each recursive call has its own catch.
	try{
		// Passing false leaves phantom resources out of the listing.
		IResource[] children = currParent.members(false);
		for (int i=0; i < children.length; i++) {
			String extent = children[i].getFileExtension();
			if (extent != null && extent.length() > 0){
				// The extension test ignores case, so "Index.JSP" also matches.
				if ("jsp".equals(extent.toLowerCase())) {				
					JspValidationContext jsv = constructJspContext(children[i].getFullPath().toString());
					if (jsv != null)
						contexts.add(jsv);
				}
			}
			// Only folders are descended; the recursion passes the same list down.
			if (children[i].getType() == IResource.FOLDER)
				traverseResources(contexts,  (IContainer)children[i]);
		}
	} catch (Exception e){
	}
}
/**
 * Loads a class by name, failing with NoClassDefFoundError if it is missing.
 */
static Class classForName(String cname){
	try{
		return Class.forName(cname);
	}
	catch(ClassNotFoundException e){
		// The checked ClassNotFoundException is rethrown as an unchecked error, so the
		// constructor's inline lookup needs no try block.
		throw new NoClassDefFoundError(e.getMessage());
	}
}
static Class stringClass;  // cached java.lang.String class
}
