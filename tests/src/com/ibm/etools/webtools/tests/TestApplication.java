/*
 * Replaces the IDE application's workbench advisor so that, once startup finishes, the tests run
 * in the display thread and the workbench then closes, ending the application. Test classes are
 * the *Test.class entries of the tests bundle, optionally filtered by a -tests argument of
 * space-separated simple or qualified names. They are loaded through the webtools bundle. Results
 * go to standard output: a FAILED line and trace for each failure, then a passed and failed count.
 */
package com.ibm.etools.webtools.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.application.IDEApplication;
import org.eclipse.ui.internal.ide.application.IDEWorkbenchAdvisor;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;

/** Starts the workbench as the program does, runs the tests in its UI thread, then closes it. */
public class TestApplication extends IDEApplication {

	protected IDEWorkbenchAdvisor createAdvisor() {
		return new IDEWorkbenchAdvisor() {
			public void postStartup() {
				// asyncExec queues the run until after postStartup returns, so the tests see a
				// started workbench; closing it afterwards ends the application.
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					public void run() {
						runTests();
						PlatformUI.getWorkbench().close();
					}
				});
			}
		};
	}

	void runTests() {
		Result result;
		try {
			result = new JUnitCore().run(testClasses());
		} catch (Exception e) {
			e.printStackTrace();
			// A class that cannot be found or loaded is reported in the same summary format,
			// counted as one failure.
			System.out.println("0 passed, 1 failed");
			return;
		}
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, "
				+ result.getFailureCount() + " failed");
	}

	private Class[] testClasses() throws ClassNotFoundException {
		List names = new ArrayList();
		List args = Arrays.asList(Platform.getApplicationArgs());
		// For -tests "FooTest com.x.BarTest" the following argument is trimmed and split on
		// whitespace; a missing or blank value leaves names empty, which selects every class.
		int i = args.indexOf("-tests");
		if (i >= 0 && i + 1 < args.size() && ((String) args.get(i + 1)).trim().length() > 0)
			names.addAll(Arrays.asList(((String) args.get(i + 1)).trim().split("\\s+")));
		Bundle tests = Platform.getBundle("com.ibm.etools.webtools.tests");
		List classes = new ArrayList();
		for (Enumeration e = tests.findEntries("/", "*Test.class", true); e.hasMoreElements();) {
			String path = ((URL) e.nextElement()).getPath();
			// A path like /com/a/BTest.class becomes com.a.BTest: the leading slash and the .class
			// suffix are cut off and slashes become dots.
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
			String simple = name.substring(name.lastIndexOf('.') + 1);
			if (names.isEmpty() || names.contains(simple) || names.contains(name))
				classes.add(Platform.getBundle("com.ibm.etools.webtools").loadClass(name));
		}
		return (Class[]) classes.toArray(new Class[classes.size()]);
	}
}
