/*
 * Decodes SWT image data from one entry of a zip archive, given the archive path and entry name.
 * getImageData gets the entry's stream from getStream, decodes it, then closes the stream, which
 * also closes the archive. A missing archive or entry, or an image SWT reports as invalid, yields
 * null.
 */
package com.ibm.iwt.thumbnail;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;

public class ArchivedImageDescriptor {
	
	private String warFilePath;
	private String entryName;
	
	ArchivedImageDescriptor(String warFilePath, String entryPath)
	{
		this.warFilePath = warFilePath;
		this.entryName = entryPath;
	}
	
	static ArchivedImageDescriptor createFromFile(FileInfo fileInfo)
	{
		return new ArchivedImageDescriptor(fileInfo.getLocation().toString(), fileInfo.getEntryName());
	}

	ImageData getImageData() {
		
		ImageData imageData = null;
		InputStream in = null;
		
		// An IOException here leaves in null, so the method returns null.
		try {
			in = getStream();
		} catch (IOException e) {
			
		}
		
		if(in != null)
		{				
			try {
					imageData = new ImageData(in);
			} 
			catch (SWTException exception) {

			    // imageData is still null at this point, so an invalid image yields null, while
			    // any other SWT error propagates.
			    if (exception.code == SWT.ERROR_INVALID_IMAGE)
			        return imageData;
			    else throw exception;
			}
			finally {
				try {
					in.close();
				} 
				catch (IOException e1) {
					// A failing close makes the method return null, even when decoding succeeded.
					return null;
				}
			}
		}
		return imageData;
	}
	
	private InputStream getStream() throws IOException
	{
		// The ZipFile is closed together with the returned stream, and null is returned when the entry is absent.
		final ZipFile zipFile = new ZipFile(warFilePath);
		final ZipEntry zipEntry = zipFile.getEntry(entryName);
		if (zipEntry == null) {
			zipFile.close();
                return null;
		}

		InputStream stream;
		try {
			stream = zipFile.getInputStream(zipEntry);
		} catch (IOException e) {
			zipFile.close();
			throw e;
		}
		// The entry stream is closed first, and the archive is still closed if that close throws.
		return new FilterInputStream(stream) {
			public void close() throws IOException {
				try {
					super.close();
				} finally {
					zipFile.close();
				}
			}
		};
	}
}
