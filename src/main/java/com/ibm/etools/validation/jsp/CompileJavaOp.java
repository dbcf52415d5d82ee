/*
 * Compiles the Java sources generated from JSPs with the Eclipse JDT compiler and collects the
 * problems it reports as results. execute does nothing when the project has an error-level build
 * path marker, and records a single Failed result instead. Otherwise it wraps each context's Java
 * file in a BasicCompilationUnit, builds a name environment from the classpath, and compiles all
 * units in one pass. The anonymous requestor from getCompilerReqestor turns every reported problem
 * into a JavaCompilationResult and marks problem-free contexts as Success. addResult stores
 * results in the shared errors list, which getResult hands back.
 */
package com.ibm.etools.validation.jsp;

import com.ibm.etools.common.java.JavaNameEnvironment;
import com.ibm.etools.validation.IReporter;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.webtools.WTLogger;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.internal.compiler.CompilationResult;
import org.eclipse.jdt.internal.compiler.Compiler;
import org.eclipse.jdt.internal.compiler.DefaultErrorHandlingPolicies;
import org.eclipse.jdt.internal.compiler.ICompilerRequestor;
import org.eclipse.jdt.internal.compiler.IErrorHandlingPolicy;
import org.eclipse.jdt.internal.compiler.env.ICompilationUnit;
import org.eclipse.jdt.internal.core.builder.ProblemFactory;

public class CompileJavaOp implements IJspValidationOperation, JspValidationConstants {

	/**
	 * Adapts one JavaCompilationContext to the compiler's unit interface, and keeps the context so
	 * the requestor can map a compiled result back to it.
	 */
	public class BasicCompilationUnit implements ICompilationUnit {

		protected char[] contents = null;
		protected char[] fileName;
		protected char[] mainTypeName;
		protected JavaCompilationContext compilationContext;

		private void getJavaFileContent(String aFilename)
			throws FileNotFoundException, IOException {

			// Contents already held by the context are used as they are; otherwise the file is
			// read from disk in 4096-char chunks using the platform default charset.
			if (((JavaContext) compilationContext).getContents() == null) {

				InputStreamReader inputStreamReader =
					new InputStreamReader(new FileInputStream(aFilename));
				CharArrayWriter out = new CharArrayWriter();
				char[] chars = new char[1024 * 4];

				int n = 0;

				try {
					while ((n = inputStreamReader.read(chars, 0, 4096)) != -1)
						out.write(chars, 0, n);

				} finally {
					inputStreamReader.close();
					out.close();
				}

				contents = out.toCharArray();
			} else
				contents = ((JavaContext) compilationContext).getContents();
		}

		public BasicCompilationUnit(JavaCompilationContext aCompilationContext)
			{
			compilationContext = aCompilationContext;

			String filename =
				((JavaContext) compilationContext)
					.getJavaSource()
					.getAbsolutePath();

			// Any read failure marks the context RunTimeError and throws; inside execute this ends
			// the whole batch, and the failure is recorded there as one generic error.
			try {
				getJavaFileContent(filename);
			} catch (Exception e) {
				compilationContext.setCompileStatus(RunTimeError);
				throw new JavaCompilationResult(RunTimeError, compilationContext, e.toString());
			}

			fileName = filename.toCharArray();
			// The main type name is the text between the last slash or backslash and the last dot,
			// e.g. C:\src\Foo.java gives Foo; with no dot the name runs to the end of the string.
			int startIndex = filename.lastIndexOf("/") + 1;
			if (startIndex == 0 || startIndex < filename.lastIndexOf("\\"))
				startIndex = filename.lastIndexOf("\\") + 1;
			int endIndex = filename.lastIndexOf(".");
			if (endIndex == -1)
				endIndex = filename.length();
			mainTypeName = filename.substring(startIndex, endIndex).toCharArray();

		}

		public char[] getContents() {
			return contents;
		}

		public char[] getFileName() {
			return fileName;
		}

		public char[] getMainTypeName() {
			return mainTypeName;
		}

		public char[][] getPackageName() {
			return null;
		}

		public String toString() {
			return "CompilationUnit: " + new String(fileName);
		}

	}

	static final String defaultLabel = "javaCompile";

	static final String defaultDescription =
		ResourceHandler.getString("Compile_a_Java_file_in_sea_UI_");

	/**
	 * Built on the first call to getCompilerOptions and then shared by every instance.
	 */
	protected static Map compileOptions = null;

	private String label = "";

	private String description = "";

	/**
	 * Created by the first addResult and never cleared in this class, so results accumulate across
	 * execute calls on the same instance.
	 */
	LinkedList errors = null;

	/**
	 * Passed to JspValidationUtility to choose the extra classpath entries; only the int
	 * constructor sets it to a value other than 1.
	 */
	private int jspLevel = 1;

	protected CompileJavaOp(int level) {
		description = defaultDescription;
		label = defaultLabel;
		jspLevel = level;
	}

	protected CompileJavaOp(String label) {
		this.label = label;
		description = defaultLabel;
		jspLevel = 1;
	}

	protected CompileJavaOp(String label, String description) {
		this.label = label;
		this.description = description;
		jspLevel = 1;
	}

	public void addResult(Exception result) {
		if (errors == null)
			errors = new LinkedList();
		errors.add(result);
	}

	public void execute(
		Collection contexts,
		IProject aProject,
		String classpath,
		IReporter reporter) {
		try {
			IMarker[] markers =
				aProject.findMarkers(
					"org.eclipse.jdt.core.buildpath_problem",
					false,
					IResource.DEPTH_ONE);

			for (int i = 0; i < markers.length; ++i) {
				int severity =
					((Integer) markers[i].getAttribute(IMarker.SEVERITY))
						.intValue();
				if (severity == IMarker.SEVERITY_ERROR) {
					addResult(
						new JavaCompilationResult(
							Failed,
							0,
							null,
							ResourceHandler.getString("JSP_compilation_validation_was_not_performed")));
					return;
				}
			}

			JavaCompilationContext jcc = null;

			// Both arrays are filled in the iteration order of contexts, so javaFiles[i] and
			// compilationUnits[i] always describe the same source.
			String[] javaFiles = new String[contexts.size()];
			ICompilationUnit[] compilationUnits =
				new ICompilationUnit[contexts.size()];

			int counter = 0;
			Iterator iter = contexts.iterator();
			while (iter.hasNext()) {
				String t = null;
				jcc = (JavaCompilationContext) iter.next();

				File javaFile = ((JavaContext) jcc).getJavaSource();
				t = javaFile.getPath();

				javaFiles[counter] = t;
				compilationUnits[counter] = new BasicCompilationUnit(jcc);

				++counter;
			}

			// Cancellation is checked once, after all units are built and before compiling starts.
			if (reporter.isCancelled())
				throw new OperationCanceledException();
			// jcc stays null only when contexts is empty; then nothing is compiled and no result
			// is added.
			if (jcc != null) {

				String[] classpathEntries = getClassPathStrings(classpath);
				JavaNameEnvironment environment =
					new JavaNameEnvironment(classpathEntries, javaFiles);

				// proceedWithAllProblems keeps the compiler going past errors, so every problem in
				// every unit reaches the requestor.
				IErrorHandlingPolicy policy =
					DefaultErrorHandlingPolicies.proceedWithAllProblems();
				ProblemFactory problemFactory =
					ProblemFactory.getProblemFactory(Locale.getDefault());
				Compiler compiler =
					new Compiler(
						environment,
						policy,
						getCompilerOptions(),
						getCompilerReqestor(),
						problemFactory);
				compiler.compile(compilationUnits);
				environment.cleanup();
			}

		} catch (OperationCanceledException e) {
			throw e;
		} catch (Throwable e) {
			WTLogger.log(
				ResourceHandler.getString(
					"The_JSP_compilation_could_not_be_completed_3_EXC_"));
			WTLogger.log(e);
			addResult(
				new Exception(
					ResourceHandler.getString(
						"The_JSP_compilation_could_not_be_completed_4_EXC_")));

		}

	}

	/**
	 * The extra entries for jspLevel come first, followed by the caller's classpath split on the
	 * platform path separator; e.g. extras {x.jar} and classpath a.jar:b.jar on Unix give {x.jar,
	 * a.jar, b.jar}.
	 */
	protected String[] getClassPathStrings(String classpath) {
		StringTokenizer tokenizer =
			new StringTokenizer(
				classpath,
				System.getProperty("path.separator"));

		String[] additionalClasspath =
			JspValidationUtility.getAdditionalClasspathAsArray(jspLevel);
		String[] allClasspathEntries =
			new String[tokenizer.countTokens()
				+ additionalClasspath.length];

		System.arraycopy(
			additionalClasspath,
			0,
			allClasspathEntries,
			0,
			additionalClasspath.length);
		int count = additionalClasspath.length;
		while (tokenizer.hasMoreTokens())
			allClasspathEntries[count++] = tokenizer.nextToken();
		return allClasspathEntries;
	}

	/**
	 * On the first call the JavaCore options map is taken, its non-externalized string literal
	 * check is set to ignore, and the map is cached in compileOptions.
	 */
	protected static Map getCompilerOptions() {
		if (compileOptions == null) {
			compileOptions = JavaCore.getOptions();
			compileOptions.put(
				"org.eclipse.jdt.core.compiler.problem.nonExternalizedStringLiteral",
				"ignore");
		}
		return compileOptions;
	}

	public ICompilerRequestor getCompilerReqestor() {

		return new ICompilerRequestor() {
			// result.compilationUnit is cast back to BasicCompilationUnit to reach its context;
			// results for other unit types throw ClassCastException and are dropped.
			public void acceptResult(CompilationResult result) {

				try {
					JavaCompilationContext jcc =
						((BasicCompilationUnit) result
							.compilationUnit)
							.compilationContext;

					if (result.hasProblems()) {
						IProblem[] problems = result.getProblems();
						// Errors become Failed results and all other problems become Warnings,
						// each carrying the problem's source line and message; the context's
						// status is left unchanged here.
						for (int i = 0; i < problems.length; i++) {
							String msg =
								problems[i].getMessage();
							JavaCompilationResult r =
								new JavaCompilationResult(
									problems[i].isError() ? Failed : Warnings,
									problems[i].getSourceLineNumber(),
									jcc,
									msg);
							addResult(r);
						}
					} else {
						// Only units with no problems at all are marked Success.
						jcc.setCompileStatus(Success);
					}

				} catch (ClassCastException e) {
					// results of units that are not BasicCompilationUnits are ignored
				}
			}
		};

	}

	/**
	 * Returns the live list, or an immutable empty list when nothing has been added.
	 */
	public Collection getResult() {
		if (errors != null)
			return errors;
		return Collections.EMPTY_LIST;
	}

	public int getType() {
		return JAVA_COMPILATION;
	}

}
