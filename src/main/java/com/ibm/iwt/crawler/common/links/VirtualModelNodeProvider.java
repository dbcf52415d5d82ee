/*
 * Lets the reference framework read in-memory structured models instead of files. Callers register
 * a DOM or CSS model for each IFile, and getSharedModel looks up a link node's resource in that
 * map and wraps the model it finds. The constructor stores itself in a static field, so
 * getInstance returns whichever provider the framework built.
 */
package com.ibm.iwt.crawler.common.links;

import com.ibm.etools.references.management.LinkNode;
import com.ibm.etools.references.management.ReferenceManager;
import com.ibm.etools.references.services.providers.ILinkNodeModelProvider;
import com.ibm.etools.references.services.providers.SharedModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSModel;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;

public class VirtualModelNodeProvider implements ILinkNodeModelProvider {

	private static VirtualModelNodeProvider INSTANCE = null;

	/**
	 * If no provider exists yet, requesting analysis of a placeholder file is expected to make the
	 * framework construct one and so set INSTANCE; if that does not happen, null is returned.
	 */
	public final static VirtualModelNodeProvider getInstance(){

		//nasty hack to force object instance to be set.
		if (INSTANCE == null){
			ReferenceManager.getReferenceManager().requestAnalysis(ResourcesPlugin.getWorkspace().getRoot().getProject("virtinit").getFile("virtfile.virtual"));
		}
		return INSTANCE;
	}
	private final Map<IFile, Object> fileToDoc = new HashMap<IFile, Object>(); 

	public VirtualModelNodeProvider() {
		INSTANCE = this;
	}

	public void addVirtualModel(IFile files, IStructuredModel dommodel){
		// Registering a second model for the same file replaces the first one.
		fileToDoc.put((IFile)files, dommodel);
	}

	public void removeVirualModel(IFile files){
		fileToDoc.remove((IFile)files);
	}

	public String getModelInstanceId(LinkNode<IResource> node) {
		return null;
	}

	public SharedModel getSharedModel(LinkNode<IResource> node) throws IOException, CoreException {
		IResource file = node.getResource();

		// A resource with no registered model, or a model that is neither DOM nor CSS, gives null.
		Object doc = fileToDoc.get(file);
		if (doc instanceof IDOMModel) return new VirtualSharedModel("webtools.virtual.core", (IDOMModel)doc, node);
		if (doc instanceof ICSSModel) return new VirtualSharedModel("webtools.virtual.core", (ICSSModel)doc, node);
		return null;
	}

	public class VirtualSharedModel extends SharedModel{

		public VirtualSharedModel(String modelInstanceId, Object streamingModel, LinkNode<IResource> node) {
			super(modelInstanceId, streamingModel, node);
		}

		/**
		 * Releasing does nothing, so the model stays registered until removeVirualModel is called.
		 */
		protected void doRelease() {}

	}
}
