/*
 * Keeps the FTP transfer settings for each file extension in a table keyed by the extension
 * string. On construction the table is read back from a serialized archive in the plugin's state
 * location; if that archive does not exist yet, it is seeded from the plugin's content registry
 * instead. Callers read and change entries in memory, and only setFileExtensions writes the table
 * back to the archive. getDefaultSortedExtensions builds its own table from the content registry,
 * so the stored settings stay untouched.
 */
package com.ibm.iwt.ui.preferences;

import com.ibm.etools.ftp.FTPPlugin;
import com.ibm.iwt.registry.ContentProperties;
import com.ibm.iwt.registry.IContentRegistry;
import com.ibm.iwt.util.Sorter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;

 /**
  * Registry of file extension properties, persisted in the plugin state location.
  * 
  * 
  */
public class FileExtensionRegistry implements IFileExtensionRegistry, Serializable
{
	/**
	 * Keys are compared by String equality, so "HTML" and "html" are separate entries.
	 */
	protected Hashtable fFileExtensions = new Hashtable();
	private static final String ARCHIVE_FILE_NAME = "FileExtensions.ser";
	
	public FileExtensionRegistry()
	{
		super();		
		// A failed read is swallowed. The table then stays as it was before the failure, which is
		// empty if the archive could not be deserialized.
		try
		{
			load();		
		}
		catch (IOException e)
		{	
		}		
	}
	/**
	 * @param fileExtension
	 */
	public void addFileExtension(FileExtensionProperties fileExtension)
	{
		addFileExtension(fFileExtensions, fileExtension);
	}
	/**
	 * @param fileExtension
	 * @param publishable
	 * @param ftpAsciiMode
	 */
	public void addFileExtension(String fileExtension, boolean publishable, boolean ftpAsciiMode)
	{
		// An existing entry is changed in place, so an object handed out earlier sees the new
		// ASCII mode. The publishable value is only passed on when a new entry is created.
		FileExtensionProperties extProps = getFileExtensionProperties(fFileExtensions, fileExtension);
		if (extProps == null)
		{
			extProps = new FileExtensionProperties(fileExtension, publishable, ftpAsciiMode);
			addFileExtension(fFileExtensions, extProps);
		}
		else
		{
			extProps.setFileExtension(fileExtension);
			extProps.setFtpAsciiMode(ftpAsciiMode);
		}
	}
	public FileExtensionProperties getFileExtensionProperties(String fileExtension)
	{
		return getFileExtensionProperties(fFileExtensions, fileExtension);
	}
	/**
	 * @param fileExtension
	 * @return true if the given fileExtension uses FTP ASCII mode
	 */
	public boolean getFtpAsciiMode(String fileExtension)
	{
		// An extension with no entry is reported as not ASCII.
		IFileExtensionProperties extProps = getFileExtensionProperties(fileExtension);
		if (extProps == null)
		{
			return false;
		}
		return extProps.getFtpAsciiMode();
	}

	/**
	 * @return an array of file extensions, sorted alphabetically by extension
	 */
	public IFileExtensionProperties[] getSortedFileExtensions()
	{
		// The array is sized from the table first and then filled in the table's enumeration
		// order, which is not defined; that is why the result is sorted.
		Object[] extensions = new Object[fFileExtensions.size()];
		Enumeration hashtableElements = fFileExtensions.elements();
		int i = 0;
		while (hashtableElements.hasMoreElements())
		{
			extensions[i++] = hashtableElements.nextElement();
		}
		return sortFileExtensions(extensions);
	}
	/**
	 * @param extensions
	 * @return the extensions sorted case-insensitively by extension
	 */
	protected IFileExtensionProperties[] sortFileExtensions(Object[] extensions)
	{
		FileExtensionProperties[] sortedExtensions  = new FileExtensionProperties[extensions.length];
		// compare returns true when o1's upper-cased extension comes before o2's. For example,
		// with "gif" and "HTM", "HTM".compareTo("GIF") > 0 gives true. Because both sides are
		// upper-cased, "gif" and "GIF" are treated as equal.
		extensions = new Sorter()
		{
			public boolean compare(Object o1, Object o2)
			{
				String f1 = ((FileExtensionProperties)o1).getFileExtension().toUpperCase();
				String f2 = ((FileExtensionProperties)o2).getFileExtension().toUpperCase();
				if (f2.compareTo(f1) > 0)
				{
					return true;
				}
				return false;
			}
		}.sort(extensions);
		// The sorter returns Object[], so the entries are copied into a typed array for the return
		// value.
		for (int i = 0; i < extensions.length; i++)
		{
			sortedExtensions[i] = (FileExtensionProperties) extensions[i];
		}		
		return sortedExtensions;
	}
	
	/**
	 * Restores persisted map of properties.
	 */
	private void load() throws IOException
	{
		Plugin plugin = FTPPlugin.getDefault();
		String archivePath = Platform.getPluginStateLocation(plugin).toString() + "/" + ARCHIVE_FILE_NAME;		
		// On the first run there is no archive, so one entry is made per content-registry
		// resource. Its ASCII mode comes from the resource's type "A" flag.
		if (!new File(archivePath).exists())
		{			
			IContentRegistry CR = FTPPlugin.getDefault().getContentRegistry();
			Hashtable registry = CR.getRegistry();
		
			Enumeration hashtableElements = registry.elements();
			int i = 0;
			// For each file extension
			while (hashtableElements.hasMoreElements())
			{		
				ContentProperties contentProps = (ContentProperties)hashtableElements.nextElement();
				addFileExtension(contentProps.getFileExtension(), contentProps.getPublishable(), contentProps.isAnAsciiFile());				
			}		
		}
		else
		{
			// The archived table replaces the field whole; nothing from the content registry is
			// merged into it.
			FileInputStream stream = new FileInputStream(archivePath);
			ObjectInputStream ois = new ObjectInputStream(stream);
			try
			{
				fFileExtensions = (Hashtable)ois.readObject();
			}
			catch (ClassNotFoundException ignore)
			{
			}
			stream.close();
		}
	}

	/**
	 * @return the default file extensions from the content registry, sorted by extension
	 */
	public IFileExtensionProperties[] getDefaultSortedExtensions()
	{
		// Uses a separate local table so the user's current settings are not overwritten when the
		// defaults are shown.
		IContentRegistry CR = FTPPlugin.getDefault().getContentRegistry();
		Hashtable registry = CR.getRegistry();
		
		Hashtable extensions = new Hashtable();
		Enumeration hashtableElements = registry.elements();
		int i = 0;
		// For each file extension in the registry:
		while (hashtableElements.hasMoreElements())
		{		
			ContentProperties contentProps = (ContentProperties)hashtableElements.nextElement();
			addFileExtension(extensions, contentProps.getFileExtension(), contentProps.getPublishable(), contentProps.isAnAsciiFile());				
		}		
		
		Object[] extensionsArray = new Object[extensions.size()];
		Enumeration extensionElements = extensions.elements();
		i = 0;
		while (extensionElements.hasMoreElements())
		{
			extensionsArray[i++] = extensionElements.nextElement();
		}
		return sortFileExtensions(extensionsArray);
    }
	/**
	 * @param fileExtension
	 */
	public void removeFileExtension(FileExtensionProperties fileExtension)
	{
		// Removal only changes the in-memory table. The archive is rewritten only by
		// setFileExtensions.
		fFileExtensions.remove(fileExtension.getFileExtension());		
	}
	/**
	 * @param fileExtension
	 */
	public void removeFileExtension(String fileExtension)
	{
		fFileExtensions.remove(fileExtension);
	}
	
	private void save() throws IOException
	{
		Plugin plugin = FTPPlugin.getDefault();
		String archivePath = Platform.getPluginStateLocation(plugin).toString() + "/" + ARCHIVE_FILE_NAME;
		FileOutputStream stream = new FileOutputStream(archivePath);
		ObjectOutputStream oos = new ObjectOutputStream(stream);
		// The whole table is written with Java serialization, which relies on
		// FileExtensionProperties being Serializable.
		oos.writeObject(fFileExtensions);
		stream.close();
	}
	/**
	 * @param newFileExtensions
	 */
	public void setFileExtensions(FileExtensionProperties[] newFileExtensions)
	{
		// A fresh table is built, so extensions missing from the array are dropped. If the array
		// holds two entries with the same extension, the later one wins.
		fFileExtensions = new Hashtable();
		for (int i = 0; i < newFileExtensions.length; i++)
		{
			FileExtensionProperties extProp = newFileExtensions[i];
			fFileExtensions.put(extProp.getFileExtension(), extProp);
		}
		try
		{
			// A failed save is swallowed. The new table is still in use for this session but is
			// not restored on the next load.
			save();
		}
		catch (IOException e)
		{
		}
	}
	/**
	 * @param fileExtensionsTmp
	 * @param fileExtension
	 */
	private void addFileExtension(Hashtable fileExtensionsTmp, FileExtensionProperties fileExtension)
	{
		fileExtensionsTmp.put(fileExtension.getFileExtension(), fileExtension);		
	}
	/**
	 * @param fileExtensionsTmp
	 * @param newFileExtension
	 * @param publishable
	 * @param type
	 */
	private void addFileExtension(Hashtable fileExtensionsTmp, String newFileExtension, boolean publishable, boolean type)
	{
		FileExtensionProperties extProps = getFileExtensionProperties(fileExtensionsTmp, newFileExtension);
		if (extProps == null)
		{
			addFileExtension(fileExtensionsTmp, new FileExtensionProperties(newFileExtension, publishable, type));
		}
		else
		{
			extProps.setFileExtension(newFileExtension);
			extProps.setFtpAsciiMode(type);
		}
	}
	/**
	 * The parameter hides the field of the same name, so the lookup always uses whichever table
	 * the caller passes in.
	 */
	private FileExtensionProperties getFileExtensionProperties(Hashtable fFileExtensions, String fileExtension)
	{
		FileExtensionProperties extProperties = null;
		extProperties = (FileExtensionProperties)fFileExtensions.get(fileExtension);
		return extProperties;
	}

}
