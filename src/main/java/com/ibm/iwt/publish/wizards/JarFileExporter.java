/*
 * Builds a jar from workspace files. The constructor opens the destination and can write a
 * manifest first. Each write call reads one file whole into memory and adds it as one entry.
 * finished closes the stream and must come last, since the jar is complete only once it is closed.
 */
package com.ibm.iwt.publish.wizards;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * Writes workspace files into a jar file, each under the entry name it is given.
 */
public class JarFileExporter {
	private JarOutputStream outputStream;
	private boolean useCompression;

	public JarFileExporter(String destination, boolean compress, boolean generateManifestFile) throws IOException {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
		FileOutputStream file = new FileOutputStream(destination);
		// JarOutputStream writes the manifest entry as soon as it is built, so it always comes
		// before any file that write adds.
		outputStream = generateManifestFile ? new JarOutputStream(file, manifest) : new JarOutputStream(file);
		useCompression = compress;
	}

	public void write(IFile resource, String destinationPath) throws IOException, CoreException {
		byte[] contents = read(resource);
		ZipEntry entry = new ZipEntry(destinationPath);
		if (!useCompression) {
			// A stored entry must carry its size and checksum before its data.
			CRC32 checksum = new CRC32();
			checksum.update(contents);
			// Without the size and CRC set here, putNextEntry throws a ZipException. A compressed
			// entry has them worked out as its data is written.
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(contents.length);
			entry.setCrc(checksum.getValue());
		}
		outputStream.putNextEntry(entry);
		outputStream.write(contents);
		outputStream.closeEntry();
	}

	private byte[] read(IFile resource) throws IOException, CoreException {
		// With force false, getContents throws a CoreException for a file that is out of sync with
		// the file system, which stops the export.
		InputStream in = resource.getContents(false);
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	public void finished() throws IOException {
		outputStream.close();
	}
}
