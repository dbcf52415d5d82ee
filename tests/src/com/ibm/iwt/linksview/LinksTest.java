/*
 * Builds a "linksite" project with the static web nature and four linked files under "Web
 * Content", then checks the links builder from four sides: the LinksModel a collector returns for
 * a file, the in-link counts in the project's relation data, ConvertLinksAction rewriting links
 * both ways, and the Links view graph. The file, write and read helpers work on paths below "Web
 * Content". field reads private fields by reflection, and center pumps the display until the graph
 * thread has finished. The project is created before and deleted after each test, so tests share
 * no files.
 */
package com.ibm.iwt.linksview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.etools.linkscollection.collection.ILinksProcessor;
import com.ibm.etools.linkscollection.linksmodel.Link;
import com.ibm.etools.linkscollection.linksmodel.LinkProperties;
import com.ibm.etools.linkscollection.linksmodel.LinksModel;
import com.ibm.etools.linksmanagement.LinksBuilderPlugin;
import com.ibm.etools.linksmanagement.management.RelationDataManager;
import com.ibm.iwt.webproject.RelationData;
import com.ibm.iwt.ui.wizards.ConvertLinksAction;
import com.ibm.iwt.ui.wizards.ConvertLinksDialog;
import com.ibm.iwt.webtools.WebToolsPlugin;

/** The links of a small web site: parsing and resolving, in-links, Convert Links. */
public class LinksTest {
	/**
	 * Six links in this order, which the index numbers in the tests rely on: stylesheet (0),
	 * a.html (1), the space-padded " sub/b.html?x=1#top " (2), single-quoted missing.html (3), the
	 * self link "#top" (4) and an unquoted external URL (5).
	 */
	static final String INDEX = "<html><head><link rel=\"stylesheet\" href=\"style.css\"></head><body>\n"
			+ "<a href=\"a.html\">A</a> <a href=\" sub/b.html?x=1#top \">B</a> <a href='missing.html'>M</a>\n"
			+ "<a href=\"#top\">T</a> <a href=http://example.org/x.html>X</a></body></html>";
	/**
	 * A relative link up one folder, a link inside an HTML comment that must not be collected
	 * (only 2 links are expected), and a root-relative image that has no file behind it.
	 */
	static final String B = "<a href=\"../a.html\">A</a><!-- <a href=\"gone.html\"> --><img src=\"/img/logo.gif\">";
	IProject project;

	@Before
	public void createSite() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("linksite");
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription("linksite");
		description.setNatureIds(new String[] { "com.ibm.etools.j2ee.StaticWebNature" });
		project.create(description, null);
		project.open(null);
		project.getFolder("Web Content").create(true, true, null);
		project.getFolder("Web Content/sub").create(true, true, null);
		write("index.html", INDEX);
		write("a.html", "<a href=\"index.html\">home</a>");
		write("sub/b.html", B);
		// An @import and a url() with inner spaces and single quotes, so the CSS parsing is tested
		// as well.
		write("style.css", "@import \"sub/base.css\";\nbody { background: url( 'img/bg.gif' ) }");
	}

	@After
	public void deleteSite() throws Exception {
		project.delete(true, true, null);
	}

	IFile file(String path) {
		return project.getFile("Web Content/" + path);
	}

	/**
	 * Replaces the file if it exists and creates it otherwise, so tests can rewrite a page and let
	 * the builder see the change.
	 */
	void write(String path, String text) throws Exception {
		IFile f = file(path);
		if (f.exists())
			f.setContents(new ByteArrayInputStream(text.getBytes()), true, false, null);
		else
			f.create(new ByteArrayInputStream(text.getBytes()), true, null);
	}

	String read(String path) throws Exception {
		InputStream in = file(path).getContents(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies byte by byte until read returns -1; toString uses the platform charset, the same
		// one getBytes uses in write.
		for (int c; (c = in.read()) >= 0;)
			out.write(c);
		in.close();
		return out.toString();
	}

	static List links(IFile file) {
		// The collector is chosen by the builder plug-in for the given file.
		ILinksProcessor collector = (ILinksProcessor) LinksBuilderPlugin.getLinksBuilderPlugin().getLinkCollectorManager().getCollector(file);
		LinksModel model = collector.getLinksModel(file, null);
		List list = new ArrayList();
		for (Enumeration e = model.getLinks(); e.hasMoreElements();)
			list.add(e.nextElement());
		return list;
	}

	static String target(Link link) {
		return String.valueOf(link.getTargetResourceFullPathWithoutMappings(new StringBuffer()));
	}

	@Test
	public void parsesAndResolvesLinks() throws Exception {
		List index = links(file("index.html"));
		assertEquals(6, index.size());
		assertEquals("/linksite/Web Content/style.css", target((Link) index.get(0)));
		Link b = (Link) index.get(2);
		// The raw link is stored without the padding spaces, but the trailing one is kept
		// separately, which lets conversion keep the padding (see the converted href checked
		// later).
		assertEquals("sub/b.html?x=1#top", b.getRawLink());
		assertEquals("?x=1", b.getQueryString());
		assertEquals("#top", b.getFragment());
		assertEquals(" ", b.getTrailingWhitespace());
		assertEquals("/linksite/Web Content/sub/b.html", target(b));
		assertFalse(b.getProperties().isBroken());
		LinkProperties missing = ((Link) index.get(3)).getProperties();
		assertTrue(missing.isBroken());
		assertFalse(missing.isSelfLink());
		assertTrue(((Link) index.get(4)).getProperties().isSelfLink());
		Link external = (Link) index.get(5);
		assertTrue(external.getProperties().isExternal());
		assertFalse(external.getProperties().isBroken());
		// An external link has no workspace target, so the path lookup returns null.
		assertNull(external.getTargetResourceFullPathWithoutMappings(new StringBuffer()));

		List sub = links(file("sub/b.html"));
		assertEquals(2, sub.size());
		assertEquals("/linksite/Web Content/a.html", target((Link) sub.get(0)));
		// "/img/logo.gif" resolves against "Web Content" as the document root, not the project,
		// and is broken because no such file exists.
		assertEquals("/linksite/Web Content/img/logo.gif", target((Link) sub.get(1)));
		assertTrue(((Link) sub.get(1)).getProperties().isBroken());

		List css = links(file("style.css"));
		assertEquals("/linksite/Web Content/sub/base.css", target((Link) css.get(0)));
		// The raw link of url( 'img/bg.gif' ) has lost both the quotes and the inner spaces.
		assertEquals("img/bg.gif", ((Link) css.get(1)).getRawLink());
	}

	@Test
	public void inLinksFollowChanges() throws Exception {
		// Entries are "URL:occurrences", sorted so the result doesn't depend on the order the
		// relation data returns them in.
		assertEquals("[/linksite/Web Content/index.html:1, /linksite/Web Content/sub/b.html:1]", inLinks("a.html"));
		// Both new links, one relative and one root-relative, resolve to a.html, so after the
		// rewrite b.html counts 2 occurrences.
		write("sub/b.html", "<a href='../a.html'>1</a><a href='/a.html'>2</a>");
		assertEquals("[/linksite/Web Content/index.html:1, /linksite/Web Content/sub/b.html:2]", inLinks("a.html"));
	}

	String inLinks(String path) {
		RelationData data = RelationDataManager.getRelationDataManager().getRelationData(project);
		Vector in = new Vector();
		data.getInLinks(file(path).getFullPath().toString(), in);
		List names = new ArrayList();
		for (int i = 0; i < in.size(); i++)
			names.add(((RelationData.Link) in.get(i)).getURL() + ":" + ((RelationData.Link) in.get(i)).getOccurrences());
		java.util.Collections.sort(names);
		return names.toString();
	}

	@Test
	public void convertLinksBothWaysFromTheSelection() throws Exception {
		ConvertLinksAction action = new ConvertLinksAction();
		// An empty Action stands in for the menu item whose enablement selectionChanged sets.
		Action proxy = new Action() {
		};
		StructuredSelection selection = new StructuredSelection(new Object[] { file("index.html"), project.getFolder("Web Content/sub") });
		action.selectionChanged(proxy, selection);
		assertTrue(proxy.isEnabled());
		assertTrue(action.validateSelected(selection, true));
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		IPreferenceStore store = WebToolsPlugin.getDefault().getPreferenceStore();
		// The preference is set before create so the dialog starts from DOC_ROOT_RELATIVE; the
		// test then expects style 0, and it restores the default right away so other tests see the
		// default.
		store.setValue("com.ibm.etools.webtools.linkstyle", "DOC_ROOT_RELATIVE");
		ConvertLinksDialog dialog = new ConvertLinksDialog(shell);
		dialog.create();
		store.setToDefault("com.ibm.etools.webtools.linkstyle");
		assertEquals(0, dialog.getLinkStyle());
		dialog.close();
		assertTrue(action.convertLinks(0, shell));
		String index = read("index.html");
		// Each converted link keeps its own quoting and padding; "#top" and the external URL are
		// left as they were, and the broken missing.html link is converted too.
		assertTrue(index, index.contains("href=\"/linksite/style.css\"") && index.contains("href=\" /linksite/sub/b.html?x=1#top \"")
				&& index.contains("href='/linksite/missing.html'") && index.contains("href=\"#top\"") && index.contains("href=http://example.org/x.html>"));
		assertTrue(read("sub/b.html").startsWith("<a href=\"/linksite/a.html\">"));
		// a.html is neither selected nor inside the selected sub folder, so it is not rewritten.
		assertEquals("<a href=\"index.html\">home</a>", read("a.html"));
		assertTrue(action.convertLinks(1, shell));
		assertEquals(INDEX, read("index.html"));
		// Converting back with style 1 restores index.html exactly, but the image link in b.html
		// that started root-relative comes back relative to sub as "../img/logo.gif".
		assertEquals(B.replace("/img/logo.gif", "../img/logo.gif"), read("sub/b.html"));

		IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("plain");
		plain.create(null);
		plain.open(null);
		IFile page = plain.getFile("p.html");
		page.create(new ByteArrayInputStream(INDEX.getBytes()), true, null);
		action.selectionChanged(proxy, new StructuredSelection(page));
		plain.delete(true, true, null);
		// A file in a project without the web nature disables the action; enablement was decided
		// at selectionChanged, before the project was deleted.
		assertFalse(proxy.isEnabled());
	}

	@Test
	public void linksViewDrawsInAndOutLinks() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		LinksView view = (LinksView) page.showView("com.ibm.iwt.linksview.LinksView");
		((ISetSelectionTarget) page.showView(IPageLayout.ID_RES_NAV)).selectReveal(new StructuredSelection(file("index.html")));
		LinksGraphNode out = center(view.fViewer, "fRightExpandedNodes");
		// Short texts of the out-links in link order; the "#top" self link is not a child but is
		// counted in the self-link occurrences.
		assertEquals("[style.css, a.html, b.html, missing.html, http://example.org/x.html]", children(out));
		assertTrue(out.getChildAt(3).getProperties().isBroken());
		assertEquals(2, out.getSelfLinkOccurrences());
		assertEquals("[a.html]", children(center(view.fViewer, "fLeftExpandedNodes")));

		// Selecting the a.html node and running the select-resource action recenters the graph on
		// a.html; its in-links come from index.html and b.html in no fixed order.
		view.fViewer.setSelectedNode(out.getChildAt(1));
		((IAction) field(view.fViewer, "fSelectResourceAction")).run();
		String in = children(center(view.fViewer, "fLeftExpandedNodes"));
		assertTrue(in, in.equals("[index.html, b.html]") || in.equals("[b.html, index.html]"));

		view.fViewer.setInput(file("index.html"));
		center(view.fViewer, "fRightExpandedNodes");
		IAction filter = (IAction) field(view.fViewer, "filterBrokenLinksAction");
		filter.setChecked(true);
		// With the broken-links filter checked and run, missing.html drops out of the out-links.
		filter.run();
		assertEquals("[style.css, a.html, b.html, http://example.org/x.html]", children(center(view.fViewer, "fRightExpandedNodes")));
		page.hideView(view);
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField only looks at the runtime class itself, not its superclasses, so the
		// named fields must be declared on that class.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Waits for the graph thread and answers the center node of one side. */
	static LinksGraphNode center(LinksGraphViewer viewer, String side) throws Exception {
		// For up to 10 seconds it checks whether the fCreateGraph thread is absent or finished and
		// the side's vector is filled; otherwise it dispatches one pending UI event or sleeps 10
		// ms. If time runs out with the vector empty, firstElement throws NoSuchElementException.
		Display display = Display.getCurrent();
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			Thread thread = (Thread) field(viewer, "fCreateGraph");
			if (!(thread != null && thread.isAlive()) && !((Vector) field(viewer, side)).isEmpty())
				break;
			if (!display.readAndDispatch())
				Thread.sleep(10);
		}
		return (LinksGraphNode) ((Vector) field(viewer, side)).firstElement();
	}

	static String children(LinksGraphNode node) {
		List names = new ArrayList();
		for (int i = 0; i < node.getNumberOfChildren(); i++)
			names.add(node.getChildAt(i).getShortText());
		return names.toString();
	}
}
