/*
 * Stand-in for the J2EE tooling's Enterprise Application nature (outside this product). An
 * EAR project holds META-INF/application.xml, written when the nature is added at the J2EE
 * level of its nature id, and lists its modules there.
 */
package com.ibm.etools.ear.earproject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class EARNatureRuntime implements IProjectNature, IEARNatureConstants {
	public static final String APPLICATION_XML = "META-INF/application.xml"; //$NON-NLS-1$
	private IProject project;

	/** The EAR runtime of the project, or null when it is not an open EAR project. */
	public static EARNatureRuntime getRuntime(IProject project) {
		for (int i = 0; i < NATURE_IDS.length; i++) {
			try {
				if (project.isOpen() && project.hasNature(NATURE_IDS[i]))
					return (EARNatureRuntime) project.getNature(NATURE_IDS[i]);
			} catch (CoreException e) {
				// not an EAR project
			}
		}
		return null;
	}

	/** The open EAR projects of the workspace. */
	public static List getAllEARProjectsInWorkbench() {
		List result = new ArrayList();
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; i++)
			if (getRuntime(projects[i]) != null)
				result.add(projects[i]);
		return result;
	}

	public void configure() throws CoreException {
		if (!getApplicationXml().exists())
			writeDocument(newDocument());
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	public boolean isJ2EE13() throws CoreException {
		return project.hasNature(EAR13_NATURE_ID);
	}

	public IFile getApplicationXml() {
		return project.getFile(APPLICATION_XML);
	}

	/** The URIs of the modules listed in application.xml. */
	public List getModuleURIs() throws CoreException {
		List uris = new ArrayList();
		Document doc = readDocument();
		String[] tags = {"web-uri", "ejb", "java", "connector"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (int t = 0; t < tags.length; t++) {
			NodeList nodes = doc.getElementsByTagName(tags[t]);
			for (int i = 0; i < nodes.getLength(); i++)
				uris.add(nodes.item(i).getTextContent().trim());
		}
		return uris;
	}

	/**
	 * Lists the web project as a module of this EAR with the given URI and context root, or
	 * updates the context root of the module with that URI, and makes the EAR project reference
	 * the web project.
	 */
	public void addWebModule(String uri, String contextRoot, IProject webProject) throws CoreException {
		Document doc = readDocument();
		Element web = null;
		NodeList uris = doc.getElementsByTagName("web-uri"); //$NON-NLS-1$
		for (int i = 0; i < uris.getLength() && web == null; i++)
			if (uris.item(i).getTextContent().trim().equals(uri))
				web = (Element) uris.item(i).getParentNode();
		if (web == null) {
			Element module = doc.createElement("module"); //$NON-NLS-1$
			web = doc.createElement("web"); //$NON-NLS-1$
			module.appendChild(web);
			appendText(doc, web, "web-uri", uri); //$NON-NLS-1$
			doc.getDocumentElement().appendChild(module);
		}
		NodeList roots = web.getElementsByTagName("context-root"); //$NON-NLS-1$
		if (roots.getLength() > 0)
			roots.item(0).setTextContent(contextRoot);
		else
			appendText(doc, web, "context-root", contextRoot); //$NON-NLS-1$
		writeDocument(doc);

		IProjectDescription description = project.getDescription();
		IProject[] refs = description.getReferencedProjects();
		for (int i = 0; i < refs.length; i++)
			if (refs[i].equals(webProject))
				return;
		IProject[] newRefs = new IProject[refs.length + 1];
		System.arraycopy(refs, 0, newRefs, 0, refs.length);
		newRefs[refs.length] = webProject;
		description.setReferencedProjects(newRefs);
		project.setDescription(description, null);
	}

	/** The model of application.xml for reading; it holds nothing to release. */
	public EAREditModel getEarEditModelForRead() {
		return new EAREditModel(this);
	}

	/** Whether application.xml can be read and has the application element as its root. */
	public boolean hasApplication() {
		try {
			return getApplicationXml().exists() && "application".equals(readDocument().getDocumentElement().getNodeName()); //$NON-NLS-1$
		} catch (CoreException e) {
			return false;
		}
	}

	/** Writes application.xml anew, with no modules. */
	void writeNewApplication() throws CoreException {
		writeDocument(newDocument());
	}

	private static void appendText(Document doc, Element parent, String tag, String text) {
		Element element = doc.createElement(tag);
		element.setTextContent(text);
		parent.appendChild(element);
	}

	private Document newDocument() throws CoreException {
		String xml = "<application id=\"Application_ID\"><display-name>" + project.getName() + "</display-name></application>"; //$NON-NLS-1$ //$NON-NLS-2$
		return parse(new ByteArrayInputStream(xml.getBytes()));
	}

	private Document readDocument() throws CoreException {
		IFile file = getApplicationXml();
		if (!file.exists())
			return newDocument();
		InputStream in = file.getContents(true);
		try {
			return parse(in);
		} finally {
			try {
				in.close();
			} catch (java.io.IOException e) {
				// already read
			}
		}
	}

	private Document parse(InputStream in) throws CoreException {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// the DTD is not fetched
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new ByteArrayInputStream(new byte[0]));
				}
			});
			Document doc = builder.parse(in);
			removeBlankText(doc.getDocumentElement());
			return doc;
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.etools.webtools", 0, e.toString(), e)); //$NON-NLS-1$
		}
	}

	/** Drops the indentation read in, which the writer puts back. */
	private static void removeBlankText(Node node) {
		for (Node child = node.getFirstChild(); child != null;) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0)
				node.removeChild(child);
			else
				removeBlankText(child);
			child = next;
		}
	}

	private void writeDocument(Document doc) throws CoreException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, isJ2EE13() ? "-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN" : "-//Sun Microsystems, Inc.//DTD J2EE Application 1.2//EN"); //$NON-NLS-1$ //$NON-NLS-2$
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, isJ2EE13() ? "http://java.sun.com/dtd/application_1_3.dtd" : "http://java.sun.com/j2ee/dtds/application_1_2.dtd"); //$NON-NLS-1$ //$NON-NLS-2$
			transformer.transform(new DOMSource(doc), new StreamResult(out));
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.etools.webtools", 0, e.toString(), e)); //$NON-NLS-1$
		}
		IFile file = getApplicationXml();
		if (file.exists()) {
			file.setContents(new ByteArrayInputStream(out.toByteArray()), true, true, null);
		} else {
			IFolder folder = (IFolder) file.getParent();
			if (!folder.exists())
				folder.create(true, true, null);
			file.create(new ByteArrayInputStream(out.toByteArray()), true, null);
		}
	}
}
