/*
 * Holds a static table of image descriptors that is filled once when the class loads and looked up
 * by key. Each icon is registered in a normal, grey and disabled form, and the source and mask
 * images for the picker cursor are added as well. Paths are resolved relative to the ColorPalette
 * class, which is loaded by name on first use.
 */
package com.ibm.iwt.colorpalette;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;

class ColorPaletteUtil {

	private static Map imageDescriptors;
	   
	static
	{
		// Runs once at class load, so every lookup sees the filled map.
		createImageDescriptors();
	}
	
	private ColorPaletteUtil() {}
	
	static ImageDescriptor createImageDescriptor(String relativePath) {
		if (colorPaletteClass == null)
			colorPaletteClass = loadClass("com.ibm.iwt.colorpalette.ColorPalette");	
		// Paths resolve against ColorPalette's package, so "icons/picker.gif" is read from an
		// icons folder beside that class.
		return ImageDescriptor.createFromFile(colorPaletteClass, relativePath);
	}

	static void createImageDescriptors()
	{
	    final String ICON_PATH = "icons/";
	    final String DISABLED_PATH = "disabled/";
	    final String GREY_PATH = "grey/";

	    imageDescriptors = new HashMap(51);
	     
	    imageDescriptors.put( "user_colour", createImageDescriptor( ICON_PATH + "user_colour.gif" ) );
	    imageDescriptors.put( "user_colour_grey", createImageDescriptor( ICON_PATH + GREY_PATH + "user_colour.gif" ) );
	    imageDescriptors.put( "user_colour_disabled", createImageDescriptor( ICON_PATH + DISABLED_PATH + "user_colour.gif" ) );	    

	    imageDescriptors.put( "apply_colour", createImageDescriptor( ICON_PATH + "apply_colour.gif" ) );
	    imageDescriptors.put( "apply_colour_grey", createImageDescriptor( ICON_PATH + GREY_PATH + "apply_colour.gif" ) );
	    imageDescriptors.put( "apply_colour_disabled", createImageDescriptor( ICON_PATH + DISABLED_PATH + "apply_colour.gif" ) );

	    imageDescriptors.put( "picker", createImageDescriptor( ICON_PATH + "picker.gif" ) );
	    imageDescriptors.put( "picker_grey", createImageDescriptor( ICON_PATH + GREY_PATH + "picker.gif" ) );
	    imageDescriptors.put( "picker_disabled", createImageDescriptor( ICON_PATH + DISABLED_PATH + "picker.gif" ) );
	    imageDescriptors.put( "picker_src", createImageDescriptor( ICON_PATH + "pickerCursor_source.bmp" ) );
	    imageDescriptors.put( "picker_mask", createImageDescriptor( ICON_PATH + "pickerCursor_mask.bmp" ) );

	}

	/**
	 * Returns null for a key that was never registered.
	 */
	static ImageDescriptor getImageDescriptor(String key) {
		return (ImageDescriptor)imageDescriptors.get(key);
	}
	
	/**
	 * Set during the static block above even though it is declared after it. Because it has no
	 * initializer, it keeps that value, whereas writing = null here would reset it when the field
	 * initializers ran.
	 */
	static Class colorPaletteClass;	
	
	static Class loadClass(String clazz) {
		try {
			return Class.forName(clazz);
		} catch (ClassNotFoundException nextException) {
			// Turning the checked exception into an Error lets callers, including the static
			// block, omit handling; thrown during class loading, it surfaces as
			// ExceptionInInitializerError.
			throw new NoClassDefFoundError(nextException.getMessage());	
		}	
	}		

}
