package com.ibm.iwt.linksview;

import com.ibm.etools.linkscollection.linksmodel.LinkProperties;
import com.ibm.iwt.webtools.IURI;
import com.ibm.iwt.webtools.URI;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * This class presents each node in the links graph
 */
public class LinksGraphNode {
  
  private static final String FILEPROTOCOL = "file"; //$NON-NLS-1$
  private static final String ELLIPSIS = "..."; //$NON-NLS-1$
  private static final int MAXLENGTH = 30;
  // the full text of the link
  private String fText;
  // the comb length is the radius of the spider web
  private int fCombLength = 16;
  private String fProtocol;
  private String fExtension;
  private String fShortText;
  private Rectangle fBounds;
  private Rectangle fNavBoxBounds;
  private Point fTextLeftTopPoint;
  // Link occurrences throughout the interface input content
  private int fOccurrences = 1;
  private int fSelfLinkOccurrences = 1;
  // this node can have multiple links as children
  LinksGraphNode[] fChildren = null;
  // the links graph node class can be built as a linked structure
  private LinksGraphNode fParent = null;
  // the expanded child position. So if the first child
  // is expanded, and we query what the expanded child position
  // is, the return value 0 will be returned. Returns -1 if
  // there is no expanded child.
  private int fExpandedChildPosition = -1;
  // the top left point where the icon will be displayed
  // the point can be used to calcuate bounds later
  private Point fIconLeftTopPoint;
  // is this node expanded?
  private boolean fExpanded = false;
  // the link point is the location where the circle represents the link
  // in the spider web that needs to be displayed
  private Point fLinkPoint = new Point(0, 0);
  //properties for non-existent files, none for existent files
  LinkProperties fProperties = null;
  private static final String[] EXTENSIONVALIDPROTOCOLS = { "file", "http", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      "ftp" }; //$NON-NLS-1$

  /**
   * Builds a node from display text and full link text. The full text alone drives equality,
   * hashing, protocol and extension, while the display text only feeds the short label. After
   * construction, short text and extension are never null, falling back to empty strings.
   */
  public LinksGraphNode(String text, String fullText) {
    fText = fullText;
    fBounds = null;
    fTextLeftTopPoint = null;
    fShortText = null;
    fProtocol = URI.getOnlyScheme(fullText);
    fExtension = null;
    // An empty scheme means the link is a plain path, so the label is the last path segment of the
    // display text.
    if (fProtocol != null && fProtocol.length() == 0) {
      // no scheme: treat the text as a path
      fShortText = new Path(text).lastSegment();
      fExtension = new Path(fullText).getFileExtension();
    } else {
      IURI uri = new URI(fullText);

      // Extensions are only read for file, http and ftp links; any other scheme keeps an empty
      // extension.
      if (isExtensionValid(fProtocol))
        fExtension = uri.getFileExtension();

      // set the short text for a file protocol
      if (fProtocol != null && fProtocol.compareTo(FILEPROTOCOL) == 0) {
        // File links show only their last path segment, so a long file path still gets a short
        // label.
        fShortText = new URI(text).lastPathSegment();
      }

      // Other schemes, or a file link with no last segment, fall back to the display text cut to
      // 30 characters. For example, a 45-character text becomes its first 30 characters followed
      // by "...", 33 in all.
      if (fShortText == null && text != null) {
        if (text.length() <= MAXLENGTH) {
          fShortText = text;
        } else {
          fShortText = new StringBuffer().append(
              text.substring(0, MAXLENGTH)).append(ELLIPSIS).toString();
        }
      }
    }
    if (fShortText == null)
      fShortText = ""; //$NON-NLS-1$

    if (fExtension == null)
      fExtension = ""; //$NON-NLS-1$
  }

  /**
   * Returns whether the given point lies within the bounds of this node.
   * 
   * @return boolean True if the given mouse point was found to be over this
   *         node, false otherwise
   */
  public boolean boundsContains(Point mousePoint) {
    if (fBounds == null) {
      return false;
    }
    return fBounds.contains(mousePoint);
  }

  /**
   * Two links nodes are equal if the text of the nodes are the same
   */
  public boolean equals(Object obj) {
    // Two nodes match by full text only, so one link reached from several places counts as a
    // single node. A node whose full text is null equals nothing, not even itself.
    if (fText != null && obj != null && getClass() == obj.getClass()) {
      return fText.equals(((LinksGraphNode) obj).getText());
    }
    return false;
  }

  /**
   * Returns the bounds of this spider web node.
   * 
   * @return Rectangle The bounds
   */
  public Rectangle getBounds() {
    return fBounds;
  }

  /**
   * Returns the child of this node found at the given index.
   */
  public LinksGraphNode getChildAt(int index) {
    // Throws if no children were set or the index is out of range; check getNumberOfChildren
    // first.
    return fChildren[index];
  }

  /**
   * Returns the children of this node as an enumeration
   */
  public Enumeration getChildren() {
    // Wraps the child array as it is, so later replaceChildAt calls show through the enumeration.
    return Collections.enumeration(Arrays.asList(fChildren));
  }

  /**
   * Returns the siblings of this node, i.e. the children of its parent
   */
  public Enumeration getSiblings() {
    // Needs a parent, so calling this on the root node throws.
    return getParent().getChildren();
  }

  /**
   * Returns the next sibling. Returns null if this node is the last in the
   * list of children.
   */
  public LinksGraphNode getNextSibling() {
    // Siblings are matched by identity, not equals. Returns null for the last child and also when
    // this node is not among its parent's children.
    LinksGraphNode[] children = getParent().fChildren;

    for (int i = 0; i < children.length; i++) {
      if (children[i] == this) {
        if (i+1 < children.length)
        	return children[i + 1];
      }
    }
    return null;
  }

  /**
   * Returns the previous sibling. Returns null if this node is the first in
   * the list of children.
   */
  public LinksGraphNode getPreviousSibling() {
    LinksGraphNode[] children = getParent().fChildren;

    // The scan starts at 1 because the first child has no previous sibling. That keeps the i-1
    // index always in range.
    for (int i = 1; i < children.length; i++) {
      if (children[i] == this) {
        if (i-1 >= 0)
        	return children[i - 1];
      }
    }
    return null;
  }

  /**
   * Returns the comb length of this node which is the radius of the spider web
   */
  public int getCombLength() {
    return fCombLength;
  }

  /**
   * Returns the expanded child. The index position of the expanded child is
   * the index value for the childArray. Thus the first element in the
   * childArray will have the position 0. Returns -1 if no child is expanded.
   */
  public int getExpandedChildPosition() {
    return fExpandedChildPosition;
  }

  /**
   * Returns the extension of the node
   */
  public String getExtension() {
    return fExtension;
  }

  /**
   * Returns the top-left Point where the icon was drawn. Returns null if there
   * is no icon
   */
  public Point getIconPoint() {
    return fIconLeftTopPoint;
  }

  /**
   * Returns the point where the link (circle) is to be drawn
   */
  public Point getLinkPoint() {
    return fLinkPoint;
  }

  /**
   * Returns the nav box bounds. Returns null if no bounds
   */
  public Rectangle getNavBoxBounds() {
    return fNavBoxBounds;
  }

  /**
   * Returns the number of children. Returns 0 if no children
   */
  public int getNumberOfChildren() {
    if (fChildren != null) {
      return fChildren.length;
    }
    return 0;
  }

  /**
   * Returns the occurrences of the links
   */
  public int getOccurrences() {
    return fOccurrences;
  }

  /**
   * Returns the parent of this node. Returns null if there is no parent
   */
  public LinksGraphNode getParent() {
    return fParent;
  }

  /**
   * returns the properties of non-existent files
   */
  protected LinkProperties getProperties() {
    return fProperties;
  }

  /**
   * returns the protocol of this node
   */
  public String getProtocol() {
    return fProtocol;
  }

  /**
   * Returns the self count
   */
  public int getSelfLinkOccurrences() {
    return fSelfLinkOccurrences;
  }

  /**
   * Returns the short text of this node. This is usually a shortened version
   * of the full text.
   */
  public String getShortText() {
    return fShortText;
  }

  /**
   * Returns the links text part of this node. This is usually the text of the
   * href or src tag
   */
  public String getText() {
    return fText;
  }

  /**
   * Returns is Point where links text is draw on the web
   */
  public Point getTextPoint() {
    return fTextLeftTopPoint;
  }

  /**
   * Returns a boolean indicating if this node has children or not
   */
  public boolean hasChildren() {
    if (fChildren != null && fChildren.length > 0)
      return true;

    return false;
  }

  /**
   * Returns a boolean indicating the the node had the given child node
   */
  public boolean hasChild(LinksGraphNode child) {
    // Matches by identity, so an equal node that is a different instance is not reported as a
    // child.
    for (int i = 0; i < getNumberOfChildren(); i++) {
      if (getChildAt(i) == child) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns hash code
   */
  public int hashCode() {
    // Uses the same full text as equals, so the two stay consistent. Throws if the full text is
    // null.
    return fText.hashCode();
  }

  /**
   * Increment the link occurrence count
   */
  public void incrementOccurrence() {
    fOccurrences++;
  }

  /**
   * Increment the self link occurrence count
   */
  public void incrementSelfCount() {
    fSelfLinkOccurrences++;
  }

  /**
   * Indicates whether the node is expanded (true means open)
   */
  public boolean isExpanded() {
    return fExpanded;
  }

  /**
   * Returns whether a file extension is taken from links with the given
   * protocol
   */
  private boolean isExtensionValid(String protocol) {
    if (protocol == null)
      return false;

    for (int i = 0; i < EXTENSIONVALIDPROTOCOLS.length; i++) {
      if (protocol.compareTo(EXTENSIONVALIDPROTOCOLS[i]) == 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Indicates whether the given x,y coordinates lie within the bounding
   * rectangle for a node
   */
  public boolean navBoxContains(int x, int y) {
    // Tests against the node bounds, not the nav box bounds, unlike the Point overload below.
    if (fBounds == null) {
      return false;
    }
    return fBounds.contains(new Point(x, y));
  }

  /**
   * Determine whether the node contains the specified mouse point within its
   * nav box rectangle. Returns true if yes, false otherwise
   * 
   * @param mousePoint
   *          The point of the mouse cursor from a mouse event
   * @return boolean True if the given mouse point is contained by the nav
   *         box bounds rectangle, false otherwise.
   */
  public boolean navBoxContains(Point mousePoint) {
    if (fNavBoxBounds == null) {
      return false;
    }
    return fNavBoxBounds.contains(mousePoint);
  }

  /**
   * Sets the child at the given index location
   */
  public void replaceChildAt(LinksGraphNode childNode, int index) {
    // Sets only the array slot; unlike setChildren, it does not give the new child its parent.
    fChildren[index] = childNode;
  }

  /**
   * Set the bounds of the node
   */
  public void setBounds(Rectangle bounds) {
    fBounds = bounds;
  }

  /**
   * Sets the children of the node. Also sets the parent of the all the nodes
   * in the child array
   */
  public void setChildren(LinksGraphNode[] children) {
    // Stores the array without copying, so the caller's array and this node share the same slots.
    // Every child gets this node as parent, and a null array throws.
    fChildren = children;

    for (int i = 0; i < children.length; i++) {
      children[i].setParent(this);
    }
  }

  /**
   * Sets the comb length of this node
   */
  public void setCombLength(int combLength) {
    fCombLength = combLength;
  }

  /**
   * Sets the state of the node, either expanded or collapsed
   */
  public void setExpanded(boolean expanded) {
    fExpanded = expanded;
  }

  /**
   * Set the expanded child position. The position is based on the child. If
   * the node is first in the array of children then the position should be 0.
   * If the node is the second in the array of children then the position
   * should be 1. If the node is the third child in the array then the
   * position should be 2. Therefore, the first position is 0.
   */
  public void setExpandedChildPosition(int position) {
    fExpandedChildPosition = position;
  }

  /**
   * Sets the top-left point of the icon. The icon is drawn starting at this
   * point
   */
  public void setIconPoint(Point p) {
    fIconLeftTopPoint = p;
  }

  /**
   * Sets the point where the link is to be draw. The link is displayed as a
   * point (circle)
   */
  public void setLinkPoint(Point p) {
    fLinkPoint = p;
  }

  /**
   * Set the navigation box bounds
   */
  public void setNavBoxBounds(Rectangle bounds) {
    fNavBoxBounds = bounds;
  }

  /**
   * Set the occurrences of a link
   */
  public void setOccurrences(int count) {
    fOccurrences = count;
  }

  /**
   * Set the parent node
   */
  public void setParent(LinksGraphNode parent) {
    fParent = parent;
  }

  /**
   * Sets the properties for non-existent files
   */
  protected void setProperties(LinkProperties props) {
    fProperties = props;
  }

  /**
   * Returns the self link occurrences
   */
  public int setSelfLinkOccurrences() {
    // Despite the setter name, this only returns the current self link count.
    return fSelfLinkOccurrences;
  }

  void setSelfLinkOccurrences(int count) {
    fSelfLinkOccurrences = count;
  }

  public void setTextPoint(Point textPoint) {
    fTextLeftTopPoint = textPoint;
  }
}
