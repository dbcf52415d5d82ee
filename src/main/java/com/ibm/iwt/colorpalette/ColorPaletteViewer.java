/*
 * Manages a bordered SWT color palette canvas with a current color, a ColorSelViewer grid in
 * landscape or portrait layout, and up to 36 user-defined colors kept in the plug-in preference
 * store under keys "color0" to "color35" as "#rrggbb" strings. fIsLandscape decides which of the
 * two viewer fields every palette operation uses, so the matching createControl or
 * createPortraitControl must run before those operations. Choosing a color updates fCurrentColor
 * and repaints toolbar items passed in through setToolbarItem, which must be called before
 * setSelectedColor. Colors leave the palette as hex strings sent to an IColorPaletteHandler
 * target, directly or from the context menu, or as a one-element int array through drag and drop.
 */
package com.ibm.iwt.colorpalette;

import com.ibm.iwt.colorpalette.nls.ResourceHandler;
import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Acts as the menu listener for the palette's context menu and as a focus listener that passes
 * focus on to whichever ColorSelViewer exists.
 */
class ColorPaletteViewer extends Canvas implements IMenuListener, FocusListener, KeyListener
{
    /**
     * Portrait-layout viewer, created by createPortraitControl; the operations that pick a viewer
     * use it when fIsLandscape is false.
     */
    ColorSelViewer fColor_Sel_Field_P;

    private Label fColor_Text_P;
    private Control fControl;
    private MenuItem fHex_MenuItem_P;
    /**
     * Set once in the constructor and never changed here; each method that needs a viewer picks
     * fColor_Sel_Field when true and fColor_Sel_Field_P when false.
     */
    boolean fIsLandscape = true;
    private MenuItem fLFCOLOR_MenuItem_P;
    private Composite fPageComponent_Landscape;
    private Composite fPageComponent_Portrait;
    private Composite fParent;
    private MenuItem fRGB_MenuItem_P;
    /**
     * Landscape-layout viewer, created by createControl.
     */
    ColorSelViewer fColor_Sel_Field;

    private Label fColor_Text;

    /**
     * Color shown in the toolbar swatch and label, dragged out and sent to the target;
     * createControl first sets it to blue, while createPortraitControl leaves it as it was.
     */
    RGB fCurrentColor;

    private boolean fHex = true;
    private MenuItem fHex_MenuItem;
    private Button fPickerButton;
    private MenuItem fRGB_MenuItem;
    private boolean fInPicker = false;
    private MouseListener fPickerMouseListener = null;
    private MouseMoveListener fPickerMoveListener = null;

    private static final String[] STORE_USER_COLOR = 
    {"ColorPaletteViewer.STORE_USER_COLOR1", //$NON-NLS-1$
     "ColorPaletteViewer.STORE_USER_COLOR2", //$NON-NLS-1$
     "ColorPaletteViewer.STORE_USER_COLOR3", //$NON-NLS-1$
     "ColorPaletteViewer.STORE_USER_COLOR4", //$NON-NLS-1$
     "ColorPaletteViewer.STORE_USER_COLOR5", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR6", //$NON-NLS-1$
     "ColorPaletteViewer.STORE_USER_COLOR7", //$NON-NLS-1$
     "ColorPaletteViewer.STORE_USER_COLOR8", //$NON-NLS-1$
     "ColorPaletteViewer.STORE_USER_COLOR9", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR10", //$NON-NLS-1$
     "ColorPaletteViewer.STORE_USER_COLOR11", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR12", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR13", //$NON-NLS-1$
     "ColorPaletteViewer.STORE_USER_COLOR14", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR15", //$NON-NLS-1$
     "ColorPaletteViewer.STORE_USER_COLOR16", //$NON-NLS-1$
     "ColorPaletteViewer.STORE_USER_COLOR17", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR18", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR19", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR20", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR21", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR22", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR23", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR24", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR25", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR26", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR27", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR28", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR29", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR30", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR31", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR32", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR33", //$NON-NLS-1$ 
     "ColorPaletteViewer.STORE_USER_COLOR34", //$NON-NLS-1$
     "ColorPaletteViewer.STORE_USER_COLOR35", //$NON-NLS-1$
     "ColorPaletteViewer.STORE_USER_COLOR36"  //$NON-NLS-1$
    };
    private Control fFocus;
    /**
     * Receiver of color strings from setColorAttribute and the context menu; when it is null the
     * menu offers only a disabled entry.
     */
    IColorPaletteHandler target;
    /**
     * Text of the extra context menu action that applies the shown color to the target.
     */
    private String targetLabel;
    private Canvas fCanvas_l;
    private Canvas fCanvas_p;
    private Button button;
    /**
     * Plug-in preference store that holds the user-defined colors, fetched once in the
     * constructor.
     */
    private IPreferenceStore store;
    
    /**
     * The three toolbar items are supplied together by setToolbarItem; setSelectedColor reads
     * ti_currentcolor and ti_colorlabel.
     */
    private ToolItem ti_currentcolor;
    private ToolItem ti_colorlabel;
    private ToolItem ti_poslabel;
  
    /**
     * Format for the toolbar label in setSelectedColor: "#rrggbb" when true, red.green.blue
     * decimals when false.
     */
    private boolean hex = true;
    /**
     * Swatch image currently shown on ti_currentcolor; this viewer owns it, swaps it in
     * setSelectedColor and releases it in dispose.
     */
    private Image selcolorImage = null;

    /**
     * Builds only the bordered canvas; no child controls exist until createControl or
     * createPortraitControl is called.
     */
    public ColorPaletteViewer(Composite parent, boolean isLandscape){
        super(parent, SWT.BORDER);
        fParent = parent;
        store=((AbstractUIPlugin)WebToolsPlugin.getDefault()).getPreferenceStore();    	
        if (isLandscape)
            fIsLandscape = true;
        else
            fIsLandscape = false;
    }
    /**
     * Creates a menu item with the given SWT style and text; its selection listener only looks up
     * the item's position in its parent menu.
     */
    private MenuItem addContextMenuItem(Menu menu, int style, String content)
    {
        MenuItem item = new MenuItem(menu,style);
        item.setText(content);
     
        item.addSelectionListener(new SelectionListener()
           { 
             public void widgetDefaultSelected(SelectionEvent e)
             {
             }
       
             public void widgetSelected(SelectionEvent e)
             {
                 MenuItem item     = (MenuItem)e.widget;
                 Menu     menu     = item.getParent();
                 int      numItems = menu.getItemCount();
       
                 for(int index = 0; index < numItems; index++)
                   if (menu.getItem(index) == item)
                   {
                       break;
                   }
             }
           });
        return item;
    }

    /**
     * Builds a borderless canvas that fills its grid cell horizontally.
     */
    private Canvas createCanvas(Composite parent)
    {
        Canvas canvas = new Canvas(parent, SWT.NONE);

        canvas.setRedraw(true);

        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        canvas.setLayoutData(data);

        return canvas;
    }

    /**
     * Builds a composite with an n-column grid layout that fills its cell both ways, using default
     * margins and spacing.
     */
    private Composite createComposite(Composite parent, int columns)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = columns;
        composite.setLayout(layout);
        GridData data = new GridData();
        data.verticalAlignment = GridData.FILL;
        data.horizontalAlignment = GridData.FILL;
        composite.setLayoutData(data);
        return composite;
    }

    /**
     * Builds the landscape layout and returns null, so callers get no control from it; the viewer
     * must be linked and built before restoreUserDefinedColors, which fills it.
     */
    public Control createControl(Composite top){
        fPageComponent_Landscape = createGridComposite(top, 1, true, true);
        // A single-column pane nested in the page holds the color grid on its own.
        Composite ColorSelPane_L = createGridComposite(fPageComponent_Landscape, 1, false, false);
        fColor_Sel_Field = new ColorSelViewer(ColorSelPane_L, true);
        // setViewer comes before createControl so the viewer already holds a reference to this
        // palette while it builds its controls.
        fColor_Sel_Field.setViewer(this);
        fColor_Sel_Field.createControl(ColorSelPane_L);     
        // Adds an empty four-column composite below the color grid; nothing is placed in it here.
        createGridComposite(fPageComponent_Landscape, 4, false, false);

        // start with blue as the current color
        Color swtColor = new Color( getDisplay(), 0, 0, 255);
        // The SWT Color is only a means to get the RGB value, so it is released at once to free
        // the native resource.
        fCurrentColor = swtColor.getRGB();
        swtColor.dispose();

        // Loads the stored user colors into the newly built landscape viewer.
        restoreUserDefinedColors();
       
         return null;
    
    }


      /**
     * Creates a composite and sets the basic layout data.
     */
    private Composite createGridComposite(Composite parent, int numColumns, boolean grabExcessHorizontalSpace, boolean grabExcessVerticalSpace)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = numColumns;
        // Tight two-pixel spacing and small margins keep the palette compact; the two flags decide
        // whether the composite takes up spare room in its parent.
        gl.horizontalSpacing = 2;
        gl.verticalSpacing = 2;      
        gl.marginHeight = 1;
        gl.marginWidth = 2;
        composite.setLayout(gl);

        GridData gd = new GridData();
        gd.verticalAlignment = GridData.FILL;
        gd.horizontalAlignment = GridData.FILL;
        gd.grabExcessHorizontalSpace = grabExcessHorizontalSpace;
        gd.grabExcessVerticalSpace = grabExcessVerticalSpace;
        composite.setLayoutData(gd);

        return composite;
    }

    /**
     * Builds a bordered, left-aligned label that fills its cell horizontally; only in landscape
     * does its cell grab extra space in both directions.
     */
    private Label createLabel(Composite parent, String content)
    {
        Label label = new Label(parent, SWT.LEFT | SWT.BORDER | SWT.VERTICAL);
        label.setText(content);
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.FILL;
        gd.verticalAlignment = 18;
        if (fIsLandscape)
        {
            gd.grabExcessHorizontalSpace = true;
            gd.grabExcessVerticalSpace = true;
        }
        label.setLayoutData(gd);

        return label;
    }

    /**
     * Builds the same label as the two-argument form.
     */
    private Label createLabel(Composite parent, String content, boolean ishex)
    {
        Label label = new Label(parent, SWT.LEFT | SWT.BORDER | SWT.VERTICAL);
        label.setText(content);       
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.FILL;
        gd.verticalAlignment = 18;
        if (fIsLandscape)
        {
            gd.grabExcessHorizontalSpace = true;
            gd.grabExcessVerticalSpace = true;
        }
        label.setLayoutData(gd);

        return label;
    }

    /**
     * Builds the portrait layout straight into the page composite without the nested pane used in
     * landscape, then fills the viewer with stored colors; returns null.
     */
    public Control createPortraitControl(Composite top){
        fPageComponent_Portrait = createGridComposite(top, 1, true, true);
        Composite ColorSelPane_P = fPageComponent_Portrait;   
        fColor_Sel_Field_P = new ColorSelViewer(ColorSelPane_P, false);
        fColor_Sel_Field_P.setViewer(this);
        fColor_Sel_Field_P.createControl(ColorSelPane_P);
        restoreUserDefinedColors();
        return null;
    }
    

    /**
     * Builds a push button that fills its cell horizontally.
     */
    private Button createPushButton(Composite parent, String label)
    {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        button.setLayoutData(data);
        return button;
    }

  

    /**
     * Passes focus from the canvas to the color grid so keyboard input goes to the cells.
     */
    public void focusGained(FocusEvent e)
    {

        // The landscape viewer wins when both exist; a disposed viewer is skipped so focus is
        // never set on a dead widget.
        if ((fColor_Sel_Field != null) && (!fColor_Sel_Field.isDisposed()))
        {
            fColor_Sel_Field.setFocus();
         }
        else if((fColor_Sel_Field_P != null) && (!fColor_Sel_Field_P.isDisposed()))
        {
              fColor_Sel_Field_P.setFocus();
        }

    }

    public void focusLost(FocusEvent e)
    {
      
    }

    public Control getControl()
    {
        return null;
    }
    /**
     * Formats fCurrentColor either through rgbToString or as dotted decimals, for example RGB(0,
     * 0, 255) gives "#0000ff" for hex and "0.0.255" otherwise.
     */
    public String getCurrentColor(boolean ishex){ 
    	String rgb = fCurrentColor.red+"."+fCurrentColor.green+"."+fCurrentColor.blue;//$NON-NLS-1$ //$NON-NLS-2$
        if(ishex)
            return rgbToString(fCurrentColor);
        else
            return rgb;
    } 
    
    public RGB getCurrentColorValue(){
        return fCurrentColor;
    }
    public void getCurrentSelection()
    {
        IWorkbenchPage activePage= 
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        if (activePage != null && activePage.getActiveEditor() != null)
        {
        }
    }  
  

    
    /**
     * Gives access to the shared UserDefinedColorManager instance.
     */
    protected UserDefinedColorManager getPreferenceManager()
    {
        return UserDefinedColorManager.getInstance();
    }
    public IColorPaletteHandler getTarget(){
        return target;
    }
    public String getTargetLabel(){
        return targetLabel;
    }
    
    /**
     * Makes the label a drag source that offers the current color in the palette's own transfer
     * type, allowing move, copy and link.
     */
    private void initializeDragDrop(Label label)
    {
        int operations = DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK;
        Transfer[] transferTypes = new Transfer[]{ColorPaletteTransfer.getInstance()};
        DragSource dragSource = new DragSource (label, operations);
        dragSource.setTransfer(transferTypes);
        dragSource.addDragListener (new DragSourceAdapter() 
        {
        	public void dragSetData(DragSourceEvent event) 
        	{
            // Provide the data of the requested type.
        		if (ColorPaletteTransfer.getInstance().isSupportedType(event.dataType))
        		{
        			// The drag data comes from fCurrentColor as it is at drop time, not from the
        			// label, so dragging always carries the color selected last.
        			ColorSelViewer nowViewer = fIsLandscape ? fColor_Sel_Field : fColor_Sel_Field_P;
        			int[] colorref = new int[1];
        			// The active viewer's rgbToColorref turns the color into one int, sent as a
        			// one-element array because that is the form the transfer receives.
        			colorref[0] = nowViewer.rgbToColorref(fCurrentColor);
        			event.data = colorref;
        		}
        	}
        	public void dragFinished(DragSourceEvent event) 
        	{
        	}
        });
    }
    
    /**
     * Gives the format flag that setSelectedColor uses for the toolbar label.
     */
    public boolean isHex(){
        return hex;
    }
    
    public void keyPressed(KeyEvent e){
    }
    public void keyReleased(KeyEvent e)
    {
      switch (e.keyCode)
      {
        default:
          return;
      }
    }    
    /**
     * Called each time the context menu opens; with a target, the target adds its own entries for
     * the displayed color text, otherwise a single disabled entry is added.
     */
    public void menuAboutToShow(IMenuManager manager)
    {
        if (target != null)
        {
            
            // The text is read now and held as final, so the action applies the color shown when
            // the menu opened even if the label changes before it runs.
            final String text = ((Item) ti_colorlabel).getText();
            target.contributeToContextMenu(manager, text);
            IContributionManager cm = manager;
            // The palette's own action is added only when the manager holds exactly one item after
            // the target has added its entries.
            if(cm.getItems().length == 1){
                Action settargetaction = new Action(targetLabel)
                {               
                    public void run()
                    {                       
                            target.setColor(text);
                    }
                };
                cm.add(settargetaction);
            }
         }
        else
        {
            // Without a target the menu gets one entry whose isEnabled always returns false, so
            // the user sees why nothing can be applied.
            IContributionManager cm = manager;
            cm.add(new Action(ResourceHandler.getString("No_target"))//$NON-NLS-1$
                   {
                       public void run()
                       {
                       }

                       public boolean isEnabled()
                       {
                           return false;
                       }
                   });
        }
    }    
    /**
     * Opens the system color dialog seeded with the current color; a chosen color becomes current,
     * is added as a user color and is saved at once.
     */
    protected void openColorDialog()
    {
       ColorDialog dlg =  new ColorDialog(getShell());
       dlg.setRGB(fCurrentColor);
       dlg.open();
       // The result is read from getRGB after open returns, and the block below runs only when
       // that value is not null.
       RGB newRGB = dlg.getRGB();
       if (newRGB != null)
       {
           setSelectedColor(newRGB);
           ColorSelViewer currentViewer = fIsLandscape ? fColor_Sel_Field : fColor_Sel_Field_P;
           // The active viewer decides which cell receives the new color and returns its index,
           // used next to focus and repaint that cell.
           int insertedLabel = currentViewer.insertUserDefinedColor(newRGB);
           // Saving right after the insert keeps the preference store in step with the grid before
           // the cell is redrawn.
           saveUserDefinedColors();
           currentViewer.drawFocusRect(insertedLabel);
           currentViewer.updateColorCell(insertedLabel);
       }
       
    }
    /**
     * Rebuilds all 36 user-defined slots of the active viewer from the preference store; the
     * viewer for the current layout must exist before this is called.
     */
    public void restoreUserDefinedColors()
    {
        String colorString;
        RGB color;
        // Only the viewer of the current layout is filled; the other viewer, if any, keeps what it
        // had.
        ColorSelViewer nowViewer = fIsLandscape?fColor_Sel_Field:fColor_Sel_Field_P;
        for (int i = 0; i < 36; i++)
        {
            // startup with fresh colors
            nowViewer.clearUserDefinedColor(i);
            // Keys are "color0" to "color35"; a key never stored gives an empty string, so that
            // slot stays cleared.
            String constant = "color" + i; //$NON-NLS-1$
            colorString = store.getString(constant);           
            if (colorString.length() > 0)
            {
                // Each stored string passes through stringToRGB, so a value that is not seven
                // characters long comes back as white.
                color = stringToRGB(colorString);
                // The insert puts the color where the viewer chooses, not at index i.
                nowViewer.insertUserDefinedColor(color);
            }
        }
    }
    
    /**
     * Builds a "#rrggbb" string in lowercase hex, padding each part to two digits, for example
     * RGB(10, 0, 255) becomes "#0a00ff".
     */
    private String rgbToString(RGB colorPart)
    {
        String resultString = ""; //$NON-NLS-1$
        
        String hexRed = Integer.toHexString(colorPart.red);
        // Components under 16 give one hex digit, so a leading zero keeps every part at two
        // characters and the string at seven.
        if (hexRed.length() == 1)
            hexRed = '0' + hexRed;
        resultString += '#' + hexRed;
        
        String hexGreen = Integer.toHexString(colorPart.green);
        // Green is padded while it is appended, with the same result as red and blue.
        if (hexGreen.length() == 1)
            resultString += '0' + hexGreen;
        else
            resultString += hexGreen;
        
        String hexBlue = Integer.toHexString(colorPart.blue);
        if (hexBlue.length() == 1)
            hexBlue = '0' + hexBlue;
        resultString += hexBlue;
        
        return resultString;
   }
    /**
     * Writes each non-empty slot of the active viewer to the store under "color" plus its index,
     * in the same "#rrggbb" form that restoreUserDefinedColors reads back.
     */
    public void saveUserDefinedColors()
    {
        RGB color;
        String colorString;
        ColorSelViewer nowViewer = fIsLandscape ? fColor_Sel_Field : fColor_Sel_Field_P;
        for (int i = 0; i < 36; i++)
        {
            // Slots whose userData entry is empty are skipped, so any value stored earlier under
            // that key stays in the store unchanged.
            if (nowViewer.userData[i].length() != 0) {
                color = nowViewer.getUserDefinedColor(i);
                colorString = rgbToString(color);
                String constant = "color" + i; //$NON-NLS-1$
                store.putValue(constant,colorString);
            }
         }
    }
    void setApplyButtonEnabled(boolean enabled){}
    /**
     * Sends the current color to the target as a "#rrggbb" string; with no target it does nothing.
     */
    public void setColorAttribute(){
        if (target != null) {
            String style=rgbToString(fCurrentColor);
            target.setColor(style);  
        }
    }
    private void setColorContextMenuItems()
    {

    }
 
    private void setContextMenuItems()
    {
    }
    public void setEnable(boolean isFocus){
       
    }
    /**
     * Changes only the flag; the toolbar label keeps its old format until setSelectedColor runs
     * again.
     */
    public void setHex(boolean hex){
        this.hex = hex;
    }
    private void setHexValue(RGB rgb){
        
    }
    public void setPos(String poslabel){};
    private void setPosContextMenuItems()
    {
       
    }
    private void setRGBValue(RGB rgb){
       
    }
  
    /**
     * Makes a color current, rewrites the toolbar label, paints a new swatch image, reselects the
     * grid cell and lays out the toolbar's area again; setToolbarItem must have been called first.
     */
    public  void setSelectedColor(RGB color)
    {
        // This compares references, not values, so only the same RGB object returns early; an
        // equal color in a new object still repaints everything.
        if (color == fCurrentColor) 
            return;
        fCurrentColor = color;    
        // The SWT Color paints the swatch and is disposed once the GC has finished with it.
        Display display = ti_colorlabel.getDisplay();
        Color swtcolor = new Color (display, color.red, color.green, color.blue);
        if (hex)
            setHexValue(color);     
        else
            setRGBValue(color);
        
        // The label follows the hex flag, for example "#ff0000" or "255.0.0" for pure red.
        ti_colorlabel.setText(getCurrentColor(hex));
        
        // The swatch is twice as wide as it is high, 30 by 15 pixels.
        int height = 15;
        int width = 2*height;
        Image img = new Image(null, width, height);
        GC gc = new GC(img);
        gc.setBackground(swtcolor); 
        gc.fillRectangle(0, 0, width, height);
        // A system border color outlines the swatch so that very light colors still stand out from
        // the toolbar.
        gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BORDER));
        gc.drawRectangle(0, 0, width, height);
        gc.dispose();
        swtcolor.dispose();
        // The same image serves the normal, disabled and hot states so the swatch looks the same
        // in each state.
        ti_currentcolor.setImage(img);
        ti_currentcolor.setDisabledImage(img);
        ti_currentcolor.setHotImage(img);
        
        // The old image is disposed only after the item shows the new one, so the item never holds
        // a disposed image.
        if(selcolorImage != null && !selcolorImage.isDisposed())
        	selcolorImage.dispose();
        selcolorImage = img;
        
        // Reselecting the cell the active viewer already has selected lets the grid reflect the
        // change; -1 means no cell is selected and is skipped.
        ColorSelViewer nowViewer = fIsLandscape ? fColor_Sel_Field : fColor_Sel_Field_P;
        int nowLabel = nowViewer.getSelectedLabel();
        if (nowLabel != -1)
        	nowViewer.selectLabel(nowLabel);
        
        // Laying out the toolbar's parent lets the label widen or shrink to fit the new text.
        ti_colorlabel.getParent().getParent().layout();
	}
    
    public void setTarget(){
    
    };
    /**
     * Calls on a disposed palette are ignored, so a late handler cannot be attached to a dead
     * widget.
     */
    void setTarget(final IColorPaletteHandler target) {
        if (isDisposed())
        	return;
		this.target = target;
	}
    void setTargetLabel(String label){
        targetLabel = label;
    }
    /**
     * Stores the toolbar items this viewer repaints; the swatch image stays owned by this viewer,
     * not by the caller.
     */
    public void setToolbarItem(ToolItem ti_curcolor,ToolItem ti_clabel,ToolItem ti_plabel){
        ti_currentcolor = ti_curcolor;
        ti_colorlabel = ti_clabel;
        ti_poslabel = ti_plabel;
    }
    /**
     * Parses "#rrggbb" into an RGB, for example "#0a00ff" gives 10, 0 and 255.
     */
    private RGB stringToRGB(String colorString)
    {
        // Any string not exactly seven characters long, including an empty one, is replaced by
        // white before parsing.
        if (colorString.length() != 7)
            return stringToRGB("#ffffff");//$NON-NLS-1$
        // Parsing starts after the first '#'; if there is none, indexOf gives -1 and parsing
        // starts at the first character.
        int idx = colorString.indexOf('#');
        int startIdx = idx + 1;
        // Each pair of characters is read as base-16, so a pair that is not hex makes parseInt
        // throw NumberFormatException.
        RGB color = new RGB(Integer.parseInt(colorString.substring(startIdx, startIdx +2),16),
                             Integer.parseInt(colorString.substring(startIdx + 2, startIdx + 4),16),
                             Integer.parseInt(colorString.substring(startIdx + 4, startIdx + 6),16));
        return color;
    }
    public void update(){
        Control c = getControl();       
        if (c == null)
            return;
        
        c.setRedraw(false);
        c.getSize();
        c.setRedraw(true);
    }
    /**
     * The swatch image is released before the widget itself is disposed.
     */
    public void dispose() {
    	if(selcolorImage != null && !selcolorImage.isDisposed())
    		selcolorImage.dispose();
    	super.dispose();
    }
}
