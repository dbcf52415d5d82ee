package com.ibm.etools.validation.jsp;

import com.ibm.etools.validate.IWorkbenchHelper;
import com.ibm.etools.validation.IFileDelta;
import com.ibm.etools.validation.IHelper;
import com.ibm.etools.validation.IReporter;
import com.ibm.etools.validation.Message;
import com.ibm.etools.validation.MessageLimitException;
import com.ibm.etools.validation.ValidationException;
import com.ibm.etools.validation.j2ee.J2EEValidator;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.IJ2EEWebNature;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Validates translation and compilation of JSP files on the incremental build. 
 * During a full build (e.g. first time build) will validate all JSP files in the 
 * project.
 */
public class JspValidator extends J2EEValidator implements JspValidationConstants {
	int jspLevel = 1; // assume JSP 1.2	
	
	private static String v4IdentifierString;
	private static String v5IdentifierString;
	private static final String COMPILATION_ERROR_STR = "COMPILATIONERROR";
	
	class GeneratedJavaError { 
		String errID; 
		String[] parameters; 
		JavaCompilationResult compResult;	
		GeneratedJavaError (String id, String[] param, JavaCompilationResult res) {
			errID = id;
			parameters = param;
			compResult = res;
		}
	}
	
	/**
	 * JspValidator constructor
	 */
	public JspValidator () {
		// These fields are static, so each new validator overwrites the identifier strings shared
		// by every instance.
		v4IdentifierString = JspValidationUtility.getIdentifierJarV4();
		v5IdentifierString = JspValidationUtility.getIdentifierJarV5();
	}
	
	/**
	 * Adds validation errors for this validator.
	 * @param op operation from which to derive messages.
	 */	
	protected void addOpErrors(IJspValidationOperation op) {
		// Messages that refer to generated Java lines with no corresponding JSP line
		// are collected here and added after all other messages; warnings on such
		// lines are dropped.
		Vector javaComperr = new Vector();
		
		Iterator iter = op.getResult().iterator();
		while (iter.hasNext()) {
			Exception ex = (Exception) iter.next();
			if (ex instanceof JspTranslationResult) {
				JspTranslationResult translateResult = (JspTranslationResult)ex;
				String[] msgParams = new String [1];
				msgParams[0] = translateResult.getMessage();
				int jspStatusCode = translateResult.getJspStatusCode();
				if (jspStatusCode == 3) {
					addWarning("WebTooling", "MESSAGE_JSP_VALIDATION_JAVA_TRANSLATION_WARNING", msgParams, (Object)translateResult);
				} else if (jspStatusCode == 2) {
					addError("WebTooling", "ERROR_JSP_VALIDATION_JAVA_TRANSLATION", msgParams, (Object)translateResult);
				} else {
					// Unhandled translate problem type.
					addError("WebTooling", "ERROR_JSP_VALIDATION_JAVA_TRANSLATION_RUN_TIME", msgParams, (Object)translateResult);
				}
			} else if (ex instanceof JavaCompilationResult) {  
				// Hyperlink for validator results is to a parsed line number, if one exists.
				JavaCompilationResult compResult = (JavaCompilationResult)ex;
				String[] msgParams = new String [1];
				msgParams[0] = compResult.getMessage();
				int compileStatusCode = compResult.getJavaStatusCode();
				JavaCompilationContext compileContext = compResult.getJavaContext();
				if (compileContext != null) {
					
					// Get line number of JSP file relating to input Java file result.
					int jspLineNo = compileContext.getJava2JspLineMap(compResult.getJavaLineNo());
					// A value of -1 means the Java line has no JSP line; the include lookup below
					// may still supply one.
					if (jspLineNo == -1) {
						// JspUI feature - figure if the error file is from source code include
						// Create back reference to file and line number
						String incFile = compileContext.getJavaLineNumberToFile(compResult.getJavaLineNo());
						if (incFile != null) {
							// Error in include source file.
							msgParams[0] = ResourceHandler.getString("Error_in_included_file", new Object[] { incFile, msgParams[0]});
							// An error from an included source file is pinned to line 1 of the
							// JSP, and the included file's name goes into the message text
							// instead.
							jspLineNo = 1;
						}
					}					
					
					// Compile results with no mapped JSP line (0) are kept only when they are not
					// warnings; a warning on a line that exists only in the generated Java is
					// dropped here.
					if (jspLineNo != 0 || compResult.getJavaStatusCode() != 3) {
						String compKey = null;
						if (compileStatusCode == 3 ) {
							compKey = "MESSAGE_JSP_VALIDATION_COMPILE_WARNING";
						} else if (compileStatusCode == 2 ) {
							compKey = "ERROR_JSP_VALIDATION_JAVA_COMPILATION";
						} else {
							compKey = "ERROR_JSP_VALIDATION_COMPILATION_RUN_TIME";
						}	
	
						// The mapped JSP line overwrites the Java line number in the result, so
						// the message points into the JSP file and no longer into the generated
						// Java.
						if (jspLineNo != 0) {
							compResult.setJavaLineNo(jspLineNo);
							if (compResult.getJavaStatusCode() == 3) {
								addWarning("WebTooling", compKey, msgParams, (Object)compResult);
							} else {
								addError("WebTooling", compKey, msgParams, (Object)compResult);
							}
						} else {
							// Cannot find the JSP source line. Changed to negative value to indicate comp error.
							// Stored in temp vector, to be added after all other messages.
							if (compResult.getJavaLineNo() > 0) {
								// The Java line number is negated so it stays distinct from real
								// JSP line numbers; a Java line of 42 with no JSP line becomes
								// -42, and a missing or zero Java line becomes -1.
								compResult.setJavaLineNo(-compResult.getJavaLineNo());
							} else {
								compResult.setJavaLineNo(-1);
							}
							javaComperr.add(new GeneratedJavaError(compKey, msgParams, compResult));					
						}
					}
				} else { 
					// Haven't created an operation context. Report error anyway
					String complErrMsgId = "ERROR_JSP_VALIDATION_JAVA_COMPILATION";
					// With no compile context there is no line to map, so the error is tagged
					// COMPILATION_ERROR_STR; validateDelta removes messages carrying that tag on
					// the next incremental run.
					addError("WebTooling", complErrMsgId, msgParams, null, COMPILATION_ERROR_STR);
				}					
			} else { // RuntimeException, most likely (can't find jsp file)
				String[] msgParams = new String [1];
				msgParams[0] = ex.getMessage();
				if (op.getType() == 0) {
					addError("WebTooling", "ERROR_JSP_VALIDATION_JAVA_TRANSLATION_RUN_TIME", msgParams);
				} else {
					addError("WebTooling", "ERROR_JSP_VALIDATION_COMPILATION_RUN_TIME", msgParams);
				}
			} 
		} // end while
		// Errors on generated-only Java lines are added after every other message from this
		// operation, in the order they were found.
		Iterator iterComp = javaComperr.iterator();
		while (iterComp.hasNext()) {
			GeneratedJavaError ger = (GeneratedJavaError) iterComp.next();
			addError("WebTooling", ger.errID, ger.parameters, ger.compResult);
		}		
	}
	
	public String getBaseName() {
		return "WebTooling";
	}
	
	/** 
	 * 
	 * @return com.ibm.etools.validation.jsp.JspValidationContext
	 */
	protected JspValidationContext getJspContext(String file) {
		JspValidationContext context = null;
		Object[] params = new Object[] {file};
		Collection contexts = (Collection)super._helper.loadModel("helpJspContext", params);
		if ((contexts != null) && !contexts.isEmpty()) 
		{
			// Only the first context returned for the file is used; an empty or null result yields
			// null.
			context = (JspValidationContext)contexts.iterator().next();
		}
		return context;
	}
		
	public void validate(IHelper helper, IReporter reporter, IFileDelta[] fileDeltas) throws ValidationException {
		// We are a member validator, so first we must validate our parent
		// It may or may not do anything depending upon what changed
		super.validate(helper, reporter, fileDeltas);
	
		try {
			IProject project = ((IWorkbenchHelper)super._helper).getProject();
			// This null check comes after super.validate and after the project lookup on the
			// stored helper, so it does not guard those calls.
			if (helper == null || reporter == null) {
				return;
			}
			// A lone .classpath delta means the resolved classpath may have changed, so every JSP
			// in the project is validated again and not just the changed files.
			if (fileDeltas != null && fileDeltas.length == 1 && fileDeltas[0].getFileName().endsWith(".classpath")) {
				// On classpath change we must validate everything				
				validateFull (project);
			} else if (fileDeltas != null && fileDeltas.length > 0) {
				validateDelta(fileDeltas, project);
			} else {
				// If no fileDeltas (a full build), still need to validate in case prior error 
				// was fixed externally (e.g. a back-reference classpath corrected)
				validateFull(project);
			}

		} catch (MessageLimitException mle) {
			// Message-limit and cancellation exceptions are rethrown unchanged so they are not
			// wrapped as a generic validation failure by the catch below.
			throw mle;
		} catch (OperationCanceledException oce) {
			throw oce;
		} catch (Exception e) {
			Message message = new Message(getBaseName(), 1, "ERROR_JSP_VALIDATION_FAILED");
			throw new ValidationException(message, e);
		} finally {
			// The helper cleanup runs on every exit path, including the early return and the
			// rethrown exceptions.
			super._helper.loadModel("helpCleanup", null);
		}
	}
	
	protected void validateDelta (IFileDelta[] deltas, IProject project) {
		Collection jspsToValidate = new Vector();
			
		// Remove prior created java comp errors of this validator. 
		super._reporter.removeMessageSubset(this, null, COMPILATION_ERROR_STR);

		int len = deltas.length;
		for (int i = 0; i < len; i++) {
			IFileDelta delta = deltas[i];
			String toFile = delta.getFileName();
			// Delta types 1 and 2: added or changed files
			if ((delta.getDeltaType() == 1 || delta.getDeltaType()== 2) && 
			    (toFile.toLowerCase().endsWith("jsp"))) {
				// It is a JSP file, so add its context to the list to validate.
				// Remove prior JSP errors (but not for other type of files - duplicate reporting bug!)
				super._reporter.removeAllMessages(this, toFile);
				JspValidationContext context = getJspContext(toFile);
				if (context != null) {
					jspsToValidate.add(context);
				} else {
					String[] msgParams = new String [1];
					msgParams[0] = toFile;
					// A JSP whose context cannot be loaded is reported right away and left out of
					// translation and compilation.
					addError("WebTooling", "ERROR_JSP_VALIDATION_FAILED", msgParams, toFile);
				}
			}
		} // end for (fileDeltas)

		validateJsps(jspsToValidate, project);
	}

	protected void validateFull (IProject project) {
		// Load the contexts of all JSP files in the project and validate them
		Collection contexts = (Collection)super._helper.loadModel("helpFullBuildContext", null);
		// When the project yields no contexts, earlier messages are left in place and nothing is
		// validated.
		if ((contexts == null) || contexts.isEmpty()) { 
			return; 
		} else {
			// Every prior message of this validator is cleared before a full run, including the
			// tagged compile errors.
			super._reporter.removeAllMessages(this, null);  // Clear ALL prior JSP-Related errors
			validateJsps(contexts, project);				
		}
	}
		
	/**
	 * This is an instantaneous removal of resources from the Jsp validator.
	 * Terminates all of the active JSP translation processes for a single
	 * IProject; does nothing for a <b>null</b> target.
	 * 
	 * Call terminateAllValidators to perform a full clean-up of all 
	 * Jsp validator resources with one call.
	 * See JspTranslatorManager for more details about when to call this
	 * @param target The project to cleanup
	 */
	public static void terminateValidator(IProject target) {
		//Remove individual target
		if(target != null)
			JspTranslatorManager.getSingleton().removeProject(target);
	}
	
	/**
	 * This is an instantaneous removal of resources from the Jsp validator
	 * This terminates all of the active JSP translation processes. See
	 * JspTranslatorManager for more details about when to call this
	 */
	public static void terminateAllValidators() {
		JspTranslatorManager.getSingleton().removeAllProjects();
	}

	/**
	 * Perform JSP translation and Java compilation on the JSP files.
	 */
	protected void validateJsps(Collection jspValidationContexts, IProject project) {	
		
		String projectClasspath;
		try
		{
			projectClasspath = JspValidationUtility.getProjectClasspath(project);
		} catch (Exception e) {
			// If the classpath cannot be read, an empty classpath is passed on and translation and
			// compilation still go ahead.
			projectClasspath = ""; //$NON-NLS-1$
		}		

		// The level is worked out again for each run, so a classpath or runtime change is picked
		// up on the next validation.
		jspLevel = getJspLevel(project);
				
		// Run the operations!
		TranslateJspOp translateOp = new TranslateJspOp(jspLevel);
		translateOp.execute(jspValidationContexts, project, projectClasspath, super._reporter);
		// Translation problems are reported before compilation runs; compilation then works on the
		// same contexts whether or not translation reported errors.
		addOpErrors(translateOp);
		
		CompileJavaOp compileOp = new CompileJavaOp(jspLevel);
		compileOp.execute(jspValidationContexts, project, projectClasspath, super._reporter);
		addOpErrors(compileOp);
	}
	
	/**
	 * Determines JSP level
	 * 
	 * @return 0 for the older JSP level, 1 for the newer (default) one
	 */
	private int getJspLevel(IProject project) {
		if (project != null) {
			IJavaProject javaProject = JavaCore.create(project);
			if (javaProject != null) { 
				try {
					// Check the classpath for the identifying library
					IClasspathEntry[] classpathEntries = javaProject.getResolvedClasspath(true);
					for (int i = 0; i < classpathEntries.length; i++) {
						IClasspathEntry references = classpathEntries[i];
						if (references.getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
							String refString = makeAbsolute(project.getWorkspace(), references.getPath());
							// The first library entry matching either identifier decides the
							// level; later entries are not examined.
							if (refString.equals(v4IdentifierString)) {
								return 0;
							} else if (refString.equals(v5IdentifierString)) {
								return 1;
							}
						}
					}
				} catch (Exception e) {
				}
			}
			
			// Fall back to the web nature's runtime
			IBaseWebNature runtime = WebNatureRuntimeUtilities.getRuntime(project);
			if (runtime != null) {
				if (runtime.isJ2EE()) { /*Could also check isJSPCapable */
					if (((IJ2EEWebNature) runtime).isJSP1_2()) {
						return 1;
					} else {
						return 0;
					}
				} else {
					// A runtime that is not J2EE is treated as the older JSP level.
					return 0;
				}
			}		
		}
		// With a null project, or no runtime and no identifying library, the newer level is used.
		return 1; /* assume JSP1.2 */
	}

	protected static String makeAbsolute(IWorkspace wspace, IPath path) {
		// A workspace-relative library path is turned into its file-system location so it can be
		// compared with the identifier strings; a path not found in the workspace is used as it
		// stands.
		IResource result = ((IContainer)wspace.getRoot()).findMember(path);
		if (result != null){
			return result.getLocation().toOSString();
		}
		return path.toOSString();
	}
}
