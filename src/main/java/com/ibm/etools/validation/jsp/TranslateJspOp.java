package com.ibm.etools.validation.jsp;

import com.ibm.etools.logging.util.AbstractMessageLogger;
import com.ibm.etools.taglib.ITaglibInfo;
import com.ibm.etools.validation.IReporter;
import com.ibm.etools.webapplication.TagLibRef;
import com.ibm.etools.webapplication.WebApp;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.IJ2EEWebNature;
import com.ibm.itp.wt.nature.WebEditModel;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Title: TranslateJspOp
 * Description: This class is the JSP Translation Operation which holds 
 * the parameterized logic to translate a List of JspValidationContext to java.
 *  The results List contains exceptions and their corresponding JspJavaContext.
 */
public class TranslateJspOp implements IJspValidationOperation, JspValidationConstants {
	// The default label of the TranslateJspOperation
	static final String defaultLabel = "jsp2java"; //$NON-NLS-1$
	// The default description of the TranslateJspOperation
	static final String defaultDescription = ResourceHandler.getString("Translate_a_JSP_file_into__UI_"); //$NON-NLS-1$

	private LinkedList errors = null;
	private String label = ""; //$NON-NLS-1$
	private String description = ""; //$NON-NLS-1$
	private int jspLevel;

	// syntax of the start and end mark on a included segment
	// begin [file=/tests/validation/test1/include9.jsp from=(124,5) to=(180,-1)
	private static final String StartMark = "// begin [file="; //$NON-NLS-1$
	private static final String EndMark = "// end"; //$NON-NLS-1$
	private static final String LineMark = "from=("; //$NON-NLS-1$
	private static final String LineTo = "to=("; //$NON-NLS-1$
	private static final String tempJavaExtension = "java"; //$NON-NLS-1$
	private static final String tempDatExtension = "dat"; //$NON-NLS-1$
	// File separator
	private static String separator;
	private boolean keepGeneratedJavaFilesOnExit = false;

	// Constructor
	protected TranslateJspOp(int jspLevel) {
		description = defaultDescription;
		label = defaultLabel;
		this.jspLevel = jspLevel;
	}

	/**
	 * Constructor with a label as the parameter.
	 * <p><pre>
	 * description is set to the default label "jsp2java"
	 * </pre>
	 * @param label the operation label
	 */
	protected TranslateJspOp(String label) {
		this.label = label;
		description = defaultLabel;
		this.jspLevel = 1;
	}

	/**
	 * TranslateJspOp constructor with a label and a description.
	 * Create a TranslateJspOp with the label and description
	 * @param label the operation label
	 * @param description the operation description
	 * <p><pre>postcondition=
	 * TranslateJspOp with the new label and description
	 * </pre>
	 *
	 */
	protected TranslateJspOp(String label, String description) {
		this.label = label;
		this.description = description;
		this.jspLevel = 1;
	}

	/**
	 * Add an result Exception.
	 * <p><pre>precondition=
	 * result is non-null
	 * </pre>
	 * @param result an instance of Exception
	 *
	 */
	public void addResult(Exception result) {
		if (errors == null) {
			errors = new LinkedList();
		}
		errors.add(result);
	}

	/**
	 * Java-style path separator used to join segments of the JSP name; on Windows it is the
	 * two-character escaped form "\\\\", so joined names compare against paths that appear escaped
	 * in the generated marker lines.
	 */
	private static String getSeparator() {
		if (separator == null) {
			if (File.separator.equals("\\")) {
				separator = "\\\\";
			}
			else {
				separator = "/";
			}
		}
		return separator;
	}

	/**
	 * This method returns the type of IJspValidationOperation object.
	 * @return 0, the type of the translation operation
	 */
	public int getType() {
		return 0;
	}

	/**
	 * This method executes a list of JspValidationContext into java.
	 * A JspTranslationResult is added to results List with
	 * the corresponding exception if any.
	 * During the execution, each JspJavaContext contains the java content of jsp.
	 * A List of LineNumberMap is setup for HTML and JSP include file.
	 * This list of LineNumberMap are saved and used to relate java line number
	 * to jsp line number and jsp file name.
	 * <p><pre>precondition=
	 * results is an empty List
	 * contextList is a non-null and list of JspValidationContext
	 * project is an IProject and is open and has web nature
	 * pkgRoot is a String for JavaWebProject
	 * postcondition=
	 * results List contains JspTranslationResults with no exceptions
	 * results List contains JspTranslationResults with possible exceptions
	 * failed contexts have been removed from contextList
	 * List of LineNumberMap is filled in each JspJavaContext
	 * @param contextList List of JspValidationContext
	 * @param project IProject for one web project
	 * @param pkgRoot java package folder for JavaWebProject, or empty otherwise
	 * @param reporter an instance of IReporter, may be null
	 */
	public void execute(Collection contextList, IProject project, String pkgRoot, IReporter reporter) {
		Iterator contextIter = contextList.iterator();
		JspValidationContext context = null;
		AJspTranslator jspTranslator = null;
		HashMap libModules = null;
		Hashtable cachedTagLibs = null;
		IBaseWebNature nature = WebNatureRuntimeUtilities.getRuntime(project);

		if (nature != null) {
			try {
				libModules = getLibModules(nature);
			}
			catch (Exception e) {
				//TODO: what to do?  log?
			}

			try {
				cachedTagLibs = getTagLibMappings(nature);
			}
			catch (Exception e) {
				//TODO: what to do?  log?
			}
		}

		String tmpDir = getWorkingDir(nature);

		//----------------------------------------------------------------------------------
		// Save the current context classloader (CL) and restore the original CL
		// when we exit this method
		//----------------------------------------------------------------------------------
		ClassLoader originalContextClassLoader = Thread.currentThread().getContextClassLoader();
		//-----------------------------------------------------------------------------------
		//loop starts
		//-----------------------------------------------------------------------------------
		try {
			while (contextIter.hasNext()) {
				//check to see if cancelled
				if (reporter != null && reporter.isCancelled()) {
					throw new OperationCanceledException();
				}

				context = (JspValidationContext) contextIter.next();
				// The translator is looked up once, from the first context, and reused for every
				// later context in the collection.
				if (jspTranslator == null) {
					try {
						jspTranslator = JspTranslatorManager.getSingleton().getJspTranslator(context.getProject(), this.jspLevel);
						if (jspTranslator == null) {
							JspTranslationResult result =
								new JspTranslationResult(
									4,
									context,
									ResourceHandler.getString("No_valid_JspTranslator_EXC_")); //$NON-NLS-1$
							addResult(result);
							// Every failure path removes the context from the caller's collection,
							// so only successfully translated contexts remain afterwards.
							contextIter.remove();
							continue;
						}
					}
					catch (Throwable e) {
						((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write(ResourceHandler.getString("5concat_EXC_", new Object[] { e.getMessage()})); //$NON-NLS-1$
						((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write(e);
						context.setTranslateStatus(4);
						JspTranslationResult result =
							new JspTranslationResult(4, context, e.toString());
						addResult(result);
						contextIter.remove();
						continue;
					}
				}

				try {
					// Translation may change the thread context classloader; the finally block
					// puts back the one saved before the loop.
					jspTranslator.translateJsp(context, pkgRoot, cachedTagLibs, libModules, tmpDir);
				}
				catch (Exception e) {
					context.setTranslateStatus(2);
					String errorMsg = e.getMessage();
					JspTranslationResult result = null;
					int lineNumber = 0;
					String msgBody = null; //message
					if (errorMsg == null) {
						result =
							new JspTranslationResult(
								2,
								0,
								context,
								ResourceHandler.getString("JSP_Validation_failed._ERROR_")); //$NON-NLS-1$
						((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write(e);
					}
					else {
						int intIndex = parseJspLineNo(e.getMessage());
						if (intIndex == -1) {
							lineNumber = 0;
							msgBody = e.getMessage();
						}
						else {
							// The parsed number is stored plus one, e.g. "(12,5)" is reported as
							// line 13.
							lineNumber = intIndex + 1;
							msgBody = parseJspConciseMessage(errorMsg);
							// An empty concise body falls back to the full message so the result
							// never carries blank text.
							if (msgBody.equals("")) { //$NON-NLS-1$
								msgBody = e.getMessage();
							}
						}
						result =
							new JspTranslationResult(2, lineNumber, context, msgBody);
					}
					addResult(result);
					contextIter.remove();
					continue;
				}
				catch (Throwable t) {
					((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write(ResourceHandler.getString("5concat_EXC_", new Object[] { t.getMessage()})); //$NON-NLS-1$
					((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write(t);
					context.setTranslateStatus(4);
					JspTranslationResult result = new JspTranslationResult(4, context, t.toString());
					addResult(result);
					contextIter.remove();
					continue;
				}

				context.setTranslateStatus(1);
				// Open the java file to update the line number map.
				updateLineMap(context);

			}

		}
		finally {
			//Restore the classloader
			if (originalContextClassLoader != null) {
				Thread.currentThread().setContextClassLoader(originalContextClassLoader);
			}
		}
	}

	/**
	 * This method returns a List of JspTranslationResult.
	 * @return a List of JspTranslationResult
	 */
	public Collection getResult() {
		if (errors != null) {
			return errors;
		}
		return Collections.EMPTY_LIST;
	}

	/** 
	 * Private method to find the JSP message without file name and line number
	 * @return String
	 */
	private String parseJspConciseMessage(String jspMessage) {
		// For jspLevel 0 the message body starts after the first ':' following '('; otherwise
		// after the first ')'. Returns "" when either mark is missing.
		int firstParentheses = jspMessage.indexOf('(');
		if (firstParentheses == -1)
			return ""; //$NON-NLS-1$
		int secondParentheses = -1;
		if (jspLevel == 0) {
			secondParentheses = jspMessage.indexOf(':', firstParentheses);
		}
		else {
			secondParentheses = jspMessage.indexOf(')', firstParentheses);
		}
		if (secondParentheses == -1)
			return ""; //$NON-NLS-1$
		int lastPos = -1;
		String retString = null;
		try {
			retString = jspMessage.substring(secondParentheses + 1).trim();
		}
		catch (IndexOutOfBoundsException e){
			retString=""; //$NON-NLS-1$
		}
			return retString;

	}

	/** 
	 * Private method to find the JSP lineNumber
	 */
	private int parseJspLineNo(String jspMessage) {
		// Expects a message like "x.jsp(12,5) text": reads the digits between the first '(' and
		// the next ','; any other shape gives -1.
		int firstParentheses = jspMessage.indexOf('(');
		if (firstParentheses == -1)
			return -1;
		int commaPos = jspMessage.indexOf(',', firstParentheses + 1);
		if (commaPos == -1)
			return -1;
		String numberText = jspMessage.substring(firstParentheses + 1, commaPos);
		int number = -1;
		try {
			number = Integer.valueOf(numberText).intValue();
		}
		catch (NumberFormatException e) {
			return -1;
		}
		return number;

	}

	/**
	 * This clean up method deletes the temporary file(s) generated on disk depending
	 * on the value of the instance variable keepGeneratedJavaFilesOnExit.
	 * By default this value is false
	 */
	protected void cleanUpOnExit(JspValidationContext context) {
		if (keepGeneratedJavaFilesOnExit == false) {
			File file = context.getJavaSource();
			String fileName = file.getAbsolutePath();
			if (file.exists()) {
				file.deleteOnExit();
			}
			// Cleanup the .dat file.
			if (fileName.endsWith(tempJavaExtension)) {
				// Only the trailing "java" is replaced, so "Foo.java" becomes "Foo.dat" for the
				// companion file.
				int index = fileName.lastIndexOf(tempJavaExtension);
				if (index != -1) {
					fileName = fileName.substring(0, index) + tempDatExtension;
					file = new File(fileName);
					if (file.exists())
						file.deleteOnExit();
				}
			}

			// Cleanup the parent folders created for the path of the JSP file,
			// one folder less than the number of '/' in the JSP name
			String sourceName = context.getSourceJspName();
			int depth = 0;
			// Counts the '/' characters in the JSP name, e.g. "/a/b/x.jsp" gives 3, so two parent
			// folders are scheduled for deletion below.
			for (int i = sourceName.lastIndexOf('/'); i != -1; i = sourceName.lastIndexOf('/', i -1)) {
				depth++;
			}
			// Walks up from the .dat file (or the java file) one level per extra '/', marking each
			// folder created for the JSP path for deletion at JVM exit.
			while (depth-- > 1) {
				file = file.getParentFile();
				file.deleteOnExit();
			}
		}
	}

	/**
	 * Reads the generated java source, mapping each java line to a JSP line: lines outside
	 * begin/end marker blocks map to 0, lines inside count upward from the block's from line. Also
	 * copies the source into the context contents.
	 */
	protected void updateLineMap(JspValidationContext context) {
		if (context.getTranslateStatus() != 1)
			return;
		int lineNumber = 0;
		BufferedReader in = null;
		BufferedWriter out = null;
		CharArrayWriter parsed = new CharArrayWriter();
		String include = null;
		boolean inBlock = false;
		int index_to = -1;
		int index_from = -1;
		int fromLine = -1, toLine = -1;
		String includedFile = null;
		int includedLine = 0;
		//open java file
		try {
			in = new BufferedReader(new FileReader(context.getJavaSource()));
			parsed = new CharArrayWriter();
			out = new BufferedWriter(parsed);
			String line;
			while ((line = in.readLine()) != null) {
				lineNumber++;
				if (inBlock == false) {
					int index = line.indexOf(StartMark);
					if (index >= 0) {
						includedFile = null;
						try {
							index_from = line.indexOf(LineMark);
							// Line numbers in the marker are zero-based, so one is added;
							// "from=(93,-1)" makes the first mapped line 94.
							String fromText = line.substring(index_from + LineMark.length());
							index_to = fromText.indexOf(",");
							String fromNumber = fromText.substring(0, index_to);
							fromLine = Integer.parseInt(fromNumber);
							fromLine++;
							// [file= ..htmlSegment8.jsp from=(93,-1) to=(108,-1) ]
							try {
								// Takes the file name between "[file=" plus one character and two
								// characters before "from=(", trimming the surrounding quote and
								// space.
								include = line.substring(index + StartMark.length() + 1, index_from - 2);
								if (include != null && !include.equals("")) { //$NON-NLS-1$
									if (jspLevel == 0) {
										String per = getSeparator();
										String tempFile = ""; //$NON-NLS-1$
										StringTokenizer tokenizer = new StringTokenizer(context.getSourceJspName(), "/"); //$NON-NLS-1$
										if (tokenizer.hasMoreTokens()) {
											tempFile = tokenizer.nextToken();
										}
										while (tokenizer.hasMoreTokens()) {
											String token = tokenizer.nextToken();
											tempFile = tempFile + per + token;
										}
										// tempFile = dir1<separator>dir2<separator>..<separator>file.jsp
										if (!include.endsWith(tempFile)) {
											String key = include;
											// For an included file, the java line after the marker
											// is labelled with the include name and start line,
											// and fromLine is reset to -1 so the block's lines map
											// to no JSP line of the main file.
											context.mapJavaLineNumberToFile(
												lineNumber + 1,
												ResourceHandler.getString("Included_file_and_line_number", new Object[] { key, new Integer(fromLine)})); //$NON-NLS-1$
											includedFile = key;
											includedLine = fromLine;
											fromLine = -1;
										}
									}
									else if (!context.getSourceJspName().endsWith(include)) {
										String key = include;
										context.mapJavaLineNumberToFile(
											lineNumber + 1,
											ResourceHandler.getString("Included_file_and_line_number", new Object[] { key, new Integer(fromLine)})); //$NON-NLS-1$
										includedFile = key;
										includedLine = fromLine;
										fromLine = -1;
									}
								}
							}
							catch (Exception e) {
								// The include name could not be taken, so the start line is still
								// recovered from the marker.
								fromLine = Integer.parseInt(fromNumber) + 1;
								// The file name can be different than the java file name so it may fail.
							}
						}
						catch (Exception e) {
							fromLine = 0;
						}
						try {
							index_to = line.indexOf(LineTo);
							String toText = line.substring(index_to + LineTo.length());
							index_to = toText.indexOf(",");
							toLine = Integer.parseInt(toText.substring(0, index_to));
							toLine++;
						}
						catch (Exception e) {
							// A missing or unreadable "to=(" leaves the block without an upper
							// bound.
							toLine = Integer.MAX_VALUE;
						}

						inBlock = true;
						context.mapJava2JspLineNumber(lineNumber, 0);
					}
				}
				// translation mode
				else {
					// The end-marker line itself is mapped to 0 first, then still falls through to
					// the in-block mapping below, which overwrites it.
					if (line.indexOf(EndMark) >= 0) {
						context.mapJava2JspLineNumber(lineNumber, 0);
						inBlock = false;
					}
					int jspLine;
					if (includedFile != null) {
						// Each line of an included file's block maps to no line of this JSP (-1)
						// and is labelled with the included file and its own line there.
						context.mapJavaLineNumberToFile(
							lineNumber,
							ResourceHandler.getString("Included_file_and_line_number", new Object[] { includedFile, new Integer(includedLine)})); //$NON-NLS-1$
						if (includedLine < toLine)
							includedLine++;
						jspLine = -1;
					} else {
						// Lines past the block's end are clamped to the to line instead of counting
						// on.
						if (fromLine > toLine)
							fromLine = toLine;
						jspLine = fromLine;
						fromLine++;
					}
					context.mapJava2JspLineNumber(lineNumber, jspLine);
				}
				out.write(line, 0, line.length());
				out.newLine();
			}
		}
		catch (Exception e) {
			((AbstractMessageLogger) WebToolsPlugin.getWebToolsPlugin().getMsgLogger()).write(ResourceHandler.getString("3concat_EXC_", new Object[] { e})); //$NON-NLS-1$
		}
		finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (Exception e) {
				//ignore
			}
		}
		// Contents are set even when reading failed, holding whatever lines were copied before the
		// failure.
		context.setContents(parsed.toCharArray());
	}

	/**
	 * getLibModules will retrieve the library modules from the compilation build path.
	 * return a HashMap of URI to an absolute path name of the linked library modules
	 *        if the project is a J2EE project.
	 * return null if the project is not a J2EE project.
	 */
	private HashMap getLibModules(IBaseWebNature nature) throws Exception {
		ITaglibInfo[] reg = null;
		HashMap libMods = null;
		// Non-J2EE natures yield null and translation proceeds without library modules.
		if (nature.isJ2EE()) {
			reg = ((IJ2EEWebNature) nature).getTaglibRegistry().getVisibleTaglibs();
			libMods = new HashMap();
			for (int i = 0; i < reg.length; i++) {
				ITaglibInfo taglibInfo = reg[i];
				if (taglibInfo.isLibModule()) {
					String uri = taglibInfo.getURI();
					IProject libProject = taglibInfo.getSourceProject();
					IJavaProject javaProject = JavaCore.create(libProject);
					String libBinDir = "bin"; //$NON-NLS-1$
					if (javaProject != null)
						libBinDir = javaProject.getOutputLocation().removeFirstSegments(1).toString();
					libMods.put(uri, ((IResource) libProject).getLocation().append(libBinDir).toString());
				}
			}
		}

		return libMods;
	}

	/**
	 * getTagLibMappings will retrieve the tag library references of the web application.
	 * return Hashtable - containing key= uri, value= location of the tag library.
	 */
	private Hashtable getTagLibMappings(IBaseWebNature nature) throws Exception {
		Hashtable tab = null;
		List list = null;
		WebApp webapp = null;

		try {
			if (nature.isJ2EE()) {
				WebEditModel model = ((IJ2EEWebNature) nature).getWebAppEditModelForRead();
				try {
					webapp = model.getWebApp();
				} finally {
					((IJ2EEWebNature) nature).releaseWebEditModel(model);
				}
				if (webapp != null) {
					list = webapp.getTagLibs();
					if (list != null) {
						tab = new Hashtable();
						for (int i = 0; i < list.size(); i++) {
							TagLibRef ref = (TagLibRef) list.get(i);
							// Maps each taglib URI to its declared location from the web
							// application descriptor.
							tab.put(ref.getTaglibURI(), ref.getTaglibLocation());
						}
					}
				}
			}
		}
		catch (Exception e){
			// Just catch it and assume that the we don't need the table to be filled in.
		}

		return tab;
	}

	// Working dir for .java, .class files created during validation
	private String getWorkingDir(IBaseWebNature nature) {
		String root = ""; //$NON-NLS-1$
		if (nature != null)
			root = ((IResource) nature.getRootPublishableFolder()).getLocation().toFile().toString();
		String baseDir = ((IResource) WebToolsPlugin.getWorkspace().getRoot()).getLocation().toFile().toString();
		// The web root's path under the workspace is relocated under the plugin's Jsp2Java state
		// folder; if the root is not under the workspace, "" is returned.
		int index = root.indexOf(baseDir);
		String newRoot = ""; //$NON-NLS-1$
		if (index != -1) {
			try {
				String tmp = root.substring(index + baseDir.length());
				newRoot = getTempDir();
				if (newRoot.endsWith(File.separator))
					newRoot = newRoot.substring(newRoot.length() - 1);
				newRoot += tmp;
			}
			catch (Exception e){
				// Just catch it and use the defalt newRoot.
			}
		}
		return newRoot;
	}

	private String getTempDir() {
		String tmpDir = null;
		if (tmpDir == null) {
			tmpDir = ((Plugin) WebToolsPlugin.getWebToolsPlugin()).getStateLocation().toString() + '/' + "Jsp2Java"; //$NON-NLS-1$
		}
		return tmpDir;
	}
}
