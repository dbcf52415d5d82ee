/*
 * Stand-in for the application server's JSP translator (outside this product). It hands on to
 * Apache Jasper (JSP 1.2, from Maven Central), loaded from the jars in the lib folder of the
 * application-server runtime folder (WASRuntimeLocator). Jasper writes the generated Java with
 * "// begin [file=...;from=(l,c);to=(l,c)]" ... "// end" comments around the code of each JSP
 * element, and reads the page's encoding itself; it finds tag libraries through web.xml's taglib
 * map and the descriptors in the jars of WEB-INF/lib. A translation error is thrown as Jasper's
 * exception, whose message starts with "/page.jsp(line,column)".
 */
package com.ibm.ws.webcontainer.jsp.compiler.ibmtools;

import com.ibm.etools.websphere.runtime.locator.WASRuntimeLocator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IPath;

public class JasperUtil {
	/** The encoding Jasper writes the Java file in. */
	private static final String JASPER_JAVA_ENCODING = "UTF-8"; //$NON-NLS-1$

	private String classpath;
	private HashMap looseLibs;
	private String javaEncoding;
	private ClassLoader engine;

	public JasperUtil(String classpath, String workingDir, Hashtable tagLibs, boolean verbose) {
		this.classpath = classpath != null ? classpath : ""; //$NON-NLS-1$
	}

	/** Jasper names the class as it is told; the caller compiles the file in no package. */
	public void setUseFullPackageName(boolean full) {
	}

	/** Jasper reads the page's encoding from its page directive. */
	public void setJspEncoding(String encoding) {
	}

	/** The encoding of the Java file that jspToJava writes. */
	public void setJavaEncoding(String encoding) {
		javaEncoding = encoding;
	}

	/** Jasper writes the Java file where jspToJava is told to. */
	public void setWorkingDir(String dir) {
	}

	/** The web.xml tag library map (uri to location); Jasper reads the same map from web.xml. */
	public void setTagLibs(Hashtable tagLibs) {
	}

	/** Tag library URIs mapped to the class folders of their library projects. */
	public void setLooseLibs(HashMap looseLibs) {
		this.looseLibs = looseLibs;
	}

	/**
	 * Translates docRoot/jspUri into the Java class className, written to javaFile.
	 */
	public void jspToJava(String jspUri, String javaFile, String className, String docRoot, String jspDir) throws Exception {
		ClassLoader engine = getEngine();
		File java = new File(javaFile);
		java.getParentFile().mkdirs();
		PrintStream log = new PrintStream(new ByteArrayOutputStream());
		Thread thread = Thread.currentThread();
		ClassLoader contextLoader = thread.getContextClassLoader();
		thread.setContextClassLoader(engine);
		try {
			Class jspc = engine.loadClass("org.apache.jasper.JspC"); //$NON-NLS-1$
			Object options = jspc.getConstructor(new Class[] {String[].class, PrintStream.class}).newInstance(new Object[] {
				new String[] {"-q", "-d", java.getParent(), "-uriroot", docRoot}, log}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// The tag library locations: web.xml's taglib map and the descriptors in WEB-INF/lib's jars.
			// The URL is not escaped (no toURI): Jasper makes a File of its path without decoding it.
			Object servletContext = engine.loadClass("org.apache.jasper.servlet.JspCServletContext").getConstructor(new Class[] { //$NON-NLS-1$
				PrintWriter.class, URL.class}).newInstance(new Object[] {new PrintWriter(log), new File(docRoot).toURL()});
			Field tldLocations = jspc.getDeclaredField("tldLocationsCache"); //$NON-NLS-1$
			tldLocations.setAccessible(true);
			tldLocations.set(options, engine.loadClass("org.apache.jasper.compiler.TldLocationsCache").getConstructor(new Class[] { //$NON-NLS-1$
				engine.loadClass("javax.servlet.ServletContext")}).newInstance(new Object[] {servletContext})); //$NON-NLS-1$
			Class contextClass = engine.loadClass("org.apache.jasper.CommandLineContext"); //$NON-NLS-1$
			Object context = contextClass.getConstructor(new Class[] {String.class, String.class, String.class, String.class, boolean.class,
				engine.loadClass("org.apache.jasper.Options")}).newInstance(new Object[] { //$NON-NLS-1$
				classpath, "/" + jspUri.replace(File.separatorChar, '/'), "/", docRoot, Boolean.FALSE, options}); //$NON-NLS-1$
			contextClass.getMethod("setServletClassName", new Class[] {String.class}).invoke(context, new Object[] {className}); //$NON-NLS-1$
			contextClass.getMethod("setServletPackageName", new Class[] {String.class}).invoke(context, new Object[] {""}); //$NON-NLS-1$ //$NON-NLS-2$
			contextClass.getMethod("setClassLoader", new Class[] {URLClassLoader.class}).invoke(context, new Object[] { //$NON-NLS-1$
				new URLClassLoader(getPageClassPath(docRoot), engine)});
			Object compiler = engine.loadClass("org.apache.jasper.compiler.CommandLineCompiler").getConstructor(new Class[] {contextClass}) //$NON-NLS-1$
				.newInstance(new Object[] {context});
			compiler.getClass().getMethod("compile", new Class[0]).invoke(compiler, new Object[0]); //$NON-NLS-1$
		} catch (InvocationTargetException e) {
			Throwable cause = e.getTargetException();
			if (cause instanceof Exception)
				throw (Exception) cause;
			throw (Error) cause;
		} finally {
			thread.setContextClassLoader(contextLoader);
		}
		if (javaEncoding != null && !javaEncoding.equals(JASPER_JAVA_ENCODING)) {
			String text = new String(read(java), JASPER_JAVA_ENCODING);
			OutputStream out = new FileOutputStream(java);
			try {
				out.write(text.getBytes(javaEncoding));
			} finally {
				out.close();
			}
		}
	}

	/** The class loader over the jars of the runtime's lib folder. */
	private ClassLoader getEngine() throws Exception {
		if (engine == null) {
			IPath runtime = WASRuntimeLocator.getCompatibleRuntimeLocation((byte) 2);
			if (runtime == null)
				runtime = WASRuntimeLocator.getCompatibleRuntimeLocation((byte) 7);
			if (runtime == null)
				throw new Exception("No application server runtime: set " + WASRuntimeLocator.LOCATION_PROPERTY); //$NON-NLS-1$
			File[] jars = runtime.append("lib").toFile().listFiles(); //$NON-NLS-1$
			List urls = new ArrayList();
			for (int i = 0; i < jars.length; i++)
				if (jars[i].getName().endsWith(".jar")) //$NON-NLS-1$
					urls.add(jars[i].toURI().toURL());
			engine = new URLClassLoader((URL[]) urls.toArray(new URL[urls.size()]), getClass().getClassLoader());
		}
		return engine;
	}

	/**
	 * The page's classes: WEB-INF/classes and lib, the class path, the library projects; first the
	 * document root, through which Jasper reads the jars that hold tag library descriptors.
	 */
	private URL[] getPageClassPath(String docRoot) throws Exception {
		List urls = new ArrayList();
		urls.add(new File(docRoot).toURI().toURL());
		File webInf = new File(docRoot, "WEB-INF"); //$NON-NLS-1$
		urls.add(new File(webInf, "classes").toURI().toURL()); //$NON-NLS-1$
		File[] jars = new File(webInf, "lib").listFiles(); //$NON-NLS-1$
		for (int i = 0; jars != null && i < jars.length; i++)
			urls.add(jars[i].toURI().toURL());
		StringTokenizer entries = new StringTokenizer(classpath, File.pathSeparator);
		while (entries.hasMoreTokens())
			urls.add(new File(entries.nextToken()).toURI().toURL());
		if (looseLibs != null)
			for (Iterator i = looseLibs.values().iterator(); i.hasNext();)
				urls.add(new File((String) i.next()).toURI().toURL());
		return (URL[]) urls.toArray(new URL[urls.size()]);
	}

	private static byte[] read(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				bytes.write(buffer, 0, n);
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
