/*
 * Stand-in for the links builder's relation data manager (outside this product): collects, per
 * project, which files link to which. A project's data is collected again after it changes, as
 * long as the links builder is enabled for it.
 */
package com.ibm.etools.linksmanagement.management;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

import com.ibm.etools.linkscollection.collection.BasicLinkCollectorNotifier;
import com.ibm.etools.linkscollection.collection.ILinksProcessor;
import com.ibm.etools.linkscollection.linksmodel.Link;
import com.ibm.etools.linkscollection.linksmodel.LinksModel;
import com.ibm.etools.linksmanagement.LinksBuilderPlugin;
import com.ibm.etools.linksmanagement.collection.ILinkCollector;
import com.ibm.iwt.webproject.RelationData;

public class RelationDataManager implements IResourceChangeListener {

	private static RelationDataManager fInstance;
	private final Map fData = new HashMap();
	private final Set fChanged = new HashSet();

	public static synchronized RelationDataManager getRelationDataManager() {
		if (fInstance == null) {
			fInstance = new RelationDataManager();
			ResourcesPlugin.getWorkspace().addResourceChangeListener(fInstance, IResourceChangeEvent.POST_CHANGE);
		}
		return fInstance;
	}

	/** The links between the files of the project, or null for a closed or missing project. */
	public synchronized RelationData getRelationData(IProject project) {
		if (project == null || !project.isAccessible())
			return null;
		RelationData data = (RelationData) fData.get(project);
		if (data == null || fChanged.remove(project)) {
			data = collect(project);
			fData.put(project, data);
		}
		return data;
	}

	/** Has the project's data collected again on next use. */
	public synchronized void projectChanged(IProject project) {
		fChanged.add(project);
	}

	public void resourceChanged(IResourceChangeEvent event) {
		IResourceDelta[] projects = event.getDelta().getAffectedChildren();
		for (int i = 0; i < projects.length; i++) {
			IProject project = (IProject) projects[i].getResource();
			if (!project.isAccessible() || LinksBuilderPlugin.getLinksBuilderPlugin().getPreferenceLinksBuilderEnabled(project))
				projectChanged(project);
		}
	}

	private RelationData collect(IProject project) {
		final RelationData data = new RelationData();
		try {
			project.accept(new IResourceVisitor() {
				public boolean visit(IResource resource) {
					if (resource.getType() == IResource.FILE)
						collect((IFile) resource, data);
					return true;
				}
			});
		} catch (CoreException e) {
			// what was collected so far stays
		}
		return data;
	}

	private void collect(IFile file, RelationData data) {
		ILinkCollector collector = LinksBuilderPlugin.getLinksBuilderPlugin().getLinkCollectorManager().getCollector(file);
		BasicLinkCollectorNotifier notifier = new BasicLinkCollectorNotifier();
		LinksModel model = collector == null ? null : ((ILinksProcessor) collector).getLinksModel(file, notifier);
		if (model == null)
			return;
		String source = file.getFullPath().toString();
		for (Enumeration e = model.getLinks(); e.hasMoreElements();) {
			IPath target = ((Link) e.nextElement()).getTargetResourceFullPathWithoutMappings(new StringBuffer());
			if (target != null && !target.equals(file.getFullPath()))
				data.addLink(source, target.toString());
		}
		notifier.cleanup();
	}
}
