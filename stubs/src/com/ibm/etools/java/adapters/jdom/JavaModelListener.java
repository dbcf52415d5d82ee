/*
 * Stand-in for the Java model adapters' listener base (outside this product): walks a Java
 * element delta and hands each changed project, package fragment root, compilation unit and
 * class file to its hook.
 */
package com.ibm.etools.java.adapters.jdom;

import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IElementChangedListener;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;

public abstract class JavaModelListener implements IElementChangedListener {

	public void elementChanged(ElementChangedEvent event) {
		processDelta(event.getDelta());
	}

	protected void processDelta(IJavaElementDelta delta) {
		IJavaElement element = delta.getElement();
		switch (element.getElementType()) {
			case IJavaElement.JAVA_PROJECT :
				processJavaElementChanged((IJavaProject) element, delta);
				break;
			case IJavaElement.PACKAGE_FRAGMENT_ROOT :
				processJavaElementChanged((IPackageFragmentRoot) element, delta);
				break;
			case IJavaElement.COMPILATION_UNIT :
				processJavaElementChanged((ICompilationUnit) element, delta);
				break;
			case IJavaElement.CLASS_FILE :
				processJavaElementChanged((IClassFile) element, delta);
				break;
			default :
				processChildren(element, delta);
		}
	}

	/** Hands each affected child delta on. */
	protected void processChildren(IJavaElement element, IJavaElementDelta delta) {
		IJavaElementDelta[] children = delta.getAffectedChildren();
		for (int i = 0; i < children.length; i++)
			processDelta(children[i]);
	}

	protected void processJavaElementChanged(IJavaProject element, IJavaElementDelta delta) {
		processChildren(element, delta);
	}

	protected void processJavaElementChanged(IPackageFragmentRoot element, IJavaElementDelta delta) {
		processChildren(element, delta);
	}

	protected void processJavaElementChanged(ICompilationUnit element, IJavaElementDelta delta) {
	}

	protected void processJavaElementChanged(IClassFile element, IJavaElementDelta delta) {
	}
}
