/*
 * Sets up the Web Design perspective: four view folders arranged around the editor area, with the
 * project explorer above the outline on the left and the palette above the properties sheet on the
 * right. Each lower folder is placed relative to the folder above it, so the upper folder must be
 * created first.
 */
package com.ibm.etools.webtools.internal;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class WebDesignPerspective implements IPerspectiveFactory {

	private final static String TOP_LEFT_LOCATION = "topLeft";
	private final static String BOTTOM_LEFT_LOCATION = "bottomLeft";
	private final static String BOTTOM_RIGHT_LOCATION = "bottomRight";
	private final static String TOP_RIGHT_LOCATION = "topRight";

	/**
	 * Workbench view ids; the project explorer and palette are given as literal ids, while the
	 * outline and property sheet use the constants from IPageLayout.
	 */
	private static String ID_PROJECT_EXPLORER = "org.eclipse.ui.navigator.ProjectExplorer";
	private static final String OUTLINE = IPageLayout.ID_OUTLINE;
	private static final String PALETTE_VIEW = "org.eclipse.gef.ui.palette_view";
	private static final String PROPERTY_SHEET = IPageLayout.ID_PROP_SHEET;

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
     */
	/**
	 * Defines the initial layout for a page.
	 * 
	 * @see IPerspectiveFactory
	 */
	public void createInitialLayout(IPageLayout layout) 
	{
		String editorArea = layout.getEditorArea();
		/*		
		 * Editor Area
		 * left  - project explorer
		 * 		 - outline
		 * right - palette
		 * 		 - properties
		 */
		IFolderLayout topLeftFolder	= layout.createFolder(TOP_LEFT_LOCATION, IPageLayout.LEFT, 0.20f, editorArea);
		
		topLeftFolder.addView(ID_PROJECT_EXPLORER);
		
		// Splitting the "topLeft" folder rather than the editor area stacks the outline under the
		// project explorer, each getting half of the left column's height.
		IFolderLayout bottomLeftFolder	= layout.createFolder(BOTTOM_LEFT_LOCATION, IPageLayout.BOTTOM, 0.50f, TOP_LEFT_LOCATION);

		bottomLeftFolder.addView(OUTLINE);
		
		// The ratio is the share kept by the left part, so the editor area keeps 74% of its width
		// and the palette column gets the remaining 26%.
		IFolderLayout topRightFolder	= layout.createFolder(TOP_RIGHT_LOCATION, IPageLayout.RIGHT, 0.74f, editorArea);		
		
		topRightFolder.addView(PALETTE_VIEW);
		

		IFolderLayout bottomRightFolder	= layout.createFolder(BOTTOM_RIGHT_LOCATION, IPageLayout.BOTTOM, 0.50f, TOP_RIGHT_LOCATION);
		bottomRightFolder.addView(PROPERTY_SHEET);
	}
}
