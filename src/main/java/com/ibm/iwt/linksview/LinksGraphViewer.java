/*
 * Draws a links graph for one workspace file on an SWT canvas. The file sits in the center as a
 * large icon, files linking to it branch off to the left, and files it links to branch off to the
 * right, each level joined to its parent by a comb of arrows. Setting the input starts or restarts
 * a background CreateGraphThread, which builds two root nodes for the same path (one filled with
 * in-links from RelationDataManager data, one with out-links from a LinksModel) and then asks the
 * UI thread to lay out and paint. fLeftExpandedNodes and fRightExpandedNodes hold the chain of
 * expanded nodes on each side, with the root first. Painting writes positions and bounds into the
 * nodes, and hit testing, keyboard navigation and scrolling read them back. fOrgX and fOrgY place
 * the center on screen, while fOldOriginX and fOldOriginY hold the negated scroll bar selections
 * that the scroll code compares against.
 */
package com.ibm.iwt.linksview;

import com.ibm.etools.linkscollection.collection.ILinksProcessor;
import com.ibm.etools.linkscollection.linksmodel.Link;
import com.ibm.etools.linkscollection.linksmodel.LinkException;
import com.ibm.etools.linkscollection.linksmodel.LinkProperties;
import com.ibm.etools.linkscollection.linksmodel.LinksModel;
import com.ibm.etools.linksmanagement.LinksBuilderPlugin;
import com.ibm.etools.linksmanagement.collection.ILinkCollector;
import com.ibm.etools.linksmanagement.collection.ILinkCollectorListener;
import com.ibm.etools.linksmanagement.collection.ILinkCollectorNotifier;
import com.ibm.etools.linksmanagement.management.RelationDataManager;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;
import com.ibm.itp.wt.nature.WebEditModel;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;
import com.ibm.iwt.webproject.RelationData;
import com.ibm.iwt.webtools.WTLogger;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.internal.WorkbenchImages;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * JFace viewer whose input is an IResource; it also serves as the menu listener for its own
 * context menu. All drawing goes through fCanvas, and every layout value is in canvas pixels.
 */
public class LinksGraphViewer extends Viewer implements IMenuListener {

	// **************************** Constants ************************* //

	private static final int OFFSET_LARGE_ICON_LABEL = 4;
	/**
	 * The arrowhead is a triangle 5 px long and 6 px tall (3 above and 3 below the line).
	 */
	private static final int ARROWHEAD_HALF_HEIGHT = 3;
	private static final int ARROWHEAD_WIDTH = 5;
	private static final int LINKSGRAPH_LARGE_ICON_SIZE = 32;
	private static final int LINKSGRAPH_SMALL_ICON_SIZE = 16;
	/**
	 * The center file uses the 32 px icon and every other node uses the 16 px icon. The half sizes
	 * (16 and 8) center icons on link lines.
	 */
	private static final int LARGE_ICON_SIZE = LINKSGRAPH_LARGE_ICON_SIZE;
	private static final int SMALL_ICON_SIZE = LINKSGRAPH_SMALL_ICON_SIZE;
	private static final int LARGE_ICON_HALFSIZE = LARGE_ICON_SIZE / 2;
	private static final int SMALL_ICON_HALFSIZE = SMALL_ICON_SIZE / 2;
	private static final int OFFSET_ICON_LEFTEDGE = 10;
	private static final int OFFSET_LINKEND = 4;
	/**
	 * Horizontal layout along a link: 4 px gap at each line end, a 40 px line, and 10 px between
	 * the arrow tip and an out-link icon.
	 */
	private static final int LINK_LENGTH = 40;
	/**
	 * COMB_LENGTH is the base horizontal run of a comb backbone. COMB_SPACING is the vertical
	 * distance between sibling icons, so a node with n children spans (n - 1) * 32 px.
	 */
	private static final int COMB_LENGTH = SMALL_ICON_SIZE;
	private static final int COMB_SPACING = LARGE_ICON_SIZE;
	/**
	 * The expand/collapse box is 8 px square and sits 1 px up and left of a child's icon.
	 */
	private static final int NAV_BOX_SIZE = 8;
	private static final int NAV_BOX_OFFSET = 1;
	/**
	 * Tells calculateScrollBarProperties which part of a wide graph to show. Expanding a left node
	 * selects LEFT and expanding a right node selects RIGHT.
	 */
	private static final int POSITION_GRAPH_CENTER = 0;
	private static final int POSITION_GRAPH_LEFT = 1;
	private static final int POSITION_GRAPH_RIGHT = 2;
	/**
	 * X offsets from a link's start point where the broken-link slashes and the "?" decorator are
	 * drawn.
	 */
	private static final int OFFSET_BROKENLINK_IMAGE = 30;
	private static final int OFFSET_UNKNOWN_IMAGE = 26;
	private static final int DIRECTION_UP = 0;
	private static final int DIRECTION_DOWN = 1;
	private static final int DIRECTION_LEFT = 2;
	private static final int DIRECTION_RIGHT = 3;
	public static final String LINKSGRAPH_NO_LOCAL = ResourceHandler.getString("(No_Local_Copy)_1"); //$NON-NLS-1$
	public static final String LINKSGRAPH_QMARK = " ?";
	/**
	 * Side flags passed to the building, drawing and expanding methods. true means the in-link
	 * (left) side and false means the out-link (right) side.
	 */
	private static final boolean INLINKS = true;
	private static final boolean OUTLINKS = false;

	// **************************** Variables ************************* //
	private IResource fInput;
	/**
	 * SWT canvas with both scroll bars; created in createControl and returned as the viewer's
	 * control.
	 */
	private Canvas fCanvas;
	/**
	 * GC created by drawGraph(boolean) for a layout and paint pass and disposed at the end of that
	 * pass; discardGraph disposes it as well.
	 */
	private GC fGc = null;
	/**
	 * Background builder. Its stop status is checked between layout and build steps so that a
	 * restart abandons stale work.
	 */
	private CreateGraphThread fCreateGraph = null;
	/**
	 * Screen position of the center node's middle. Scrolling shifts it by the scroll difference so
	 * drawing follows the content.
	 */
	private int fOrgX = 0;
	private int fOrgY = 0;
	/**
	 * Set by drawGraphCenter. fCenterNodeX is the left edge of the center node and divides clicks
	 * into left-side and right-side hits. fCenterNodeY is the vertical reference for height
	 * calculations.
	 */
	private int fCenterNodeX = 0;
	private int fCenterNodeY = 0;
	/**
	 * Negated current scroll bar selections. A scroll handler compares the new selection against
	 * these to find how far the content moved.
	 */
	private int fOldOriginX = 0;
	private int fOldOriginY = 0;
	/**
	 * Pixel widths of the graph left and right of the center, from calculateGraphWidth. Their sum
	 * is the horizontal scroll range.
	 */
	private int fGraphWidthRight = 0;
	private int fGraphWidthLeft = 0;
	/**
	 * Extents above and below the center. The Old copies are the values from the previous layout
	 * and let calculateScrollBarProperties hold the view steady while the graph grows.
	 */
	private int fGraphHeightAbove = 0;
	private int fOldGraphHeightAbove = 0;
	private int fGraphHeightBelow = 0;
	private int fOldGraphHeightBelow = 0;
	/**
	 * Which edge of an over-wide graph to keep in view. It starts centered and is switched to LEFT
	 * or RIGHT by expandCollapseNodes.
	 */
	private int fGraphPosition = POSITION_GRAPH_CENTER;
	private IViewPart fView;
	private WebToolsPlugin fPlugin;
	private IWorkspace fWorkspace;
	private String fWorkbenchLocation;
	private IProject fProject;
	private IBaseWebNature fNature;
	/**
	 * Read-only web app edit model. getWebAppEditModel acquires it while out-links are built, and
	 * releaseWebAppEditModel gives it back in the finally blocks of makeTheGraph and
	 * handleMouseSelection.
	 */
	private WebEditModel fWebAppEditModel = null;
	private IResourceChangeListener fResourceChangeListener = null;
	private LinksGraphNode fNodesParent;
	/**
	 * Expansion chains. Element 0 is the root node for that side, and each later element is an
	 * expanded child of the element before it, so the chain is one path outward from the center.
	 */
	private Vector fLeftExpandedNodes = new Vector();
	private Vector fRightExpandedNodes = new Vector();
	/**
	 * Node whose label is highlighted; keyboard navigation moves from it. Null after discardGraph
	 * until the next paint selects the center.
	 */
	private LinksGraphNode fCurrentlySelectedNode;
	/**
	 * Last node whose text was put in the tooltip, so the tooltip is reset only when the pointer
	 * moves to a different node.
	 */
	private LinksGraphNode fLastToolTipNode;
	/**
	 * Small and large file icons cached by file extension.
	 */
	private Hashtable fLargeIconCache = new Hashtable();
	private Hashtable fSmallIconCache = new Hashtable();
	/**
	 * Icons for nodes without an extension, cached by protocol name.
	 */
	private Hashtable fLinksviewLargeIconCache = new Hashtable();
	private Hashtable fLinksviewSmallIconCache = new Hashtable();
	static boolean TRACING = false;
	//the default notifier
	LinksCollectorNotifier linksCollectorNotifier;
	private RelationDataManager fRelationDataManager;

	//Actions
	private OpenURLAction fOpenURLAction;
	private SelectResourceAction fSelectResourceAction;
	private FilterBrokenLinksAction filterBrokenLinksAction;

	// Icons
	private static final String DEFAULT_ICON_PATH = "full/"; //$NON-NLS-1$
	/**
	 * Parallel arrays: PROTOCOL_ICONS[i] is the icon path for PROTOCOLS[i]. For example "mailto"
	 * at index 3 maps to "linksview16/mailto_view". Adding a protocol requires adding its icon at
	 * the same index.
	 */
	private static final String[] PROTOCOLS = new String[] { "ftp", "http", "gopher", "mailto", "news", "nntp", "telnet", "wais", "file", "prospero" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
	private static final String[] PROTOCOL_ICONS = new String[] { "view16/links_view", "view16/links_view", "view16/links_view", "linksview16/mailto_view", "view16/links_view", "view16/links_view", "view16/links_view", "view16/links_view", "thumbnail16/defaultFile", "view16/links_view" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
	private static final String DEFAULT_ICON = "view16/links_view"; //$NON-NLS-1$
	/**
	 * Fallback small icon from the workbench image registry, used when an extension is empty.
	 */
	private Image fDefaultSmallIcon = null;
	/**
	 * RGB 0,0,0 fill for arrowheads; dispose() frees it.
	 */
	private Color fBackgroundColor = new Color(null,0,0,0);
	/**
	 * Every Image this viewer creates itself, so dispose() can free them. Images taken from
	 * registries or the plugin are not added.
	 */
	private Vector fIconVector = null;

	// **************************** Inner Classes ************************* //
	public static class CreateGraphThread extends Thread {

		/**
		 * Resource to graph. restartMe may swap it while a pass runs, and the next loop pass picks
		 * up the new value.
		 */
		private IResource fInputInterface = null;
		private boolean fShouldIStop;
		private boolean fSomethingToDraw;
		final LinksGraphViewer viewer;

		public CreateGraphThread(LinksGraphViewer viewer, IResource inputInterface) {
			super();

			this.viewer = viewer;
			fInputInterface = inputInterface;
		}

		/**
		 * Loops while a restart has asked for another pass. For example, while A is being built,
		 * restartMe(B) sets stop, sets fSomethingToDraw and stores B. The build of A returns at
		 * its next stop check, the stop flag is cleared, and the loop runs again for B.
		 */
		public void run() {
			fSomethingToDraw = true;
			fShouldIStop = false;
			while (fSomethingToDraw) {
				// Cleared before building, so a restartMe arriving during this pass sets it again
				// and forces one more pass.
				fSomethingToDraw = false;
				if (fShouldIStop == false) {
					// fInputInterface can change while executing the next line
					makeTheGraph();
				}
				// Resets the stop flag so the following pass, if any, is allowed to build.
				setStopStatus(false);
			}
		}

		/**
		 * Aborts the current pass at its next check and queues a new pass for the given resource.
		 * Passing null queues a pass that only clears the graph.
		 */
		public synchronized void restartMe(IResource inputInterface) {
			setStopStatus(true);
			fSomethingToDraw = true;
			fInputInterface = inputInterface;
		}

		/**
		 * Aborts the current pass and queues nothing more, so run() ends once makeTheGraph
		 * returns.
		 */
		public synchronized void killTheThread() {
			setStopStatus(true);
			fSomethingToDraw = false;
		}

		/**
		 * Restarting with null makes the next pass take the discardGraph branch and paint an empty
		 * canvas.
		 */
		public void checkDeleted(IResource deletedResource) {
			if (deletedResource.equals(fInputInterface)) {
				restartMe(null);
			}
		}

		public synchronized void setStopStatus(boolean b) {
			fShouldIStop = b;
		}

		public synchronized boolean getStopStatus() {
			return fShouldIStop;
		}

		/**
		 * Builds only for local files. Any other or null input just clears the graph, and in both
		 * cases the result is painted unless a stop was requested.
		 */
		private void makeTheGraph() {
			try {

				if ((fInputInterface != null) && (fInputInterface.getType() == IResource.FILE)) {
					String resourcePath = fInputInterface.getFullPath().toString();
					// sameResource returns false, so every local file is rebuilt.
					if (fInputInterface.isLocal(IResource.DEPTH_ZERO) && (!viewer.sameResource(resourcePath))) {

						// buildInLinkNodes reads viewer.fProject to fetch that project's relation
						// data, so it must be set before createNodes.
						viewer.fProject = fInputInterface.getProject();

						if (!fShouldIStop) {
							// Loads the web nature on the UI thread. getWebAppEditModel needs it
							// to decide whether an edit model can be acquired.
							viewer.getWebNature(viewer.fProject);
						}

						// The old trees are cleared before building, so an aborted build leaves
						// the chains empty rather than half replaced.
						viewer.discardGraph();
						if (!fShouldIStop) {
							viewer.createNodes(resourcePath);
						}
					}
				} else {
					viewer.discardGraph();
				}

				if (!fShouldIStop) {
					// The GC on the canvas has to be created on the UI thread. syncExec also
					// blocks the worker until painting is done, so the next pass cannot clear the
					// chains mid-paint.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							viewer.drawGraph(false);
						}
					});
				}
			} finally {
				// Returns any edit model acquired during out-link building, even when the pass
				// stopped early or threw.
				viewer.releaseWebAppEditModel();
			}
		}
	}

	/**
	 * Notifier given to link collectors through getLinksModel. Collectors register listeners, and
	 * cleanup() tells each one that collection has ended.
	 */
	class LinksCollectorNotifier implements ILinkCollectorNotifier {

		private LinkedList linkCollectorListeners = new LinkedList();

		public void addListener(ILinkCollectorListener listener) {
			// Ignores a listener that is already registered, so each listener gets end() once.
			if (!linkCollectorListeners.contains(listener)) {
				linkCollectorListeners.add(listener);
			}
		}

		public void removeListener(ILinkCollectorListener listener) {
			linkCollectorListeners.remove(listener);
		}
	
		/*
		 *  Tells every registered listener that collection has ended
		 */
		public void cleanup() {
			// Iterates over a copy, so a listener that removes itself inside end() does not
			// disturb the loop.
			LinkedList copy = (LinkedList) linkCollectorListeners.clone();
	
			ListIterator iter = copy.listIterator();
			while (iter.hasNext()) {
				ILinkCollectorListener listener = (ILinkCollectorListener) iter.next();
				listener.end();
			}
	
		}
	}

	// **************************** Methods ************************* //

	public LinksGraphViewer(Composite parent, IViewPart ownerView) {
		// Actions are made first, and createControl then builds the canvas and installs the
		// context menu, input listeners and workspace listener.
		super();

		fView = ownerView;
		fPlugin = WebToolsPlugin.getWebToolsPlugin();
		fWorkspace = WebToolsPlugin.getWorkspace();
		fWorkbenchLocation = Platform.getLocation().toString();
		makeActions();
		createControl(parent);
		fDefaultSmallIcon = WorkbenchImages.getImageRegistry().get("IMG_OBJ_FILE");
		fRelationDataManager = RelationDataManager.getRelationDataManager();
	}

	/**
	 * Routes each canvas event to its handler and registers a workspace listener that rebuilds or
	 * clears the graph when the current input changes or is removed. dispose() unregisters that
	 * listener through removeListeners.
	 */
	private void addListeners() {
		((Scrollable) fCanvas).getHorizontalBar().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				handleHorizontalScroll(event);
			}
		});

		((Scrollable) fCanvas).getVerticalBar().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				handleVerticalScroll(event);
			}
		});

		fCanvas.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				handleMouseSelection(event);
			}
		});

		fCanvas.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent event) {
				handleKeyPress(event);
			}

			public void keyReleased(KeyEvent event) {
			}
		});

		fCanvas.addListener(SWT.MouseDoubleClick, new Listener() {
			public void handleEvent(Event event) {
				handleDoubleClick(event);
			}
		});

		fCanvas.addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event event) {
				drawGraph(event.gc);
			}
		});

		fCanvas.addListener(SWT.MouseMove, new Listener() {
			public void handleEvent(Event event) {
				handleToolTipDisplay(event);
			}
		});

		fCanvas.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				handleResize(event);
			}
		});

		// Only deltas for fInput matter. A REMOVED delta restarts the worker with null so the
		// graph clears; a CHANGED delta rebuilds the same resource.
		fResourceChangeListener = new IResourceChangeListener() {
			public void resourceChanged(IResourceChangeEvent event) {

				try {
					event.getDelta().accept(new IResourceDeltaVisitor() {
						public boolean visit(IResourceDelta delta) {
							if ((delta.getKind() == IResourceDelta.REMOVED) || (delta.getKind() == IResourceDelta.CHANGED)) {
								IResource deletedResource = delta.getResource();
								if (deletedResource.equals(fInput)) {
									if (deletedResource != null) {
										IResource parentResource = null;
										if (delta.getKind() == IResourceDelta.REMOVED) {
											parentResource = null;
										} else {
											parentResource = deletedResource;
										}
										// Reuses a running worker so at most one build runs;
										// otherwise a new worker is started.
										if ((fCreateGraph != null) && fCreateGraph.isAlive()) {
											fCreateGraph.restartMe(parentResource);
										} else {
											fCreateGraph = new CreateGraphThread(LinksGraphViewer.this, parentResource);
											fCreateGraph.setStopStatus(false);
											fCreateGraph.start();
										}
										// Stops visiting below the matched resource; true keeps
										// visiting the rest of the tree.
										return false;
									}
								}
							}
							return true;
						}
					});
				} catch (Exception e) {
				}
			}
		};
		ResourcesPlugin.getWorkspace().addResourceChangeListener(fResourceChangeListener);
	}

	/**
	 * Places a node in the first empty slot unless an equal node already sits earlier, in which
	 * case that node's occurrence count goes up. It returns true only when a slot was filled. For
	 * example, with [A, B, null], adding A again gives false and A counts twice; adding C fills
	 * slot 2 and gives true. A full array with no match gives false.
	 */
	private boolean addOrUpdateNode(LinksGraphNode nodeToAdd, LinksGraphNode[] nodes) {
		for (int i = 0; i < nodes.length; i++) {
			LinksGraphNode currentNodeInList = nodes[i];
			if (currentNodeInList == null) {
				nodes[i] = nodeToAdd;
				return true;
			} else {
				if (nodeToAdd.equals(currentNodeInList)) {
					currentNodeInList.incrementOccurrence();
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Asks the project's relation data for links pointing at the parent's path and makes one child
	 * per link, with the URL as both constructor texts and the link's occurrence count copied
	 * over. Without relation data it returns an empty array.
	 */
	private LinksGraphNode[] buildInLinkNodes(LinksGraphNode parent) {
		String source = parent.getText();
		LinksGraphNode[] children = new LinksGraphNode[0];

		RelationData partialRelationData = fRelationDataManager.getRelationData(fProject);

		if (partialRelationData != null) {
			Vector inlinks = new Vector();
			partialRelationData.getInLinks(source, inlinks);

			if (inlinks != null) {
				children = new LinksGraphNode[inlinks.size()];
				LinksGraphNode child;
				RelationData.Link inlink;
				String sourceURL;

				int i = 0;
				Enumeration inlinksEnum = inlinks.elements();
				while (inlinksEnum.hasMoreElements()) {
					inlink = (RelationData.Link) inlinksEnum.nextElement();
					sourceURL = inlink.getURL();
					child = new LinksGraphNode(sourceURL, sourceURL);
					child.setOccurrences(inlink.getOccurrences());
					children[i] = child;

					i++;
				}
			}
		}

		return children;
	}

	/**
	 * Builds children for the links found in the parent's file. Self links only raise the parent's
	 * self count, links rejected by the broken-link filter are skipped, and duplicates are merged
	 * by addOrUpdateNode. Without a links model, or with no links, the result is an empty array.
	 */
	private LinksGraphNode[] buildOutLinkNodes(LinksGraphNode parent) {
		String source = parent.getText();
		LinksGraphNode[] children = new LinksGraphNode[0];
		linksCollectorNotifier = new LinksCollectorNotifier();
		LinksModel linksModel = getLinksModel(new Path(source));
		if (linksModel != null) {
			int numOfLinks = linksModel.getNumberOfLinks();
			if (numOfLinks > 0) {
				// Acquires the edit model before the links are walked. The callers' finally blocks
				// release it.
				getWebAppEditModel();

				children = new LinksGraphNode[numOfLinks];
				LinksGraphNode child;
				Link link;
				int i = 0;
				Enumeration linksEnum = linksModel.getLinks();
				while (linksEnum.hasMoreElements()) {
					link = (Link) linksEnum.nextElement();

					StringBuffer anchor = new StringBuffer();
					String anchor_s = null;
					// Resolves the target path and fills the anchor buffer as a side effect.
					IPath tmpPath = link.getTargetResourceFullPathWithoutMappings(anchor);
					if (anchor != null)
						anchor_s = anchor.toString();
					String path_s;
					if (tmpPath != null)
						path_s = tmpPath.toString();
					else {
						// Without a workspace path, the absolute link is used with the workspace
						// location prefix removed; for example location W and link W + "/p/a.html"
						// give "/p/a.html". A missing or blank result falls back to the raw link
						// text.
						path_s = link.getAbsoluteLink();
						//strip out workbench prefix
						if (path_s != null && path_s.startsWith(fWorkbenchLocation))
							path_s = path_s.substring(fWorkbenchLocation.length());
						if (path_s == null || path_s.trim().length() == 0)
							path_s = link.getRawLink();
					}
					// With no anchor, the path is also used as the node's second text.
					if (anchor_s == null || anchor_s.length() == 0)
						anchor_s = path_s;

					try {
						LinkProperties linkProperties = link.getProperties();
						//if the link is a self link, increment self link occurrence count
						if (linkProperties.isSelfLink()) {
							parent.incrementSelfCount();
						}
						//if the link  is not a self link and the tool bar filter keeps it, add it to the outlinks
						else if (filterBrokenLinksAction.select(linkProperties)) {
							child = new LinksGraphNode(path_s, anchor_s);
							child.setProperties(linkProperties);

							// Only newly placed nodes are counted, so i ends as the number of
							// distinct kept links.
							if (addOrUpdateNode(child, children))
								i++;
						}
					} catch (LinkException e) {
						WTLogger.log(ResourceHandler.getString("file_path_ERROR_", new Object[] { source }));
						WTLogger.log(ResourceHandler.getString("error_getting_link_ERROR_", new Object[] { e.getMessage()}));
					}
				}

				// For example, 5 links with one self link and one duplicate give i = 3. Because
				// addOrUpdateNode fills slots from the front, the first 3 entries are exactly the
				// distinct nodes and the array is cut to them.
				if (i != numOfLinks) {
					//shrink the array to the number of distinct links actually added
					LinksGraphNode[] tmp_outlinks = new LinksGraphNode[i];
					for (int j = 0; j < i; j++) {
						tmp_outlinks[j] = children[j];
					}
					children = tmp_outlinks;
				}
			}
		}
		// Runs even when no model was found, so every registered listener gets end().
		linksCollectorNotifier.cleanup();
		return children;
	}

	/**
	 * Hit rectangle for a drawn child, starting at the nav box top and growing downward to the
	 * label bottom if the label is lower. For example, an out-link with its icon at (100,100) has
	 * its nav box at (91,91, 8x8). With labelPoint (200,115), the height is 16 + 8 = 24 with no
	 * overhang and the width is 200 - 91 = 109. Childless nodes get a zero-size box at the icon
	 * point.
	 */
	Rectangle calculateBounds(Point iconPoint, Point labelPoint, Rectangle navBoxBounds, boolean drawAsInlink) {
		int linkPointX;
		int linkPointY;
		int height;
		int width;

		linkPointY = navBoxBounds.y;
		height = SMALL_ICON_SIZE + navBoxBounds.height;
		int labelOverhang = labelPoint.y - (linkPointY + height);

		// If the label hangs below the nav buttons
		if (labelOverhang > 0) {
			height += labelOverhang;
		}

		// For in-links labelPoint.x is the left edge of the label, so the box runs from there to
		// the icon's right edge.
		if (drawAsInlink) {
			// inlink, label is left of the icon
			linkPointX = labelPoint.x;
			width = iconPoint.x - labelPoint.x + SMALL_ICON_SIZE;
		} else {
			// outlink, bounds start at the nav box
			linkPointX = navBoxBounds.x;
			width = labelPoint.x - linkPointX;
		}

		return new Rectangle(linkPointX, linkPointY, width, height);
	}

	/**
	 * Computes widths, heights and scroll bars in that order, returning after any step once a stop
	 * is requested. The left width is always computed, but the later steps run only when a worker
	 * exists.
	 */
	void calculateGraph(GC gc, boolean destroyIncrement) {
		fGraphWidthLeft = calculateGraphWidth(gc, fLeftExpandedNodes);

		// Are we interrupted?
		if (fCreateGraph != null) {
			if (fCreateGraph.getStopStatus())
				return;
			fGraphWidthRight = calculateGraphWidth(gc, fRightExpandedNodes);
			if (fCreateGraph.getStopStatus())
				return;
			calculateGraphHeight();
			if (fCreateGraph.getStopStatus())
				return;
			calculateScrollBarProperties(destroyIncrement);
		}
	}

	/**
	 * Takes the larger extent of the two sides and adds a 16 px margin above and below.
	 */
	void calculateGraphHeight() {
		Point inNodesHeight = calculateGraphHeight(fLeftExpandedNodes);
		Point outNodesHeight = calculateGraphHeight(fRightExpandedNodes);

		int tmp = (inNodesHeight.x > outNodesHeight.x) ? inNodesHeight.x : outNodesHeight.x;
		fGraphHeightAbove = tmp + SMALL_ICON_SIZE;

		tmp = (inNodesHeight.y > outNodesHeight.y) ? inNodesHeight.y : outNodesHeight.y;
		fGraphHeightBelow = tmp + SMALL_ICON_SIZE;

	}

	/**
	 * Returns (extent above, extent below) fCenterNodeY for the combs of the expanded nodes, using
	 * the link points stored by the last paint. For example, with the link point at y 200, the
	 * center at 200 and 5 children, the spread is (5 - 1) * 32 / 2 = 64. The top is then 200 - 64
	 * - 8 = 128, the bottom is 272, and the result is (72, 72).
	 */
	Point calculateGraphHeight(Vector nodes) {
		LinksGraphNode node;
		int topY = fCenterNodeY;
		int botY = fCenterNodeY;
		int tmpTopY;
		int tmpBotY;

		for (int i = 0;	i < nodes.size(); i++) {
			node = (LinksGraphNode) nodes.elementAt(i);

			// Calculate the outmost node (icon)
			tmpTopY = node.getLinkPoint().y - (node.getNumberOfChildren() - 1) * COMB_SPACING / 2 - SMALL_ICON_HALFSIZE;
			tmpBotY = node.getLinkPoint().y + (node.getNumberOfChildren() - 1) * COMB_SPACING / 2 + SMALL_ICON_HALFSIZE;

			if (tmpTopY < topY) {
				topY = tmpTopY;
			}

			if (tmpBotY > botY) {
				botY = tmpBotY;
			}
		}

		return new Point(fCenterNodeY - topY, botY - fCenterNodeY);
	}

	/**
	 * Width from the center to the outer edge of one side. It is half the center label or 16 px,
	 * plus a fixed 74 px run per expanded level, the comb length of each multi-child level, and
	 * the widest child label of each level, plus 20 px of margin. It also stores comb lengths in
	 * the nodes so that labels line up. An empty chain gives 20.
	 */
	int calculateGraphWidth(GC gc, Vector expandedNodes) {
		int nodeWidth = 0;
		LinksGraphNode node;
		Enumeration children;

		//Determine if text is wider than the icon
		if (!expandedNodes.isEmpty()) {
			node = (LinksGraphNode) expandedNodes.firstElement();

			//account for the icon
			nodeWidth = gc.stringExtent(node.getShortText()).x;
			// For example, a 60 px center label gives 30. With 3 children it grows by 30 - 16 = 14
			// to 44, and the center comb becomes 16 + 14 = 30.
			int textWidth = (nodeWidth > LARGE_ICON_SIZE) ? nodeWidth / 2 : (LARGE_ICON_SIZE / 2);

			//account for the comb and add the width of the comb to the comb length
			if ((node.getNumberOfChildren() > 1) && (nodeWidth > LARGE_ICON_SIZE)) {
				textWidth += ((nodeWidth / 2) - (COMB_SPACING / 2));
				node.setCombLength(COMB_LENGTH + (nodeWidth / 2) - (COMB_SPACING / 2));
			}

			//offset for the link and icon of each expanded level
			nodeWidth = textWidth + (OFFSET_LINKEND + LINK_LENGTH + OFFSET_ICON_LEFTEDGE + SMALL_ICON_SIZE + OFFSET_LINKEND) * expandedNodes.size();

			int width = 0;
			for (int i = 0;	i < expandedNodes.size(); i++) {
				width = 0;
				node = (LinksGraphNode) expandedNodes.elementAt(i);

				//account for the comb and add the width of the comb to the comb length
				if (node.getNumberOfChildren() > 1) {
					nodeWidth += COMB_LENGTH;
				}

				//use the child with the greatest width
				children = node.getChildren();
				while (children.hasMoreElements()) {
					String tmp = ((LinksGraphNode) children.nextElement()).getShortText();
					int tmpWidth = gc.stringExtent(tmp).x;
					if (tmpWidth > width)
						width = tmpWidth;
				}
				nodeWidth += width;

				//adjust the comb length for the nodes with multiple links
				if (node.getNumberOfChildren() > 1) {
					children = node.getChildren();
					while (children.hasMoreElements()) {
						LinksGraphNode tmpNode = (LinksGraphNode) children.nextElement();
						// Shorter labels get longer combs so all sibling arrows end at the same x.
						// With a widest label of 80 px, a 50 px label gets 16 + 80 - 50 = 46.
						tmpNode.setCombLength(
							COMB_LENGTH + width - gc.stringExtent(tmpNode.getShortText()).x);
					}
				}
			}
		}
		// Add an offset for the right side of the icon image
		nodeWidth += SMALL_ICON_SIZE;

		// Add an offset for the right side border
		nodeWidth += 4;

		return nodeWidth;
	}

	/**
	 * Sets both scroll bars from the graph size and places fOrgX and fOrgY. A graph that fits is
	 * centered with no scrolling. A wider graph is scrolled according to fGraphPosition. A taller
	 * graph either keeps its view steady against growth (destroyIncrement) or is centered on the
	 * center node.
	 */
	void calculateScrollBarProperties(boolean destroyIncrement) {
		int min = 0;
		int selection = 0;
		int thumb = 0;
		int origin = 0;

		ScrollBar hBar = ((Scrollable) fCanvas).getHorizontalBar();
		ScrollBar vBar = ((Scrollable) fCanvas).getVerticalBar();

		int maximum;
		// The graph fits in the window:
		// maximum = thumb = window width
		// origin = center of graph

		int clientAreaWidth = ((Scrollable) fCanvas).getClientArea().width;
		maximum = fGraphWidthLeft + fGraphWidthRight;
		origin = fGraphWidthLeft - fGraphWidthRight;
		// For example, with a 500 px window, 150 px on the left and 250 px on the right, the width
		// 400 fits, and fOrgX = (500 - 100) / 2 = 200. That leaves 50 px margins on both sides.
		if (clientAreaWidth >= maximum) {
			min = 0;
			maximum = clientAreaWidth;
			thumb = clientAreaWidth;
			// origin  = center of graph
			selection = (maximum + origin) / 2;
			fOrgX = selection;
		} else {
			// Otherwise
			// maximum = width of the graph
			// thumb = size of window
			// selection depends on the graph position

			selection = 0;
			min = 0;
			thumb = clientAreaWidth;

			// if center:
			if (fGraphPosition == POSITION_GRAPH_CENTER) {
				// Center the graph every time we change the view, also change
				// the selection and origin
				fOrgX = (maximum + origin) / 2;

				selection = fOrgX - clientAreaWidth / 2;

				if (selection < 0)
					selection = 0;

				fOldOriginX = -selection;
				fOrgX -= selection;
			}

			// if right:
			//	- origin and selection even out sides used out of window bounds
			if (fGraphPosition == POSITION_GRAPH_RIGHT) {

				// Scrolled to the far right end, so the right side just expanded stays in view.
				selection = maximum - clientAreaWidth;
				fOrgX = (maximum + origin) / 2 - selection;
				fOldOriginX = -selection;
			}

			// if left:
			//	- origin and selection even out sides used out of window bounds
			if (fGraphPosition == POSITION_GRAPH_LEFT) {
				selection = 0;
				fOrgX = (maximum + origin) / 2;
				fOldOriginX = selection;
			}
		}

		hBar.setMinimum(min);
		hBar.setMaximum(maximum);
		hBar.setThumb(thumb);
		hBar.setSelection(selection);
		hBar.setPageIncrement(clientAreaWidth);

		int clientAreaHeight = ((Scrollable) fCanvas).getClientArea().height;
		maximum = fGraphHeightAbove + fGraphHeightBelow;
		origin = fGraphHeightAbove - fGraphHeightBelow;
		if (clientAreaHeight >= maximum) {
			min = 0;
			maximum = clientAreaHeight;
			thumb = clientAreaHeight;
			selection = 0;
			fOldOriginY = 0;
			fOrgY = (maximum + origin) / 2;
		} else {

			// Attempt to keep the same graphic position
			int oldThumb = vBar.getThumb();
			selection = vBar.getSelection();
			int iMax = vBar.getMaximum();
			int heightPadding = clientAreaHeight - oldThumb;

			thumb = clientAreaHeight;

			fOrgY = (maximum + origin) / 2;
			// Moves the selection by the growth above the center so the content on screen does not
			// jump, clamped at 0.
			if (destroyIncrement) {
				// keep the view in place relative to the growth above the center
				selection = selection + fGraphHeightAbove - fOldGraphHeightAbove;
				if (selection < 0)
					selection = 0;
				fOrgY = (maximum + origin) / 2 - selection;
				fOldOriginY = -selection;
			}

			// Without destroyIncrement, or when the old thumb covered the whole old range, the
			// view is centered vertically on the center node.
			if (!destroyIncrement || oldThumb == iMax) {
				selection = fGraphHeightAbove - clientAreaHeight / 2;

				if (selection < 0)
					selection = 0;

				fOrgY = (maximum + origin) / 2 - selection;
				fOldOriginY = -selection;
			}

			// if selection + thumb exceeds maximum
			if (thumb + selection > maximum && destroyIncrement) {
				selection = maximum - thumb;
				fOldOriginY = -selection;
				fOrgY = (maximum + origin) / 2 - selection;
			}
		}

		vBar.setMinimum(min);
		vBar.setMaximum(maximum);
		vBar.setThumb(thumb);
		vBar.setSelection(selection);

		vBar.setPageIncrement(clientAreaHeight);

		// Kept so the next call can measure growth above the center.
		fOldGraphHeightAbove = fGraphHeightAbove;
		fOldGraphHeightBelow = fGraphHeightBelow;

	}

	private void createContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopUp"); //$NON-NLS-1$
		// The menu is emptied each time it opens and refilled by menuAboutToShow.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(this);
		Menu menu = menuMgr.createContextMenu(getControl());
		getControl().setMenu(menu);
	}

	/**
	 * Creates the canvas and sets both scroll increments to 16 px, so the two-step keyboard
	 * scrolls move 32 px, one sibling row.
	 */
	protected Control createControl(Composite parent) {
		WorkbenchHelp.setHelp(parent, new String[] { "com.ibm.etools.webtools.lnkv0001" });
		init();
		fCanvas = new Canvas(parent, 2880);
		fCanvas.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		fCanvas.setVisible(true);
		((Scrollable) fCanvas).getHorizontalBar().setVisible(true);
		((Scrollable) fCanvas).getHorizontalBar().setIncrement(SMALL_ICON_SIZE);
		((Scrollable) fCanvas).getVerticalBar().setVisible(true);
		((Scrollable) fCanvas).getVerticalBar().setIncrement(SMALL_ICON_SIZE);
		createContextMenu();
		addListeners();
		return fCanvas;
	}

	/**
	 * Builds the children of each child of parent, one level ahead of what is shown, so nav boxes
	 * can show which children can expand. Existing children are kept, and each child is marked
	 * collapsed.
	 */
	private void createGrandChildrenOfNode(LinksGraphNode parent, boolean buildInlinks) {
		Enumeration children = parent.getChildren();
		LinksGraphNode child;

		while (children.hasMoreElements()) {
			child = (LinksGraphNode) children.nextElement();

			if (child.isExpanded()) {
				child.setExpanded(false);
			}

			if (!child.hasChildren()) {
				LinksGraphNode[] grandChildren;

				if (buildInlinks) {
					grandChildren = buildInLinkNodes(child);
				} else {
					grandChildren = buildOutLinkNodes(child);
				}

				child.setChildren(grandChildren);
			}
		}
	}

	/**
	 * Builds the left root with in-links and the right root with out-links as two separate nodes
	 * for the same path. Both are added to the chains only after all four build steps finish
	 * without a stop, so an aborted build leaves the chains empty.
	 */
	private void createNodes(String inputInterface) {
		// Inlinks
		LinksGraphNode tmpNode;
		LinksGraphNode t = new LinksGraphNode(inputInterface, inputInterface);
		tmpNode = t;
		LinksGraphNode[] newChildren = buildInLinkNodes(tmpNode);
		tmpNode.setChildren(newChildren);

		if (fCreateGraph != null) {
			if (fCreateGraph.getStopStatus()) {
				return;
			}
			createGrandChildrenOfNode(tmpNode, INLINKS);
			if (fCreateGraph.getStopStatus()) {
				return;
			}
			// Outlinks
			tmpNode = new LinksGraphNode(inputInterface, inputInterface);
			newChildren = buildOutLinkNodes(tmpNode);
			tmpNode.setChildren(newChildren);

			if (fCreateGraph.getStopStatus()) {
				return;
			}
			createGrandChildrenOfNode(tmpNode, OUTLINKS);
			fLeftExpandedNodes.addElement(t);
			fRightExpandedNodes.addElement(tmpNode);
		}
	}

	/**
	 * Resets selection, chains and origins so the next paint starts fresh. New vectors replace the
	 * old ones rather than clearing them.
	 */
	protected void discardGraph() {
		fCurrentlySelectedNode = null;
		fLeftExpandedNodes = new Vector();
		fRightExpandedNodes = new Vector();
		fCenterNodeX = 0;
		fCenterNodeY = 0;
		fOldOriginX = 0;
		fOldOriginY = 0;
		if (fGc != null) {
			fGc.dispose();
		}
	}

	/**
	 * Clears the graph and runs a layout and paint on the calling thread.
	 */
	public void clear() {
		discardGraph();
		drawGraph(true);
	}

	/**
	 * Empties the icon caches, unregisters the workspace listener and frees the color and every
	 * image this viewer created.
	 */
	protected void dispose() {

		for (Enumeration e = fLargeIconCache.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			fLargeIconCache.remove(key);
		}

		for (Enumeration ee = fSmallIconCache.keys(); ee.hasMoreElements();) {
			String key = (String) ee.nextElement();
			fSmallIconCache.remove(key);
		}
		removeListeners();
		fBackgroundColor.dispose();

		if (fIconVector != null) {
			for( Iterator it = fIconVector.iterator(); it.hasNext(); ) {
		        ((Image)it.next()).dispose();
		      }
		}

	}

	/**
	 * Filled triangle with its tip at (x,y) pointing right. For x 100, y 50 its corners are
	 * (100,50), (95,47) and (95,53). Arrows always point right: in-link sources sit left of their
	 * targets and out-link targets sit right of their sources.
	 */
	protected void drawArrowHead(GC gc, int x, int y) {
		int top = y - ARROWHEAD_HALF_HEIGHT;
		int bottom = y + ARROWHEAD_HALF_HEIGHT;
		int point[] = new int[6];
		point[0] = x;
		point[1] = y;
		point[2] = x - ARROWHEAD_WIDTH;
		point[3] = top;
		point[4] = point[2];
		point[5] = bottom;

		Color oldColor = gc.getBackground();
		gc.setBackground(fBackgroundColor);
		gc.fillPolygon(point);
		gc.drawPolygon(point);
		gc.setBackground(oldColor);
	}

	/**
	 * Two parallel slashes across the link line. Drawing over with the background color then
	 * removes the line segment between them so the link looks cut.
	 */
	protected void drawBrokenLink(GC gc, int x, int y) {
		//Draw the broken link image
		//backslash
		gc.drawLine(x, y - 4, x - 8, y + 4);
		//forward slash
		gc.drawLine(x + 3, y - 4, x - 5, y + 4);
		//erase the portion of the arrow that might be under
		// the broken link symbol
		Color background = gc.getBackground();
		Color foreground = gc.getForeground();
		gc.setForeground(background);
		gc.drawLine(x - 3, y, x - 2, y);
		//put foreground back the way it was
		gc.setForeground(foreground);

	}

	/**
	 * With drawFilledIn true, the label is repainted with selection colors. With false, its
	 * rectangle is filled with the current background and the text is redrawn, which erases an
	 * earlier highlight. The GC colors are restored afterward.
	 */
	private void drawFocus(GC gc, LinksGraphNode node, boolean drawFilledIn) {
		String tmp = node.getShortText();
		Point textPoint = node.getTextPoint();
		Point textExtent = gc.stringExtent(tmp);
		Rectangle textRect = null;
		textRect = new Rectangle(textPoint.x, textPoint.y, textExtent.x, textExtent.y);

		Color oldForeground = gc.getForeground();
		Color oldBackground = gc.getBackground();
		if (drawFilledIn) {
			Display display = fCanvas.getDisplay();
			Color foregroundIHC = display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
			Color backgroundIHC = display.getSystemColor(SWT.COLOR_LIST_SELECTION);
			gc.setForeground(foregroundIHC);
			gc.setBackground(backgroundIHC);
		}
		gc.fillRectangle(textPoint.x, textPoint.y, textExtent.x, textExtent.y);
		gc.drawString(tmp, textPoint.x, textPoint.y, true);
		gc.setForeground(oldForeground);
		gc.setBackground(oldBackground);
	}

	/**
	 * Clears the whole canvas, then draws the center, left and right sides and finally the
	 * highlight so it sits on top. The center is drawn first because it sets the root link points
	 * the sides attach to. An empty left chain leaves a blank canvas.
	 */
	void drawGraph(GC gc) {
		Rectangle fullBounds = fCanvas.getBounds();
		gc.fillRectangle(0, 0, fullBounds.width, fullBounds.height);
		if (!fLeftExpandedNodes.isEmpty()) {
			Display display = fCanvas.getDisplay();
			drawGraphCenter(gc, display);
			drawGraphNodes(gc, display, fLeftExpandedNodes, INLINKS);
			drawGraphNodes(gc, display, fRightExpandedNodes, OUTLINKS);
			if (fCurrentlySelectedNode != null) {
				drawFocus(gc, fCurrentlySelectedNode, true);
			}
		}

	}

	/**
	 * Runs a full layout, then paints only when a worker exists and has not been stopped. If SWT
	 * throws while doing so, the worker is stopped so it stops repainting.
	 */
	void drawGraph(boolean destroyIncrement) {
		try {
			fGc = new GC(fCanvas);
			calculateGraph(fGc, destroyIncrement);
			if ((fCreateGraph != null) && (fCreateGraph.getStopStatus() == false)) {
				drawGraph(fGc);
			}
			fGc.dispose();
		} catch (SWTException t) {
			if ((fCreateGraph != null) && fCreateGraph.isAlive()) {
				fCreateGraph.killTheThread();
			}
		}
	}

	/**
	 * Draws the 32 px icon centered on (fOrgX, fOrgY) with the label centered under it, and stores
	 * shared bounds and text points in both roots. For example, with fOrgX 200 and a 60 px label,
	 * the icon x is 184 and the label x is 170, so fCenterNodeX = 170. The right root links at
	 * (216, fOrgY) and the left root at (170, fOrgY).
	 */
	void drawGraphCenter(GC gc, Display display) {
		//draw icon in center
		int centerIconX = fOrgX - SMALL_ICON_SIZE;
		int centerIconY = fOrgY - SMALL_ICON_SIZE;
		LinksGraphNode centerNode = (LinksGraphNode) fRightExpandedNodes.firstElement();
		gc.drawImage(getLargeIcon(display, centerNode), centerIconX, centerIconY);

		//draw label under center node
		String label = centerNode.getShortText();
		Point labelSize = gc.stringExtent(label);
		//center label under icon
		int labelStartX = centerIconX + (LARGE_ICON_SIZE - labelSize.x) / 2;
		int labelStartY = fOrgY + LARGE_ICON_HALFSIZE + OFFSET_LARGE_ICON_LABEL;
		gc.drawString(label, labelStartX, labelStartY);
		//remember label location
		centerNode.setTextPoint(new Point(labelStartX, labelStartY));
		((LinksGraphNode) fLeftExpandedNodes.firstElement()).setTextPoint(new Point(labelStartX, labelStartY));

		//remember bounds of center node
		int top = centerIconY;
		int right = labelStartX + labelSize.x;
		int bottom = labelStartY + labelSize.y;

		int width = labelSize.x;
		if (LARGE_ICON_SIZE > labelSize.x) {
			width = LARGE_ICON_SIZE;
		}
		int height = LARGE_ICON_SIZE + labelSize.y + OFFSET_LARGE_ICON_LABEL;
		Rectangle bounds = new Rectangle(labelStartX, top, width, height);
		centerNode.setBounds(bounds);

		//reorigin graph to point where center text starts
		// (renders a little more nicely)
		fCenterNodeX = labelStartX;
		// Uses whichever is further left, the label or the icon, so clicks anywhere on the center
		// count as right-side hits.
		if (fCenterNodeX > centerIconX) {
			fCenterNodeX = centerIconX;
		}
		fCenterNodeY = centerIconY + LARGE_ICON_HALFSIZE;
		//remember the link point where an expand/collapse happen
		centerNode.setLinkPoint(new Point(centerIconX + LARGE_ICON_SIZE, fOrgY));
		LinksGraphNode node = (LinksGraphNode) fLeftExpandedNodes.firstElement();
		node.setBounds(bounds);
		node.setLinkPoint(new Point(fCenterNodeX, centerIconY + LARGE_ICON_HALFSIZE));

		// Draw self link
		drawSelfLink(gc, centerNode);

		// On the first paint after a rebuild, the center becomes the selection.
		if (fCurrentlySelectedNode == null) {
			fCurrentlySelectedNode = centerNode;
			drawFocus(gc, fCurrentlySelectedNode, true);
		}
	}

	/**
	 * Draws each expanded node's children as a comb and stores icon point, nav box, bounds and
	 * link point in each child for hit tests and for the next level. A child with children gets a
	 * nav box, shown expanded (minus only) when it is the next node in the chain.
	 */
	void drawGraphNodes(GC gc, Display display, Vector expandedNodes, boolean drawIns) {
		LinksGraphNode node;
		LinksGraphNode nextNode;
		Enumeration children;
		Point startPoint;
		Point endPoint;
		Rectangle re = new Rectangle(0, 0, 0, 0);

		for (int i = 0;	i < expandedNodes.size(); i++) {
			node = (LinksGraphNode) expandedNodes.elementAt(i);
			if (i < (expandedNodes.size() - 1)) {
				nextNode = (LinksGraphNode) expandedNodes.elementAt(i + 1);
			} else {
				nextNode = null;
			}

			//	Draw links/icons/labels
			if (node.getNumberOfChildren() != 0) {

				// If we have children, draw the comb and get the
				// point for the first icon
				startPoint = drawStart(gc, node, drawIns);

				children = node.getChildren();
				while (children.hasMoreElements()) {
					LinksGraphNode n = ((LinksGraphNode) children.nextElement());
					n.setIconPoint(startPoint);
					endPoint = drawIconLabelAndLink(gc, display, n, startPoint, drawIns);

					// Determine nav box or bounds
					re = new Rectangle(startPoint.x, startPoint.y, 0, 0);
					if (n.getNumberOfChildren() != 0) {
						boolean isNextNode = false;
						if (n == nextNode) {
							isNextNode = true;
						}
						re = drawNavBox(gc, display, startPoint, isNextNode);

						n.setNavBoxBounds(re);
					}

					// Keep track of bounds
					n.setBounds(
						calculateBounds(startPoint, endPoint, re, drawIns));

					// Remember where the link goes in case of expansion
					n.setLinkPoint(new Point(endPoint.x, startPoint.y + SMALL_ICON_HALFSIZE));

					// Move to next icon point
					startPoint.y += COMB_SPACING;
				}
			}
		}
	}

	/**
	 * Draws one child's icon, link line, arrowhead, decorators, occurrence count and label, and
	 * returns (far end of the label, label bottom). For an out-link icon at x 300, the line runs
	 * 250 to 290, the arrow tip is 10 px left of the icon, and the label starts at 320.
	 */
	Point drawIconLabelAndLink(GC gc, Display display, LinksGraphNode node, Point iconPoint, boolean drawAsInlink) {
		String label = node.getShortText();
		Point labelExtent = gc.stringExtent(label);
		int labelWidth = labelExtent.x;
		int labelHeight = labelExtent.y;
		int labelStartX;
		int iconStartX = iconPoint.x;
		int iconStartY = iconPoint.y;
		int linkStartPoint;
		int linkEndPoint;
		int startArrowX;
		//draw icon
		gc.drawImage(getSmallIcon(node), iconStartX, iconStartY);

		//calculate label starting point
		int labelStartY = iconStartY + SMALL_ICON_HALFSIZE - labelHeight / 2;
		//draw link line and label
		if (drawAsInlink) {
			// For in-links the line starts 4 px right of the icon and ends 40 px later, pointing
			// at the parent. The label sits 10 px left of the icon.
			linkStartPoint = iconStartX + SMALL_ICON_SIZE + OFFSET_LINKEND;
			labelStartX = iconStartX - OFFSET_ICON_LEFTEDGE - labelWidth;
			linkEndPoint = linkStartPoint + LINK_LENGTH;
			startArrowX = labelStartX;
		} else {
			linkStartPoint = iconStartX - OFFSET_ICON_LEFTEDGE - LINK_LENGTH;

			labelStartX = iconStartX + SMALL_ICON_SIZE + OFFSET_LINKEND;
			linkEndPoint = linkStartPoint + LINK_LENGTH;
			startArrowX = labelStartX + labelWidth;
		}
		int imageOffsetY = iconStartY + SMALL_ICON_HALFSIZE;
		gc.drawLine(linkStartPoint, imageOffsetY, linkEndPoint, imageOffsetY);
		drawArrowHead(gc, linkEndPoint, imageOffsetY);

		// Broken & Unknown link decorators
		LinkProperties linkProperties = node.getProperties();
		// Root nodes have no properties, so only link children get decorators.
		if (linkProperties != null) {
			boolean broken = linkProperties.isBroken();
			boolean external = linkProperties.isExternal();
			boolean unverified = linkProperties.isUnverified();
			if (broken) {
				drawBrokenLink(gc, linkStartPoint + OFFSET_BROKENLINK_IMAGE, imageOffsetY);
			}
			if (external || unverified) {
				drawUnknownLink(gc, linkStartPoint + OFFSET_UNKNOWN_IMAGE, imageOffsetY);
			}
		}
		//Display number of occurrences for the link (if > 1)
		labelOccurrences(gc, display, node.getOccurrences(), linkStartPoint, imageOffsetY);

		//draw label
		gc.drawString(label, labelStartX, labelStartY);
		node.setTextPoint(new Point(labelStartX, labelStartY));

		return new Point(startArrowX, labelStartY + labelHeight);
	}

	/**
	 * 8 px box whose corner is 9 px up and left of the icon. For an icon at (100,100), the box
	 * spans 91 to 99, and the minus runs from (93,95) to (97,95). The vertical stroke that turns
	 * it into a plus is added only when the node is not expanded.
	 */
	Rectangle drawNavBox(GC gc, Display display, Point iconPoint, boolean expanded) {
		Color oldBackground = null;
		//calculate nav box upper left hand corner
		int startX = iconPoint.x - NAV_BOX_SIZE - NAV_BOX_OFFSET;
		int startY = iconPoint.y - NAV_BOX_SIZE - NAV_BOX_OFFSET;

		Rectangle bounds = new Rectangle(startX, startY, NAV_BOX_SIZE, NAV_BOX_SIZE);
		gc.drawRectangle(bounds);
		//draw minus
		gc.drawLine(startX + 2, startY + 4, startX + NAV_BOX_SIZE - 2, startY + 4);
		if (!expanded) {
			//draw plus
			gc.drawLine(startX + 4, startY + 2, startX + 4, startY + NAV_BOX_SIZE - 2);
		}

		return bounds;
	}

	/**
	 * A loop arc over the center icon, drawn only when the self count exceeds 1. Above 2 the drawn
	 * number is the count minus one (a count of 4 shows "3"), and the arc moves right past that
	 * number.
	 */
	void drawSelfLink(GC gc, LinksGraphNode n) {
		if (n.getSelfLinkOccurrences() > 1) {

			int height = 15;
			int width = 25;
			int startY = n.getLinkPoint().y - LARGE_ICON_SIZE;
			int startX = n.getLinkPoint().x - LARGE_ICON_HALFSIZE;

			if (n.getSelfLinkOccurrences() > 2) {

				String occurrenceNum = new Integer(n.getSelfLinkOccurrences() - 1).toString();
				int occurrenceNumWidth = 0;
				for (int i = 0; i < occurrenceNum.length(); ++i) {
					occurrenceNumWidth += gc.getCharWidth((occurrenceNum.charAt(i)));
				}
				gc.drawString(occurrenceNum, startX, startY);

				startY = startY - gc.getFontMetrics().getAscent() + (height / 2);
				startX += occurrenceNumWidth - (width / 2);
			}

			gc.drawArc(startX, startY, width, height, 300, 150);
			//draw arrow
			int point[] = new int[6];
			int tipX = startX + (width / 2) - ARROWHEAD_WIDTH;
			int tipY = startY;
			point[0] = tipX;
			point[1] = tipY;
			point[2] = tipX + ARROWHEAD_WIDTH;
			point[3] = tipY - ARROWHEAD_HALF_HEIGHT;
			point[4] = point[2];
			point[5] = tipY + ARROWHEAD_HALF_HEIGHT;

			Color oldColor = gc.getBackground();
			gc.setBackground(fBackgroundColor);
			gc.fillPolygon(point);
			gc.drawPolygon(point);
			gc.setBackground(oldColor);
		}
	}

	/**
	 * Returns the top-left of the first child icon, with the children centered vertically on the
	 * parent's link point, and draws the comb when there is more than one child. For example, an
	 * out-link parent at (216,200) with 3 children and comb length 16 gives branch length 64. The
	 * first icon is at (286,160), and the branch is the vertical line at x 232 from y 168 to 232,
	 * which are the centers of the three icons.
	 */
	Point drawStart(GC gc, LinksGraphNode parent, boolean drawAsInlink) {

		int combStartX, combStartY;
		int centerLinkPointX = parent.getLinkPoint().x;
		int centerLinkPointY = parent.getLinkPoint().y;

		//calculate the length of the comb's branch
		int combBranchLength = ((parent.getNumberOfChildren()) - 1) * LARGE_ICON_SIZE;

		//calculate the y point to start drawing the first icon
		combStartY = centerLinkPointY - (combBranchLength / 2) - SMALL_ICON_HALFSIZE;

		//calculate the starting x point for the first icon
		if (drawAsInlink) {
			combStartX = centerLinkPointX - OFFSET_LINKEND - LINK_LENGTH - OFFSET_LINKEND - SMALL_ICON_SIZE;
		} else {
			combStartX = centerLinkPointX + OFFSET_LINKEND + LINK_LENGTH + (OFFSET_ICON_LEFTEDGE);
		}

		//draw the comb
		if (parent.getNumberOfChildren() > 1) {
			int combLength = parent.getCombLength();
			int combEndX = 0;
			int combX = 0;
			if (drawAsInlink) {
				combStartX -= combLength;
				// (OFFSET_LINKEND) leaves room for the arrowhead
				combX = centerLinkPointX - combLength;
				combEndX = centerLinkPointX - OFFSET_LINKEND;
			} else {
				combStartX += combLength;
				// (OFFSET_LINKEND) leaves room for the arrowhead
				combX = centerLinkPointX + combLength;
				combEndX = centerLinkPointX + OFFSET_LINKEND;
			}

			//backbone of comb
			gc.drawLine(combEndX, centerLinkPointY, combX, centerLinkPointY);
			//branch of the comb
			gc.drawLine(combX, centerLinkPointY - (combBranchLength / 2), combX, centerLinkPointY + (combBranchLength / 2));
		}

		return new Point(combStartX, combStartY);
	}

	protected void drawUnknownLink(GC gc, int x, int y) {
		gc.drawString("?", x, (y - 6));
	}

	/**
	 * Expanding and collapsing share one path: the node's path from the root is found from its
	 * label point and expandCollapseNodes decides from its length.
	 */
	private void expandNode(LinksGraphNode node, boolean clicked_a_left_node) {
		Vector expandedNodes = findNodesFromPoint(node.getTextPoint());
		expandCollapseNodes(node, expandedNodes, clicked_a_left_node);
	}

	private void collapseNode(LinksGraphNode node, boolean clicked_a_left_node) {
		Vector expandedNodes = findNodesFromPoint(node.getTextPoint());
		expandCollapseNodes(node, expandedNodes, clicked_a_left_node);
	}

	/**
	 * expandedNodes is the path from the root to the clicked node. Example with chain [root, A]:
	 * nav box of A gives path [root, A], so A is collapsed and the chain becomes [root]. Sibling B
	 * gives [root, B], so A closes and B opens. C, a child of A, gives [root, A, C], which is
	 * longer, so C is expanded.
	 */
	private void expandCollapseNodes(LinksGraphNode node, Vector expandedNodes, boolean expandInlinks) {
		Vector vector = null;
		if (expandInlinks) {
			vector = fLeftExpandedNodes;
		} else {
			vector = fRightExpandedNodes;
		}

		int newEndVectorLength = expandedNodes.size();
		int oldEndVectorLength = vector.size();
		//check to see if the node that was previously selected is still in the graph
		if ((oldEndVectorLength >= newEndVectorLength) && (fCurrentlySelectedNode != null)) {
			if ((expandInlinks && (fCurrentlySelectedNode.getBounds().x + NAV_BOX_SIZE + NAV_BOX_OFFSET + 1 < node.getBounds().x)) || ((!expandInlinks) && (fCurrentlySelectedNode.getBounds().x - NAV_BOX_SIZE - NAV_BOX_OFFSET - 1 > node.getBounds().x))) {
				GC gc = new GC(fCanvas);
				drawFocus(gc, fCurrentlySelectedNode, false);
				fCurrentlySelectedNode = null;
				gc.dispose();
			}
		}
		//determine if we are expanding or collapsing the nodes
		if (newEndVectorLength <= oldEndVectorLength) {
			//	collapse it
			LinksGraphNode lastExpandedNode = (LinksGraphNode) vector.elementAt(newEndVectorLength - 1);
			lastExpandedNode.setExpanded(false);

			if (node == lastExpandedNode) {
				expandedNodes.removeElementAt(newEndVectorLength - 1);
			} else {
				createGrandChildrenOfNode(node, expandInlinks);
				node.setExpanded(true);
			}
		} else {
			//	expand it
			createGrandChildrenOfNode(node, expandInlinks);
			node.setExpanded(true);
		}
		// The shortened or lengthened path becomes the side's chain, and the scroll position
		// follows that side's edge.
		if (expandInlinks) {
			fLeftExpandedNodes = expandedNodes;
			fGraphPosition = POSITION_GRAPH_LEFT;

		} else {
			fRightExpandedNodes = expandedNodes;
			fGraphPosition = POSITION_GRAPH_RIGHT;
		}

	}

	/**
	 * Picks a side by comparing x with fCenterNodeX, then walks that chain. It returns the chain
	 * up to the node whose bounds contain the point, or the chain so far plus the child that
	 * contains it. For chain [root, A] and a click on C, a child of A, it gives [root, A, C]. No
	 * hit gives an empty vector.
	 */
	private Vector findNodesFromPoint(Point point) {
		Enumeration expandedEnum;
		Vector nodes = new Vector();
		LinksGraphNode node = null;

		if (point.x < fCenterNodeX) {
			expandedEnum = fLeftExpandedNodes.elements();
		} else {
			expandedEnum = fRightExpandedNodes.elements();
		}

		Enumeration children;
		int position;

		// Run through the selected vector
		while (expandedEnum.hasMoreElements()) {
			position = 0;
			node = (LinksGraphNode) expandedEnum.nextElement();
			nodes.addElement(node);
			if (node.boundsContains(point)) {
				return nodes;
			}
			children = node.getChildren();
			while (children.hasMoreElements()) {
				LinksGraphNode child = (LinksGraphNode) children.nextElement();
				if (child.boundsContains(point)) {
					nodes.addElement(child);
					return nodes;
				}
				position++;
			}
		}
		nodes = new Vector();
		return nodes;
	}

	/**
	 * Vector.firstElement throws when the chain is empty, so these are called only while a graph
	 * is shown.
	 */
	private LinksGraphNode getCenterNodeRight() {
		return (LinksGraphNode) fRightExpandedNodes.firstElement();
	}

	private LinksGraphNode getCenterNodeLeft() {
		return (LinksGraphNode) fLeftExpandedNodes.firstElement();
	}

	public Control getControl() {
		return fCanvas;
	}

	private Vector getIconVector() {
		if (fIconVector == null) {
			fIconVector = new Vector();
		}
		return fIconVector;
	}

	public Object getInput() {
		return fInput;
	}

	/**
	 * Nodes without an extension use a protocol icon scaled to 32 px. Others use their small icon
	 * scaled to 32 px and cached by extension.
	 */
	private Image getLargeIcon(Display display, LinksGraphNode node) {
		String extension = node.getExtension();
		Image image = null;
		if (extension == null || extension.length() == 0) {
			image = getLinksViewLargeIcon(display, node.getProtocol());
			if (image != null)
				return image;
		}

		image = (Image) fLargeIconCache.get(extension);

		if (image == null) {
			Image smallIcon = getSmallIcon(node);

			ImageData original = smallIcon.getImageData();
			ImageData scaled = original.scaledTo(LARGE_ICON_SIZE, LARGE_ICON_SIZE);
			image = new Image(display, scaled);
			getIconVector().add(image);
			fLargeIconCache.put(extension, image);
		}
		return image;
	}

	/**
	 * Returns the links model of the workspace file at targetPath, collected with the current
	 * linksCollectorNotifier. It returns null when the path is not a file or no collector exists.
	 */
	private LinksModel getLinksModel(IPath targetPath) {
		LinksModel fLinksModel = null;

		IResource resource = ((IContainer) fWorkspace.getRoot()).findMember(targetPath);

		if ((resource instanceof IFile) && resource != null) {
			IFile file = (IFile) resource;
			ILinkCollector builder = LinksBuilderPlugin.getLinksBuilderPlugin().getLinkCollectorManager().getCollector(file);
			if (builder != null) {
				fLinksModel = ((ILinksProcessor) builder).getLinksModel(file, linksCollectorNotifier);
			}
		}

		return fLinksModel;
	}

	private Image getLinksViewLargeIcon(Display display, String protocol) {
		Image image = null;

		if (protocol != null && protocol.length() != 0) {
			image = (Image) fLinksviewLargeIconCache.get(protocol);
			if (image == null) {
				Image smallIcon = getLinksViewSmallIcon(protocol);

				ImageData original = smallIcon.getImageData();
				ImageData scaled = original.scaledTo(LARGE_ICON_SIZE, LARGE_ICON_SIZE);
				image = new Image(display, scaled);
				getIconVector().add(image);
				fLinksviewLargeIconCache.put(protocol, image);
			}
		}
		return image;
	}

	/**
	 * Matches the protocol exactly, so "ftp" gives view16/links_view and any unlisted name gets
	 * the default icon. The result, default included, is cached per protocol.
	 */
	private Image getLinksViewSmallIcon(String protocol) {
		Image image = null;

		if (protocol != null && protocol.length() != 0) {

			image = (Image) fLinksviewSmallIconCache.get(protocol);

			if (image == null) {

				String iconPathBasePath = DEFAULT_ICON_PATH;
				String iconPath = null;
				for (int i = 0; i < PROTOCOLS.length; i++) {
					if (protocol.compareTo(PROTOCOLS[i]) == 0) {
						iconPath = iconPathBasePath + PROTOCOL_ICONS[i];
						break;
					}
				}

				//default
				if (iconPath == null) {
					iconPath = iconPathBasePath + DEFAULT_ICON;
				}
				image = fPlugin.getImage(iconPath);
				fLinksviewSmallIconCache.put(protocol, image);
			}
		}

		return image;
	}

	public String getSelectedNodeText() {
		if (fCurrentlySelectedNode != null)
			return fCurrentlySelectedNode.getText();
		else
			return null;
	}

	public ISelection getSelection() {
		if (fCanvas.isDisposed() && getInput() != null)
			return new StructuredSelection(new Object[] { getInput()});
		return new StructuredSelection();
	}

	/**
	 * Extension-less nodes try the protocol icon first. Otherwise the editor registry supplies an
	 * image for the node's text, and that image is cached by extension and recorded for disposal.
	 */
	private Image getSmallIcon(LinksGraphNode node) {
		String extension = node.getExtension();
		Image image = null;
		if (extension == null || extension.length() == 0) {
			image = getLinksViewSmallIcon(node.getProtocol());
			if (image != null)
				return image;
		}
		image = (Image) fSmallIconCache.get(extension);

		if (image == null) {
			if (extension.length() == 0) {
				image = fDefaultSmallIcon;
			} else {
				ImageDescriptor desc = WorkbenchPlugin.getDefault().getEditorRegistry().getImageDescriptor(node.getText());
				image = desc.createImage();
				getIconVector().add(image);
				fSmallIconCache.put(extension, image);
			}
		}
		return image;
	}

	// acquires the web app edit model on the UI thread
	private void getWebAppEditModel() {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// The model is acquired only once until released, and only for J2EE natures;
				// failures are logged and leave it null.
				if (fWebAppEditModel == null) {
					try {
						if (fNature != null && fNature.isJ2EE()) {
							fWebAppEditModel = ((J2EEWebNatureRuntime) fNature).getWebAppEditModelForRead();
						}
					} catch (Exception e) {
						WTLogger.log(ResourceHandler.getString("WTMSG_-_error_retrieving_w_EXC_"));
						WTLogger.log(e.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Runs on the UI thread and blocks the caller. A NullPointerException from the lookup leaves
	 * fNature null.
	 */
	private void getWebNature(final IProject project) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				try {
					fNature = WebNatureRuntimeUtilities.getRuntime(project);
				} catch (NullPointerException e) {
					fNature = null;
				}
			}
		});
	}

	/**
	 * Opens the node under the pointer, the last element of its path.
	 */
	protected void handleDoubleClick(Event event) {
		Vector nodes = findNodesFromPoint(new Point(event.x, event.y));
		if (!nodes.isEmpty()) {
			LinksGraphNode node = (LinksGraphNode) nodes.lastElement();
			String name = node.getText();
			fOpenURLAction.run(getControl().getShell(), name);
		}
	}

	/**
	 * For example, with fOldOriginX -100 (selection 100) and a new selection of 140, diff = -40.
	 * The content and fOrgX move 40 px left and the exposed 40 px strip on the right is redrawn.
	 */
	private void handleHorizontalScroll(Event event) {
		ScrollBar bar = ((ScrollBar) event.widget);
		int hSelection = bar.getSelection();
		int diff = -fOldOriginX - hSelection;
		fOrgX += diff;
		int destX = fOldOriginX + diff;
		Rectangle rect = ((Scrollable) fCanvas).getClientArea();
		fCanvas.scroll(destX, 0, fOldOriginX, 0, bar.getMaximum(), rect.height, false);
		fOldOriginX = -hSelection;
		if (diff > 0) {
			fCanvas.redraw(rect.x, rect.y, diff, rect.height, false);
			fCanvas.update();

		}
		if (diff < 0) {
			fCanvas.redraw(rect.x + rect.width + diff - 1, rect.y, -diff, rect.height, false);
			fCanvas.update();
		}
	}

	/**
	 * Same bookkeeping as horizontal scrolling; a positive diff exposes a strip at the top and a
	 * negative one at the bottom.
	 */
	private void handleVerticalScroll(Event event) {
		ScrollBar bar = ((ScrollBar) event.widget);
		int vSelection = bar.getSelection();
		int diff = -fOldOriginY - vSelection;
		fOrgY += diff;
		Rectangle rect = ((Scrollable) fCanvas).getClientArea();
		fCanvas.scroll(0, fOldOriginY + diff, 0, fOldOriginY, rect.width, bar.getMaximum(), false);
		fOldOriginY = -vSelection;
		if (diff > 0) {
			fCanvas.redraw(rect.x, rect.y, rect.width, diff, false);
			fCanvas.update();
		}
		if (diff < 0) {
			fCanvas.redraw(rect.x, rect.y + rect.height + diff - 1, rect.width, -diff, false);
			fCanvas.update();
		}
	}

	/**
	 * A click on a nav box expands or collapses that node and relays out. A click elsewhere on a
	 * node moves the highlight and enables the select action only for workspace files. The finally
	 * block releases an edit model acquired while expansion built out-links.
	 */
	private void handleMouseSelection(Event event) {
		try {
			setSelection((IStructuredSelection) getSelection(), false);
			Point point = new Point(event.x, event.y);
			Vector nodes = findNodesFromPoint(point);
			if (!nodes.isEmpty()) {
				LinksGraphNode node = (LinksGraphNode) nodes.lastElement();
				if (node.navBoxContains(point)) {
					expandCollapseNodes(node, nodes, (event.x < fCenterNodeX) ? INLINKS : OUTLINKS);
					drawGraph(true);
				} else {
					GC gc = new GC(fCanvas);
					if (fCurrentlySelectedNode != null) {
						drawFocus(gc, fCurrentlySelectedNode, false);
					}
					drawFocus(gc, node, true);
					fCurrentlySelectedNode = node;
					gc.dispose();
					boolean isvalidfile = isValidFileResource(node.getText());
					fSelectResourceAction.setEnabled(isvalidfile);
				}
			}
		} finally {
			releaseWebAppEditModel();
		}
	}

	/**
	 * Resets the scroll bars for the new window size. A graph that fits is centered. A graph that
	 * was fully visible before starts at the origin edge. One scrolled to its right or bottom end
	 * stays anchored there, shifted by how much the window grew; for example, widening 600 to 650
	 * moves fOrgX by 50.
	 */
	private void handleResize(Event event) {
		ScrollBar hBar = ((Scrollable) fCanvas).getHorizontalBar();
		ScrollBar vBar = ((Scrollable) fCanvas).getVerticalBar();
		int min = 0;
		int maximum;
		int origin = 0;
		int thumb = 0;

		int clientAreaWidth = ((Scrollable) fCanvas).getClientArea().width;
		maximum = fGraphWidthLeft + fGraphWidthRight;
		origin = fGraphWidthLeft - fGraphWidthRight;

		int selection = 0;

		if (clientAreaWidth >= maximum) {
			maximum = clientAreaWidth;
			thumb = clientAreaWidth;
			selection = 0;
			fOrgX = (maximum + origin) / 2;
			fOldOriginX = 0;

		} else {
			//Attempt to keep the same graphic position
			int oldThumb = hBar.getThumb();
			selection = hBar.getSelection();
			int iMax = hBar.getMaximum();
			int widthPadding = clientAreaWidth - oldThumb;
			thumb = clientAreaWidth;

			//Determine position of the left edge
			//if thumb = maximum, then left edge = 0 and the origin is centered
			if (oldThumb == iMax) {
				selection = 0;
				fOrgX = (maximum + origin) / 2;
				fOldOriginX = 0;
			}
			//if the right edge is at the right edge of the client area,
			// then shift the origin to the right by the amount that the
			// window has been increased since the last resize event
			else if (oldThumb + selection == iMax) {
				fOrgX += widthPadding;
				fOldOriginX += widthPadding;

				selection = maximum - thumb;
			}
			//If the selection will extend over the edge of the window
			//position the right edge at the window border
			if (thumb + selection > maximum) {
				selection = maximum - thumb;
				fOldOriginX = -selection;
				fOrgX = (maximum + origin) / 2 - selection;

			}

		}

		hBar.setMinimum(min);
		hBar.setMaximum(maximum);
		hBar.setThumb(thumb);
		hBar.setPageIncrement(clientAreaWidth);
		hBar.setSelection(selection);

		int clientAreaHeight = ((Scrollable) fCanvas).getClientArea().height;
		maximum = fGraphHeightAbove + fGraphHeightBelow;
		origin = fGraphHeightAbove - fGraphHeightBelow;

		if (clientAreaHeight >= maximum) {
			maximum = clientAreaHeight;
			selection = 0;
			thumb = clientAreaHeight;
			fOldOriginY = 0;

			fOrgY = (maximum + origin) / 2;
		} else {
			//Attempt to keep the same graphic position
			int oldThumb = vBar.getThumb();
			selection = vBar.getSelection();
			int iMax = vBar.getMaximum();
			int heightPadding = clientAreaHeight - oldThumb;

			thumb = clientAreaHeight;

			//Determine position of the top edge
			//if thumb = maximum, then top edge = 0 and the origin is centered
			if (oldThumb == iMax) {
				selection = 0;
				fOrgY = (maximum + origin) / 2;
				fOldOriginY = 0;

			} else
				//if the bottom edge is at the bottom edge of the client area,
				// then shift the origin by the amount that the
				// window has been increased since the last resize event
				if (oldThumb + selection == iMax) {
					fOrgY += heightPadding;
					fOldOriginY = fOldOriginY + heightPadding;
					selection = maximum - thumb;
				}
			//If the selection will extend over the bottom edge of the window
			//position the bottom edge at the window border
			if (thumb + selection > maximum) {
				selection = maximum - thumb;
				fOldOriginY = -selection;
				fOrgY = (maximum + origin) / 2 - selection;
			}
		}
		vBar.setMinimum(min);
		vBar.setMaximum(maximum);
		vBar.setPageIncrement(clientAreaHeight);
		vBar.setThumb(thumb);
		vBar.setSelection(selection);

		// This runs a full layout, which sets the bars again, horizontally by fGraphPosition.
		drawGraph(true);
	}

	private void handleToolTipDisplay(Event event) {
		LinksGraphNode node = null;
		Vector nodes = findNodesFromPoint(new Point(event.x, event.y));
		if (!nodes.isEmpty()) {
			node = (LinksGraphNode) nodes.lastElement();
		}
		// Updates the tooltip only when the pointer moves onto a different node or off all nodes.
		if (!(fLastToolTipNode == node)) {
			if (node == null) {
				fCanvas.setToolTipText(null);
			} else {
				String text = node.getText();
				fCanvas.setToolTipText(text);
			}
			fLastToolTipNode = node;
		}
	}

	/**
	 * Sets the bar selection itself and applies the same origin and scroll bookkeeping as
	 * handleHorizontalScroll.
	 */
	private void scrollHorizontally(int newHSelection) {
		ScrollBar hBar = ((Scrollable) fCanvas).getHorizontalBar();
		int oldHSelection = hBar.getSelection();
		if (newHSelection != oldHSelection) {
			hBar.setSelection(newHSelection);
			int diff = -fOldOriginX - newHSelection;
			fOrgX += diff;
			Rectangle rect = ((Scrollable) fCanvas).getClientArea();
			fCanvas.scroll(fOldOriginX + diff, 0, fOldOriginX, 0, hBar.getMaximum(), rect.height, false);
			fOldOriginX = -newHSelection;
		}
	}

	private void scrollVertically(int newVSelection) {
		ScrollBar vBar = ((Scrollable) fCanvas).getVerticalBar();
		int oldVSelection = vBar.getSelection();
		if (newVSelection != oldVSelection) {
			vBar.setSelection(newVSelection);
			int diff = -fOldOriginY - newVSelection;
			fOrgY += diff;
			Rectangle rect = ((Scrollable) fCanvas).getClientArea();
			fCanvas.scroll(0, fOldOriginY + diff, 0, fOldOriginY, rect.width, vBar.getMaximum(), false);
			fOldOriginY = -newVSelection;
		}
	}

	private void scrollRight() {
		ScrollBar hBar = ((Scrollable) fCanvas).getHorizontalBar();
		int selection = hBar.getSelection();
		int max = hBar.getMaximum();
		// Moves two increments (32 px) and limits the selection to the bar maximum.
		selection += (hBar.getIncrement() * 2);
		if (selection > max)
			selection = max;
		scrollHorizontally(selection);
	}

	private void scrollLeft() {
		ScrollBar hBar = ((Scrollable) fCanvas).getHorizontalBar();
		int selection = hBar.getSelection();
		int min = hBar.getMinimum();
		int max = hBar.getMaximum();
		selection -= (hBar.getIncrement() * 2);
		if (selection < min)
			selection = min;
		scrollHorizontally(selection);
	}

	private void scrollUp(boolean goTop) {
		ScrollBar vBar = ((Scrollable) fCanvas).getVerticalBar();
		int selection = vBar.getSelection();
		int min = vBar.getMinimum();
		// Move two lines
		int increment = vBar.getIncrement() * 2;
		Rectangle r = fCanvas.getBounds();
		Rectangle rect = ((Scrollable) fCanvas).getClientArea();
		// Clamp to the minimum, or jump straight to the top
		selection -= increment;
		// Moves up 32 px, or straight to the top when goTop is set.
		if (selection < min || goTop) {
			selection = min;
		}
		scrollVertically(selection);
	}

	private void scrollDown(boolean goBottom) {
		ScrollBar vBar = ((Scrollable) fCanvas).getVerticalBar();
		int selection = vBar.getSelection();
		int max = vBar.getMaximum();
		// Move two lines
		int increment = vBar.getIncrement() * 2;
		Rectangle r = fCanvas.getBounds();
		Rectangle rect = ((Scrollable) fCanvas).getClientArea();
		// Past the maximum, or asked for the bottom: show the last page
		selection += increment;
		// Past the maximum, or with goBottom, the view moves to the last page: maximum minus
		// thumb.
		if (selection > max || goBottom) {
			selection = max - vBar.getThumb();
		}
		scrollVertically(selection);
	}

	/**
	 * Node bounds are in canvas coordinates, so negative values mean off the top or left. For
	 * example, with y -40 and selection 100, the new selection is 60. A node at y 380, 40 tall, in
	 * a 400 px view gives 100 + 380 + 40 - 400 = 120.
	 */
	private void scrollToNode(LinksGraphNode node) {
		Rectangle rect = ((Scrollable) fCanvas).getClientArea();
		int vSelection = ((Scrollable) fCanvas).getVerticalBar().getSelection();
		int hSelection = ((Scrollable) fCanvas).getHorizontalBar().getSelection();
		int nodeY = node.getBounds().y;
		int nodeX = node.getBounds().x;
		int nodeHeight = node.getBounds().height;
		int nodeWidth = node.getBounds().width;
		if (isAboveView(node)) {
			scrollVertically(vSelection + nodeY);
		} else
			if (isBelowView(node)) {
				scrollVertically(vSelection + nodeY + nodeHeight - rect.height);
			}
		if (isLeftOfView(node)) {
			scrollHorizontally(hSelection + nodeX);
		} else
			if (isRightOfView(node)) {
				scrollHorizontally(hSelection + nodeX + nodeWidth - rect.width);
			}
	}

	/**
	 * Ctrl+arrows, Page and Home/End scroll. Plain Up/Down move between siblings. Left moves
	 * leftwards in the picture: into in-links, expanding them, or back to a parent from an
	 * out-link. Right mirrors it. Enter opens the node, '-' collapses it and '+' expands it.
	 */
	private void handleKeyPress(KeyEvent event) {
		if (fCurrentlySelectedNode == null)
			return;
		switch (event.keyCode) {

			case SWT.ARROW_UP :
				if ((event.stateMask & SWT.CTRL) != 0) {
					scrollUp(false);
				} else
					if (fCurrentlySelectedNode == getCenterNodeLeft() || fCurrentlySelectedNode == getCenterNodeRight()) {
						/* Do nothing */
					} else
						if (isInlink(fCurrentlySelectedNode) || isOutlink(fCurrentlySelectedNode)) {
							LinksGraphNode n = fCurrentlySelectedNode.getPreviousSibling();
							if (n != null)
								setSelectedNode(n);
						}
				break;

			case SWT.ARROW_DOWN :
				if ((event.stateMask & SWT.CTRL) != 0) {
					scrollDown(false);
				} else
					if (fCurrentlySelectedNode == getCenterNodeLeft()) {
						/* Do nothing */
					} else
						if (fCurrentlySelectedNode == getCenterNodeRight()) {
							/* Do nothing */
						} else
							if (isInlink(fCurrentlySelectedNode)) {
								LinksGraphNode n = fCurrentlySelectedNode.getNextSibling();
								if (n != null)
									setSelectedNode(n);
							} else
								if (isOutlink(fCurrentlySelectedNode)) {
									LinksGraphNode n = fCurrentlySelectedNode.getNextSibling();
									if (n != null)
										setSelectedNode(n);
								}
				break;

			case SWT.ARROW_LEFT :
				if ((event.stateMask & SWT.CTRL) != 0) {
					scrollLeft();
				} else
					if (isCenterNode(fCurrentlySelectedNode)) {
						// Both roots share one label, so the left root is taken first before
						// selecting one of its children.
						if (fCurrentlySelectedNode == getCenterNodeRight()) {
							fCurrentlySelectedNode = getCenterNodeLeft();
						}
						if (fCurrentlySelectedNode.hasChildren()) {
							selectAChild(fCurrentlySelectedNode);
						}
					} else
						if (isInlink(fCurrentlySelectedNode)) {
							if (fCurrentlySelectedNode.hasChildren()) {
								if (!fCurrentlySelectedNode.isExpanded()) {
									expandNode(fCurrentlySelectedNode, true);
									drawGraph(true);
								}
								selectAChild(fCurrentlySelectedNode);
							}
						} else
							if (isOutlink(fCurrentlySelectedNode)) {
								LinksGraphNode n = fCurrentlySelectedNode.getParent();
								setSelectedNode(n);
							}
				break;

			case SWT.ARROW_RIGHT :
				if ((event.stateMask & SWT.CTRL) != 0) {
					scrollRight();
				} else
					if (isCenterNode(fCurrentlySelectedNode)) {
						// Switches to the right root so the child is picked from the out-links.
						if (fCurrentlySelectedNode == getCenterNodeLeft()) {
							fCurrentlySelectedNode = getCenterNodeRight();
						}
						if (fCurrentlySelectedNode.hasChildren()) {
							selectAChild(fCurrentlySelectedNode);
						}
					} else
						if (isInlink(fCurrentlySelectedNode)) {
							LinksGraphNode n = fCurrentlySelectedNode.getParent();
							setSelectedNode(n);
						} else
							if (isOutlink(fCurrentlySelectedNode)) {
								if (fCurrentlySelectedNode.hasChildren()) {
									if (!fCurrentlySelectedNode.isExpanded()) {
										expandNode(fCurrentlySelectedNode, false);
										drawGraph(true);
									}
									selectAChild(fCurrentlySelectedNode);
								}
							}
				break;
			case SWT.PAGE_UP :
				scrollUp(false);
				break;
			case SWT.PAGE_DOWN :
				scrollDown(false);
				break;
			case SWT.HOME :
				scrollUp(true);
				break;
			case SWT.END :
				scrollDown(true);
				break;
			default :
				if (event.character == '\r' && fCurrentlySelectedNode != null) {
					// open item
					String name = fCurrentlySelectedNode.getText();
					fOpenURLAction.run(getControl().getShell(), name);
				} else
					if (event.character == '-') {
						// - collapse an expanded node
						if (fCurrentlySelectedNode.isExpanded()) {
							// isInlink picks the chain to change; false means the right side.
							collapseNode(fCurrentlySelectedNode, isInlink(fCurrentlySelectedNode));
							drawGraph(true);
						}
					} else
						if (event.character == '+') {
							// + expand a non-expanded node
							if (fCurrentlySelectedNode.hasChildren() && !fCurrentlySelectedNode.isExpanded() && !isCenterNode(fCurrentlySelectedNode)) {
								expandNode(fCurrentlySelectedNode, isInlink(fCurrentlySelectedNode));
								drawGraph(true);
							}
						}
				break;
		}
	}

	private void init() {
		fLeftExpandedNodes = new Vector();
		fRightExpandedNodes = new Vector();
	}

	/**
	 * Ignores null and non-resource input and leaves fInput untouched, so refresh() can rerun it
	 * with the current input.
	 */
	protected void inputChanged(Object input, Object oldInput) {
		if (input == null)
			return;

		if (!(input instanceof IResource))
			return;
		inputChanged((IResource) input);
	}

	protected void inputChanged(IResource inputInterface) {
		if (inputInterface == null) {
			return;
		}

		// A live worker is restarted with the new input; otherwise a new one is started.
		if ((fCreateGraph != null) && fCreateGraph.isAlive()) {
			fCreateGraph.restartMe(inputInterface);
		} else {
			fCreateGraph = new CreateGraphThread(this, inputInterface);
			fCreateGraph.setStopStatus(false);
			fCreateGraph.start();
		}

	}

	public boolean isAutoBuilding() {
		return fWorkspace.isAutoBuilding();
	}

	/**
	 * True only when the path names an existing file in the workspace.
	 */
	private boolean isValidFileResource(String targetString) {
		if (targetString != null) {
			Path path = new Path(targetString);
			IResource res = ((IContainer) fWorkspace.getRoot()).findMember(path);
			if (res != null && res instanceof IFile) {
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}

	/**
	 * Tests whether the selected node is a child of any node in the left chain.
	 */
	private boolean isInlink(LinksGraphNode node) {
		LinksGraphNode n;

		// Run through all expanded nodes
		for (int i = 0;	i < fLeftExpandedNodes.size(); i++) {
			n = ((LinksGraphNode) fLeftExpandedNodes.elementAt(i));

			// Check their children to see if they match
			if (n.hasChild(fCurrentlySelectedNode)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Tests whether the selected node is a child of any node in the right chain.
	 */
	private boolean isOutlink(LinksGraphNode node) {
		LinksGraphNode n;

		// Run through all expanded nodes
		for (int i = 0;	i < fRightExpandedNodes.size(); i++) {
			n = ((LinksGraphNode) fRightExpandedNodes.elementAt(i));

			// Check their children to see if they match
			if (n.hasChild(fCurrentlySelectedNode)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The center is two objects, the left and right roots, so either one counts.
	 */
	private boolean isCenterNode(LinksGraphNode node) {
		return node == getCenterNodeLeft() || node == getCenterNodeRight();
	}

	private boolean isVisible(LinksGraphNode node) {
		Rectangle r2 = node.getBounds();
		Rectangle r1 = ((Scrollable) fCanvas).getClientArea();
		Rectangle r3 = r1.intersection(r2);
		return r3.equals(r2);
	}

	private boolean isAboveView(LinksGraphNode node) {
		return node.getBounds().y < 0;
	}

	private boolean isBelowView(LinksGraphNode node) {
		Rectangle r2 = node.getBounds();
		Rectangle r1 = ((Scrollable) fCanvas).getClientArea();
		return r2.y + r2.height > r1.height;
	}

	private boolean isLeftOfView(LinksGraphNode node) {
		return node.getBounds().x < 0;
	}

	private boolean isRightOfView(LinksGraphNode node) {
		Rectangle r2 = node.getBounds();
		Rectangle r1 = ((Scrollable) fCanvas).getClientArea();
		return r2.x + r2.width > r1.width;
	}

	/**
	 * Draws the count with a space on each side, 4 px right of the link start and centered on the
	 * line. For example, 3 becomes " 3 ". Counts of 0 or 1 draw nothing.
	 */
	private void labelOccurrences(GC gc, Display display, int occurrences, int x, int y) {
		if (occurrences > 1) {
			String label = " " + new Integer(occurrences).toString() + " ";
			gc.drawString(label, x + 4, y - gc.stringExtent(label).y / 2);
		}
	}

	/**
	 * The broken-link filter icon is loaded from the plugin's install location.
	 */
	protected void makeActions() {
		fOpenURLAction = new OpenURLAction(this);
		fSelectResourceAction = new SelectResourceAction(this);

		String fullPath = WebToolsPlugin.getInstallLocation().toString();

		filterBrokenLinksAction = new FilterBrokenLinksAction(this);
		String imageFilePath = fullPath + "/icons/full/view16/brokenLinks.gif";
		filterBrokenLinksAction.setImageDescriptor(
			org.eclipse.jface.resource.ImageDescriptor.createFromFile(
				null,
				imageFilePath));
	}

	/**
	 * The context menu holds only the select-resource action.
	 */
	public void menuAboutToShow(IMenuManager manager) {
		manager.add(fSelectResourceAction);
		
	}

	/**
	 * Reruns the current input through the worker, rebuilding the graph.
	 */
	public void refresh() {
		Object oldInput = fInput;
		inputChanged(fInput, oldInput);
	}

	/**
	 * Runs on the UI thread. The model is handed back and cleared only for J2EE natures, so the
	 * next getWebAppEditModel acquires a fresh one.
	 */
	private void releaseWebAppEditModel() {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				if (fWebAppEditModel != null) {
					try {
						if (fNature != null && fNature.isJ2EE()) {
							((J2EEWebNatureRuntime) fNature).releaseWebEditModel(fWebAppEditModel);
							fWebAppEditModel = null;
						}
					} catch (Exception e) {
						WTLogger.log(ResourceHandler.getString("WTMSG_-_error_releasing_we_EXC_"));
						WTLogger.log(e.getMessage());
					}
				}
			}
		});
	}

	private void removeListeners() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(fResourceChangeListener);
	}

	private boolean sameResource(String resourcePath) {
		return false;
	}

	/**
	 * Stores the resource and starts a rebuild; null and non-resource input are ignored.
	 */
	public void setInput(Object input) {
		if (input == null)
			return;
		if (!(input instanceof IResource))
			return;
		Object oldInput = fInput;
		fInput = (IResource) input;
		inputChanged(fInput, oldInput);
	}

	public void setInterfaceInput(IResource inputInterface) {
		if (inputInterface == null)
			return;
		fInput = inputInterface;
		inputChanged(fInput);
	}

	public void setSelection(ISelection selection, boolean reveal) {
	}

	/**
	 * Erases the old highlight, moves the selection and scrolls it into view. It then repaints
	 * everything, and drawGraph draws the new selection filled in. The select action is enabled
	 * only for workspace files.
	 */
	public void setSelectedNode(LinksGraphNode node) {
		if (node != null) {
			GC gc = new GC(fCanvas);
			if (fCurrentlySelectedNode != null)
				drawFocus(gc, fCurrentlySelectedNode, false);
			drawFocus(gc, node, false);

			fCurrentlySelectedNode = node;
			scrollToNode(fCurrentlySelectedNode);

			drawGraph(gc);

			gc.dispose();

			boolean isvalidfile = isValidFileResource(node.getText());
			fSelectResourceAction.setEnabled(isvalidfile);
		}
	}

	/**
	 * An expanded child wins; otherwise the middle child is taken. With 5 children that is index
	 * 2, with 4 it is index 1. No children means null, which setSelectedNode ignores.
	 */
	private void selectAChild(LinksGraphNode node) {
		int numOfChildren = node.getNumberOfChildren();
		LinksGraphNode tmpNode = null;

		for (int i = 0;	i < numOfChildren; i++) {
			LinksGraphNode child = fCurrentlySelectedNode.getChildAt(i);
			// An expanded child wins; otherwise take the middle one
			if (child.isExpanded()) {
				tmpNode = child;
				break;
			} else
				if (i == (numOfChildren - 1) / 2) {
					tmpNode = child;
				}
		}

		setSelectedNode(tmpNode);
	}
	
	/**
	 * Replaces everything on the view's toolbar with the broken-link filter action.
	 */
	public void updateToolBar(){
		IContributionManager toolBarManager = fView.getViewSite().getActionBars().getToolBarManager();
		toolBarManager.removeAll();
		toolBarManager.add(filterBrokenLinksAction);
		
	}
}
