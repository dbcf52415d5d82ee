/*
 * Queues ImageItems for thumbnail loading and serves the queue with a background daemon thread
 * that loads each item and triggers its repaint. requestImage adds an item, can reorder the queue
 * so visible items come first, and starts a loader thread when numThreads shows none running. The
 * thread exits when getRequest finds the queue empty, decrementing the count under the same lock,
 * so a later request starts a new thread. The manager also loads and caches the placeholder image
 * used for unreadable files.
 */
package com.ibm.iwt.thumbnail;

import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

public class ImageThreadManager {
	private class ImageLoadThread implements Runnable {
		ImageThreadManager manager;
		public ImageLoadThread(ImageThreadManager m) {
			manager = m;
		}
		/**
		 * Rendering happens outside the manager's lock, so new requests can be queued while a
		 * thumbnail is loading.
		 */
		public void run() {
			while (true) {
				ImageItem imageItem = manager.getRequest();
				if (imageItem == null)
					return;
				imageItem.getThumbnail();
				imageItem.invalidate();
			}
		}
	}
	private final String UNREADABLE_ICONPATH = "icons/full/thumbnail16/defaultFile.gif"; //$NON-NLS-1$
	private final int maxNumThreads = 1;
	private int numThreads;
	private ImageData unreadable;
	/**
	 * Declared as Vector but holding a Stack. It is used as a list: items are appended by add and
	 * taken from index 0, not by push and pop.
	 */
	Vector imageLoadRequests = new Stack();
	Thread bgThread;
	/**
	 * Clears each pending item's loading flag so it can be queued again later.
	 */
	public synchronized void dispose() {
		Iterator i = imageLoadRequests.iterator();
		while (i.hasNext()) 
			((ImageItem) i.next()).reset();
		imageLoadRequests.clear();
	}
	public synchronized ImageItem getRequest() {
		if (!imageLoadRequests.isEmpty()) {
			ImageItem answer = (ImageItem) imageLoadRequests.get(0);
			imageLoadRequests.remove(0);
			return answer;
		}
		// The count is lowered in the same synchronized call that finds the queue empty, so
		// requestImage cannot add an item between that check and the thread exiting.
		if (numThreads > 0)
			numThreads--;
		return null;
	}
	/**
	 * The image is cached after the first successful load. After an IOException it stays null, and
	 * the next call tries again.
	 */
	public ImageData getUnreadable() {
		if (unreadable == null) {
			try {
				// find the base install path, without the trailing slash
				URL url =
					WebToolsPlugin.getDefault().getDescriptor().getInstallURL();
				String baseInstallPath = url.getFile();
				// A trailing slash is stripped from the install path before it becomes a local
				// URL, and the icon path is then resolved beneath that directory.
				if (baseInstallPath != null
					&& baseInstallPath.endsWith("/")) //$NON-NLS-1$
					url = new URL(
						url.getProtocol(),
						url.getHost(),
						url.getPort(),
						baseInstallPath.substring(
							0,
							baseInstallPath.length() - 1));
				// Convert it to a local URL
				url = Platform.asLocalURL(url);
				baseInstallPath = url.getFile();
				IPath baseIPath = new Path(baseInstallPath,UNREADABLE_ICONPATH);
				// Read in the file pointed to by this IPath
				File imageFile = baseIPath.toFile();
				FileInputStream fin = new FileInputStream(imageFile);
				ImageLoader loader = new ImageLoader();
				// Only the first frame of the loaded file is kept.
				unreadable = loader.load(fin)[0];
				fin.close();
			}
			catch (IOException ex) {
				unreadable = null;
			}
		}
		return unreadable;
	}
	public synchronized void requestImage(ImageItem imageItem) {
		requestImage(imageItem, null);
	}
	public synchronized void requestImage(ImageItem imageItem, List visibleImages) {
		imageLoadRequests.add(imageItem);
		// Visible items are pushed in list order onto a new Stack and the rest are appended after
		// them. For visible items [A, B] and queue [C, A, B], the new queue is [A, B, C], and
		// getRequest takes from index 0.
		if (visibleImages != null) {
			// move visible images to the front of the queue
			Stack tasks = new Stack();			
			for (int i = 0; i < visibleImages.size(); i++) {
				ImageItem curr = (ImageItem) visibleImages.get(i);
				if (imageLoadRequests.contains(curr)) {
					tasks.push(curr);
					imageLoadRequests.remove(curr);
				}
			}
			if (imageLoadRequests.size() > 0) {
				tasks.addAll(imageLoadRequests);
				imageLoadRequests.clear();
			}
			imageLoadRequests = tasks;
		}
		// numThreads is checked and incremented under the lock, so at most one loader thread is
		// started through this method.
		if (numThreads < 1) {
			bgThread = new Thread(new ImageLoadThread(this));
			// The thread is a daemon at below-normal priority, so it neither keeps the JVM alive
			// nor runs at the UI thread's priority.
			bgThread.setPriority(Thread.NORM_PRIORITY - 1);
			bgThread.setDaemon(true);
			bgThread.start();
			numThreads++;
			bgThread = null;
		}
	}
	public synchronized void unRegisterThread() {
		if (numThreads > 0)
			numThreads--;
	}
}
