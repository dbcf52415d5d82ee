package com.ibm.iwt.webtools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.common.componentcore.internal.util.ComponentUtilities;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.uriresolver.internal.provisional.URIResolverPlugin;
import org.eclipse.wst.sse.core.internal.util.ProjectResolver;
import org.eclipse.wst.sse.core.internal.util.URIResolver;

import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;

/**
 * Resolves URIs against the root folder of a virtual component, or the web content folder of a
 * web nature, dropping the server context root from document-root-relative paths first.
 */
public abstract class AbstractBaseWebProjectURIResolver extends ProjectResolver implements URIResolver {

	protected IVirtualComponent fComponent = null;
	protected org.eclipse.wst.common.uriresolver.internal.provisional.URIResolver webResolver = null;
	protected IBaseWebNature fWebNature = null;

	public AbstractBaseWebProjectURIResolver(IVirtualComponent component) {
		// The component must be non-null, since its project is read before the field is set.
		super(component.getProject());
		fComponent = component;
	}

	public AbstractBaseWebProjectURIResolver(IProject project) {
		this(project, WebNatureRuntimeUtilities.getRuntime(project));
	}

	/**
	 * Resolves against the web content folder and the context root of the project's web nature;
	 * there is no component.
	 */
	public AbstractBaseWebProjectURIResolver(IProject project, IBaseWebNature nature) {
		super(project);
		fWebNature = nature;
	}

	protected IBaseWebNature getWebNatureRuntime() {
		return fWebNature;
	}
	
	/**
	 * Convenience wrapper for getLocationByURI.
	 * @param uri
	 */
	public String getLocationByURI(String uri) {
		return getLocationByURI(uri, getFileBaseLocation());
	}

	/**
	 * Return the location of a resource referenced by the given URI relative to
	 * the base reference location.
	 */
	public String getLocationByURI(String uri, String baseReference) {
		if (uri == null)
			return null;

		String platformResourcePrefix = "platform:/resource";
		String filePrefix = "file:";
		String valoaderPrefix = "valoader:";
		// Platform, file and valoader URIs are already absolute, so they go straight to the base
		// resolver, skipping context-root removal.
		if (uri.startsWith(platformResourcePrefix) || uri.startsWith(filePrefix) || uri.startsWith(valoaderPrefix)) {
			return super.getLocationByURI(uri, baseReference);
		}
		// The project is only used when the component exists; otherwise it stays null.
		IProject project = (fComponent != null && fComponent.exists()) ? fComponent.getProject() : null;

		String docRoot = null;
		//get the starting point for resolving URIs
		//check for web component

		if(fComponent != null && fComponent.exists()) {
			IPath docRootPath = fComponent.getRootFolder().getProjectRelativePath();
			IWorkspaceRoot workspaceRoot = project.getWorkspace().getRoot();
			IResource docRootRes = workspaceRoot.findMember(docRootPath);
			if (docRootRes != null)
				docRoot = docRootRes.getLocation().addTrailingSeparator().toString();
		}

		// Falls back from the component root folder to the project location, then to the folder of
		// the base reference.
		if (docRoot == null && project != null) {
			IPath projectLoc = project.getLocation();
			if (projectLoc != null)
				docRoot = projectLoc.addTrailingSeparator().toString();
		}

		if (docRoot == null && baseReference != null) {
			IPath srcPath = new Path(baseReference);
			docRoot = srcPath.removeLastSegments(1).addTrailingSeparator().toString();
		}
		
		// Null here means the URI started with '/' but not with "/<contextRoot>/", so it lies
		// outside this resolver's scope.
		String newUri = removeServerContextRoot(uri);

		// If the URI path specifies a server context root, and that
		// root was removed during the substitution above (meaning that
		// the path specified a resource outside the server's scope).

		if (null == newUri) {
			return null;
		}

		String retValue = newUri.startsWith("/") ? getRootLocationString() + newUri : super.getLocationByURI(newUri, baseReference); //$NON-NLS-1$

		return retValue;
	}

	public IContainer getRootLocation() {
		// Uses the component's underlying root folder when a component is set, otherwise the base
		// resolver's root.
		if (fWebNature != null)
			return fWebNature.getRootPublishableFolder();
		return (fComponent != null) ? fComponent.getRootFolder().getUnderlyingFolder() : super.getRootLocation();
	}

	protected String getRootLocationString() {
		String rootLocation;
		// Starts from the project location and replaces it with the root container's location when
		// one is found.
		if ((getProject() != null)) {
			rootLocation = getProject().getLocation().toString();
			IContainer root = getRootLocation();
			if(root != null) {
				rootLocation = root.getLocation().toString();
			}
			return rootLocation;
		}
		return super.getRootLocationString();
	}
	
	protected String getServerContextRoot() {
		// The context root is the one set on the component.
		if (fWebNature != null)
			return fWebNature.getContextRoot();
		return ComponentUtilities.getServerContextRoot(fComponent.getProject());
	}
	
	protected InputStream bufferInputStream(InputStream is) throws IOException {
		try {
			int read;
			int totalRead;
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			if (is != null) {
				// Reads until the end of the stream is reached.
				byte read2[] = new byte[4096];
				totalRead = 0;
				while((read = is.read(read2)) != -1) {
					output.write(read2, 0, read);
					totalRead += read;
				}
			}
			output.close();
			ByteArrayInputStream newInput = new ByteArrayInputStream(output.toByteArray());
			return newInput;
	
		} catch (IOException e) {
			return null;
		} finally {
			if (is != null)
				try {
					is.close();
				}
				catch (IOException e) {
				}
		}
	}

	/**
	 * Returns the web URI resolver, creating it on first use.
	 */
	public org.eclipse.wst.common.uriresolver.internal.provisional.URIResolver getWebResolver() {
		// Created lazily on first call and then reused.
		if (webResolver == null) {
			webResolver = URIResolverPlugin.createResolver();
		}
		return webResolver;
	}

	private String removeServerContextRoot(String uri) {
		if (uri != null && uri.length() > 0) {
			// If the uri references a resource relative to the document root
			// and includes the server context root, remove that root from the
			// path since it's not part of the URI in the workbench.
			if (uri.charAt(0) == '/') {
				String serverContextRoot = getServerContextRoot();
				if (serverContextRoot != null && serverContextRoot.length() > 0) {
					IPath uriLoc = new Path(uri);
					IPath serverContextRootIPath = new Path(serverContextRoot);
					IPath webAppPath = serverContextRootIPath.addTrailingSeparator().makeAbsolute();
					// Example: with context root "web", "/web/a.html" becomes "/a.html", while
					// "/other/a.html" gives null.
					if (!webAppPath.isPrefixOf(uriLoc)) {
						// path is outside the scope of this resolver, so it
						// can't be resolved
						return null;
					}
					// Removes as many leading segments as the context root has, then makes the
					// result absolute again.
					IPath newuriLoc = uriLoc.removeFirstSegments(webAppPath.segmentCount());
					uri = newuriLoc.makeAbsolute().toString();
				}
			}
		}
		return uri;
	}

	protected IVirtualComponent getComponent() {
		return fComponent;
	}
	
	

	/**
	 * Return the location of a resource referenced by the given URI
	 * relative to the base reference location. Possibly expand resolution of
	 * the URI outside of the current 'Component'
	 */
	public String getLocationByURI(String uri, boolean resolveCrossProjectLinks) {
		return getLocationByURI(uri, getFileBaseLocation(), resolveCrossProjectLinks);
	}


	/**
	 * Return the location of a resource referenced by the given URI relative to
	 * the base reference location, passing resolveCrossProjectLinks on to the
	 * base resolver.
	 */
	public String getLocationByURI(String uri, String baseReference, boolean resolveCrossProjectLinks) {
		if (uri == null)
			return null;

		String platformResourcePrefix = "platform:/resource";
		String filePrefix = "file:";
		String valoaderPrefix = "valoader:";
		if (uri.startsWith(platformResourcePrefix) || uri.startsWith(filePrefix) || uri.startsWith(valoaderPrefix)) {
			return super.getLocationByURI(uri, baseReference);
		}
		// Same checks as the two-argument form, but here the root folder is looked up by its
		// workspace-relative path.
		IProject project = (fComponent != null && fComponent.exists()) ? fComponent.getProject() : null;

		String absURL = null;

		if (absURL == null) {

			String docRoot = null;
			//get the starting point for resolving URIs
			//check for web component

			if (fComponent != null && fComponent.exists()) {
				IPath docRootPath = fComponent.getRootFolder().getWorkspaceRelativePath();
				IWorkspaceRoot workspaceRoot = project.getWorkspace().getRoot();
				IResource docRootRes = workspaceRoot.findMember(docRootPath);
				if (docRootRes != null)
					docRoot = docRootRes.getLocation().addTrailingSeparator().toString();
			}

			if (docRoot == null && project != null) {
				IPath projectLoc = project.getLocation();
				if (projectLoc != null)
					docRoot = projectLoc.addTrailingSeparator().toString();
			}

			if (docRoot == null && baseReference != null) {
				IPath srcPath = new Path(baseReference);
				docRoot = srcPath.removeLastSegments(1).addTrailingSeparator().toString();
			}
		}

		// absURL is never assigned, so this branch and the links handling never run.
		if (absURL != null && absURL.length() > 0) {

			String rawLink = absURL;

			String[] links = new String[3];
			if (links != null && links[0] != null) {
				String l = links[0].trim();
				if (l != null && l.length() > 0)
					rawLink = l;
			}

			return rawLink;
		}

		String newUri = removeServerContextRoot(uri);

		// If the URI path specifies a server context root, and that
		// root was removed during the substitution above (meaning that
		// the path specified a resource outside the server's scope).

		if (null == newUri) {
			return null;
		}

		// Document-root paths resolve against the root location; others pass resolveCrossProjectLinks
		// through to the base resolver.
		String retValue = newUri.startsWith("/") ? getRootLocationString() + newUri : super.getLocationByURI(newUri, baseReference, resolveCrossProjectLinks); //$NON-NLS-1$

		return retValue;
	}

}
