/*
 * Turns browser icons, optionally combined with a version overlay, into PNG files under the
 * plug-in state location and returns file URLs to them. Descriptors come from the shared JFace
 * image registry or from icons bundled in the plug-in; composites are registered there so the same
 * descriptor object comes back later, which lets the descriptor-to-URL map reuse a file already
 * written. The singleton clears and recreates its directory when first created, so files from
 * earlier sessions are discarded, and new file names come from a counter.
 */
package com.ibm.etools.webtools.internal.css.browsersupport;

import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ImageFactory {

	/**
	 * Draws the base icon and puts the overlay in the bottom-right corner of a 16x16 canvas;
	 * equality compares the two descriptors by identity.
	 */
	private static class BrowserImageDescriptor extends	CompositeImageDescriptor {
		private ImageDescriptor fBaseImage;
		private ImageDescriptor fOverlay;

		public BrowserImageDescriptor(ImageDescriptor base,
				ImageDescriptor overlay) {
			fBaseImage = base;
			fOverlay = overlay;
		}

		protected void drawCompositeImage(int width, int height) {
			drawImage(getImageData(fBaseImage), 0, 0);
			ImageData data = getImageData(fOverlay);
			Point point = getSize();
			// For a 7x8 overlay the offsets are 16-7=9 and 16-8=8; an overlay wider than 16 pixels
			// gives a negative x and is not drawn.
			int pos = point.x - data.width;
			int ypos = point.y - data.height;
			if (pos >= 0)
				drawImage(data, pos, ypos);
		}

		protected Point getSize() {
			return SMALL;
		}

		private ImageData getImageData(ImageDescriptor descriptor) {
			ImageData data = descriptor.getImageData();

			// A descriptor without image data is drawn with the default image data instead, so
			// drawing does not fail on an unreadable icon.
			if (data == null)
				data = DEFAULT_IMAGE_DATA;
			return data;
		}

		public boolean equals(Object obj) {
			if (!(obj instanceof BrowserImageDescriptor))
				return false;

			BrowserImageDescriptor d = (BrowserImageDescriptor) obj;

			if (d.fBaseImage == fBaseImage && d.fOverlay == fOverlay)
				return true;

			return false;
		}

		public int hashCode() {
			return fBaseImage.hashCode() | fOverlay.hashCode();
		}
	}


	public static final String CHROME = "chrome";
	public static final String FIREFOX = "firefox";
	public static final String IE = "ie";
	public static final String SAFARI = "safari";

	private static final Point SMALL = new Point(16, 16);
	private static final String PREFIX = "css.browsers."; //$NON-NLS-1$
	private static final String DIR = "css-img";

	private static ImageFactory fFactory;
	private final Map<ImageDescriptor, URL> fImages;
	private static int fImageCount;

	/**
	 * Evaluated when the singleton is constructed, which wipes any existing image directory; null
	 * here makes every getImageURL(ImageDescriptor) call return null.
	 */
	private final File fDirectory = getWorkingDirectory();

	private ImageFactory() {
		fImages = new HashMap<ImageDescriptor, URL>();
	}

	private File getWorkingDirectory()
	{
		try
		{
			// Throws IllegalStateException when the plug-in has no state location, which ends in a
			// null directory.
			File imageDir = WebToolsPlugin.getDefault().getStateLocation().append(DIR).toFile();

			if( imageDir.exists() )
			{
				delete(imageDir);
			}

			if( !imageDir.exists() )
			{
				imageDir.mkdir();
			}

			if (imageDir.isDirectory())
			{
				return imageDir;
			}
		}
		catch (IllegalStateException e)
		{
			// no plug-in state location available
		}

		return null;
	}


	/**
	 * Removes children depth-first because a directory can only be deleted once it is empty.
	 */
	private void delete(File file)
	{
		if( file.isDirectory() )
		{
			File[] listFiles = file.listFiles();

			for( int i = 0; i < listFiles.length; i++ )
			{
				delete(listFiles[i]);
			}

		}

		file.delete();
	}

	/**
	 * @param browser
	 *            the base image
	 * @return the URL of the image on the file system
	 */
	public URL getImageURL(String browser) {
		ImageDescriptor descriptor = getImageDescriptor(browser, false);
		if (descriptor == null)
			return null;

		return getImageURL(descriptor);
	}

	public URL getImageURL(String browser, String version) {
		ImageDescriptor descriptor = getCompositeImageDescriptor(browser,
				version);
		if (descriptor == null)
			return null;

		return getImageURL(descriptor);
	}

	public URL getImageURL(ImageDescriptor descriptor) {
		if (fDirectory == null)
			return null;

		// A descriptor already written once reuses its file; this relies on registry-held
		// composites being the same object on each call.
		URL url = fImages.get(descriptor);
		if (url != null)
			return url;

		// A counter value is used up even if the descriptor then turns out to have no image data.
		File imageFile = getNewFile();

		ImageData imageData = descriptor.getImageData();
		if (imageData == null)
			return null;

		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { imageData };
		loader.save(imageFile.getAbsolutePath(), SWT.IMAGE_PNG);

		try {
			url = imageFile.toURI().toURL();
			fImages.put(descriptor, url);
			return url;
		} catch (MalformedURLException exception) {
			// ignore
		}
		return null;
	}

	/**
	 * Picks the next counter value whose file does not exist yet, producing names such as "0.png",
	 * "1.png" and so on.
	 */
	private File getNewFile() {
		File file = null;
		do {
			file = new File(fDirectory, getImageCount() + ".png"); //$NON-NLS-1$
		} while (file.exists());

		return file;
	}

	private synchronized int getImageCount() {
		return fImageCount++;
	}

	/**
	 * @return the internal factory instance
	 */
	public synchronized static ImageFactory getInstance() {
		if (fFactory == null)
			fFactory = new ImageFactory();
		return fFactory;
	}
	
	private ImageDescriptor getImageDescriptor(String id, boolean overlay) {
		// Registry keys use the "css.browsers." prefix; without an entry it loads from the
		// plug-in, e.g. id "ie" as a base gives "icons/full/obj16/browsers/ie_obj.gif", and
		// version "9.0" as an overlay gives "icons/full/ovr16/browsers/9_0_ovr.gif".
		ImageDescriptor descriptor = getImageRegistry().getDescriptor(PREFIX + id);

		if (descriptor == null) {
			String mod = overlay ? "ovr" : "obj"; //$NON-NLS-1$ //$NON-NLS-2$

			descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(
					"com.ibm.etools.webtools", 
					"icons/full/" + mod + "16/browsers/" + id.replace('.', '_') + "_" + mod + ".gif");
		}

		return descriptor;
	}

	private ImageDescriptor getCompositeImageDescriptor(String browser,	String version) {
		// Browser and version are concatenated without a separator, e.g.
		// "css.browsers.firefox3.5".
		String key = PREFIX + browser + version;

		ImageDescriptor descriptor = getImageRegistry().getDescriptor(key);

		if (descriptor == null) {
			ImageDescriptor base = getImageDescriptor(browser, false);
			ImageDescriptor overlay = getImageDescriptor(version, true);

			// Without both a base and an overlay descriptor no composite is built, and the public
			// caller returns a null URL.
			if (base == null || overlay == null)
				return null;

			descriptor = new BrowserImageDescriptor(base, overlay);
			// Registering the composite makes later calls return this same instance, which the URL
			// cache depends on.
			getImageRegistry().put(key, descriptor);
		}

		return descriptor;
	}

	private ImageRegistry getImageRegistry() {
		return JFaceResources.getImageRegistry();
	}

}
