/*
 * Creates web projects with different natures, plus a faceted project with a virtual component,
 * and checks the URI resolvers the platform provides for them. The checks cover removal of the
 * context root, resolution relative to a base file, taglib lookup through web.xml, and that a
 * project with no natures gets no resolver. It also checks WebXmlUtil's servlet-mapping, taglib
 * and web.xml-membership lookups against the same web.xml. The helpers create projects and write
 * files, creating any missing parent folders. tearDown deletes all four projects by name,
 * whichever test ran.
 */
package com.ibm.iwt.webtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Scanner;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.internal.util.ComponentUtilities;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.After;
import org.junit.Test;

import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.IJ2EEWebNature;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;
import com.ibm.iwt.util.WebXmlUtil;

/** The editor asks a web project for its URI resolver; web.xml lookups of the web utility API. */
public class WebProjectURIResolverTest {
	private static final String WEB_XML = "<?xml version=\"1.0\"?>\n"
			+ "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n"
			+ "<web-app><servlet><servlet-name>hello</servlet-name><servlet-class>com.x.Hello</servlet-class></servlet>"
			+ "<servlet><servlet-name>page</servlet-name><jsp-file>/page.jsp</jsp-file></servlet>"
			+ "<servlet-mapping><servlet-name>hello</servlet-name><url-pattern>/hello/*</url-pattern></servlet-mapping>"
			+ "<servlet-mapping><servlet-name>page</servlet-name><url-pattern>*.do</url-pattern></servlet-mapping>"
			+ "<taglib><taglib-uri>http://example.com/tags</taglib-uri><taglib-location>/WEB-INF/tld/tags.tld</taglib-location></taglib>"
			+ "</web-app>";

	static IProject create(String name, String[] natures) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		// The project's natures are set on its description only after the project exists and is
		// open.
		description.setNatureIds(natures);
		project.setDescription(description, null);
		return project;
	}

	static IFile write(IContainer folder, String path, String text) throws Exception {
		// The target container is created only when missing, which requires it to be a folder
		// rather than a project.
		if (!folder.exists())
			((org.eclipse.core.resources.IFolder) folder).create(true, true, null);
		IFile file = folder.getFile(new org.eclipse.core.runtime.Path(path));
		// Creates each missing folder between the container and the file. For example, a container
		// path with 2 segments and the relative path WEB-INF/tld/tags.tld give a file path of 5
		// segments, so i runs from 3 to 4 and creates WEB-INF and then WEB-INF/tld.
		for (int i = folder.getFullPath().segmentCount() + 1; i < file.getFullPath().segmentCount(); i++) {
			org.eclipse.core.resources.IFolder parent = ResourcesPlugin.getWorkspace().getRoot().getFolder(file.getFullPath().uptoSegment(i));
			if (!parent.exists())
				parent.create(true, true, null);
		}
		file.create(new ByteArrayInputStream(text.getBytes("UTF-8")), true, null);
		return file;
	}

	private IProject j2eeProject() throws Exception {
		IProject project = create("shop", new String[] {"org.eclipse.jdt.core.javanature", "com.ibm.etools.j2ee.WebNature"});
		IContainer root = WebNatureRuntimeUtilities.getRuntime(project).getRootPublishableFolder();
		write(root, "WEB-INF/web.xml", WEB_XML);
		// The TLD declares its own URI, which differs from the taglib-uri in web.xml. Finding this
		// file by the web.xml URI therefore shows that the lookup goes through web.xml.
		write(root, "WEB-INF/tld/tags.tld", "<taglib><uri>urn:other</uri></taglib>");
		write(root, "page.jsp", "<p/>");
		return project;
	}

	private static org.eclipse.wst.sse.core.internal.util.URIResolver resolver(IProject project) {
		// The adapter is looked up by type name. loadAdapter returns null when no adapter applies,
		// which is what the check at the end of the static-web test relies on.
		return (org.eclipse.wst.sse.core.internal.util.URIResolver) Platform.getAdapterManager().loadAdapter(project, "com.ibm.sed.util.URIResolver");
	}

	@After
	public void tearDown() throws Exception {
		String[] names = {"shop", "site", "plain", "component"};
		for (int i = 0; i < names.length; i++)
			ResourcesPlugin.getWorkspace().getRoot().getProject(names[i]).delete(true, true, null);
	}

	@Test
	public void j2eeResolverStripsContextRootAndReadsTaglibFromWebXml() throws Exception {
		IProject project = j2eeProject();
		IContainer root = WebNatureRuntimeUtilities.getRuntime(project).getRootPublishableFolder();
		org.eclipse.wst.sse.core.internal.util.URIResolver resolver = resolver(project);
		assertTrue(resolver instanceof com.ibm.sed.util.URIResolver);
		// The base location is page.jsp, so relative URIs resolve against the folder that contains
		// it.
		resolver.setFileBaseLocation(root.getFile(new org.eclipse.core.runtime.Path("page.jsp")).getLocation().toString());

		// The leading /shop is expected to be dropped as the context root, leaving page.jsp under
		// the publishable root.
		assertEquals(root.getLocation().append("page.jsp"), new org.eclipse.core.runtime.Path(resolver.getLocationByURI("/shop/page.jsp")));
		// A document-root path under a different first segment lies outside the context root and
		// yields null.
		assertNull(resolver.getLocationByURI("/other/page.jsp"));
		// The overload that takes the cross-project flag must give the same result.
		assertEquals(root.getLocation().append("page.jsp"), new org.eclipse.core.runtime.Path(resolver.getLocationByURI("/shop/page.jsp", true)));
		InputStream tld = resolver.getURIStream("http://example.com/tags");
		// Using \A as the delimiter makes Scanner return the whole stream as one token.
		assertEquals("<taglib><uri>urn:other</uri></taglib>", new Scanner(tld).useDelimiter("\\A").next());
		assertNull(resolver.getURIStream("http://example.com/none"));
	}

	@Test
	public void staticResolverResolvesAgainstWebContent() throws Exception {
		IProject project = create("site", new String[] {"com.ibm.etools.j2ee.StaticWebNature"});
		IBaseWebNature nature = WebNatureRuntimeUtilities.getRuntime(project);
		IFile page = write(nature.getRootPublishableFolder(), "a/b.html", "<p/>");
		org.eclipse.wst.sse.core.internal.util.URIResolver resolver = resolver(project);
		assertTrue(resolver instanceof com.ibm.sed.util.URIResolver);
		resolver.setFileBaseLocation(page.getLocation().toString());
		assertEquals(page.getLocation(), new org.eclipse.core.runtime.Path(resolver.getLocationByURI("/site/a/b.html")));
		// A relative URI resolves against the folder of the base file a/b.html, which gives that
		// same file.
		assertEquals(page.getLocation(), new org.eclipse.core.runtime.Path(resolver.getLocationByURI("b.html")));
		// A project with no natures gets no resolver adapter.
		assertNull(resolver(create("plain", new String[0])));
	}

	@Test
	public void componentResolverStripsTheComponentsContextRoot() throws Exception {
		IProject project = create("component", new String[0]);
		IProjectFacetVersion web = ProjectFacetsManager.getProjectFacet("wst.web").getDefaultVersion();
		// Installs the default version of the wst.web facet, which gives the project a virtual
		// component. The context root is then set to ctx.
		ProjectFacetsManager.create(project, true, null).installProjectFacet(web, web.createActionConfig(IFacetedProject.Action.Type.INSTALL, "component"), null);
		ComponentUtilities.setServerContextRoot(project, "ctx");
		IVirtualComponent component = ComponentCore.createComponent(project);
		IFile page = write(component.getRootFolder().getUnderlyingFolder(), "a.html", "<p/>");
		StaticWebProjectURIResolver resolver = new StaticWebProjectURIResolver(component);
		assertEquals(page.getLocation(), new org.eclipse.core.runtime.Path(resolver.getLocationByURI("/ctx/a.html", (String) null)));
	}

	@Test
	public void webXmlServletMappingsAndTaglibs() throws Exception {
		IProject project = j2eeProject();
		IJ2EEWebNature nature = WebNatureRuntimeUtilities.getJ2EERuntime(project);
		IPath root = nature.getRootPublishableFolder().getLocation();
		// Across these checks, kind[0] is set when the match is a servlet class and kind[1] when
		// it is a JSP file. A path with no match returns null and clears both flags.
		boolean[] kind = new boolean[2];
		assertEquals("com.x.Hello", WebXmlUtil.resolveServletMapping("/hello/x", project, kind).toString());
		assertTrue(kind[0] && !kind[1]);
		// /a.do matches the *.do extension mapping, which resolves to page.jsp under the
		// publishable root.
		assertEquals(root.append("page.jsp"), WebXmlUtil.resolveServletMapping("/a.do", project, kind));
		assertTrue(!kind[0] && kind[1]);
		assertNull(WebXmlUtil.resolveServletMapping("/nothing", project, kind));
		assertFalse(kind[0] || kind[1]);

		// The upper-case scheme and the trailing space must still match the taglib-uri declared in
		// web.xml.
		assertEquals("/WEB-INF/tld/tags.tld", WebXmlUtil.getTaglibLocation(nature, "HTTP://example.com/tags "));
		// The absolute path is the publishable root joined with the taglib-location from web.xml.
		assertEquals(root.append("WEB-INF/tld/tags.tld").toString(),
				WebXmlUtil.getTaglibAbsPath(nature, "http://example.com/tags", project, root.append("page.jsp").toString()));
		assertNull(WebXmlUtil.getTaglibAbsPath(nature, "http://example.com/none", project, root.toString()));
		// /hello is found in web.xml, while /goodbye is not.
		assertTrue(WebXmlUtil.inWebXml(nature, "/hello"));
		assertFalse(WebXmlUtil.inWebXml(nature, "/goodbye"));
	}
}
