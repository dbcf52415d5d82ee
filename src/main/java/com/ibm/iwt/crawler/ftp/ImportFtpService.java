/*
 * Imports files from an FTP server on top of FtpSupport. setup() opens the connection, either
 * directly, through a SOCKS host or through an FTP firewall, then logs in and records the home
 * directory that later paths are resolved against. getFile() and list() must follow setup(), and
 * each changes to the resolved directory before transferring. getFile() also stores the current
 * file and its size, which getProgressReport() reads to build the percent-done text.
 */
package com.ibm.iwt.crawler.ftp;

import com.ibm.etools.ftp.FTPPlugin;
import com.ibm.etools.net.ResourceElement;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.crawler.common.ImportException;
import com.ibm.iwt.ftp.FTPRequest;
import com.ibm.iwt.ftp.FTPResponse;
import com.ibm.iwt.ftp.FtpSupport;
import com.ibm.iwt.publish.api.FtpFirewall;
import com.ibm.iwt.util.UserCancelledException;

import java.io.IOException;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;

public class ImportFtpService extends FtpSupport
{
	/**
	 * Prefix joined to every requested path. It stays empty until setup() sets it to the server's
	 * pwd() with a trailing slash, or to "/".
	 */
	private String fHomeDirectory = "";
	/**
	 * Sent as a cd argument at the end of setup(), and a failure there is ignored.
	 */
	private String fAS400Fix = " "; 
	/**
	 * Read timeout in milliseconds, applied to the firewall socket in setup().
	 */
	private int fServerSocketTimeout=30000;	

	private FTPConnectionParams fServerInfo = null;
	private String host = null;
	private int port = 21;
	/**
	 * When true, setup() asks the server for its working directory and uses it as the home. When
	 * false, paths are resolved from the root.
	 */
	private boolean getHomeDirectoryAfterLogin;
	
	/**
	 * Set by getFile() and read by getProgressReport(). A size of 0 means unknown and reports
	 * 100%.
	 */
	private String currentFile= null;
	private long currentFileSize= 0;
	/**
	 * Constructor
	 */
	public ImportFtpService(
		String host,
		int port,
		FTPConnectionParams fServerInfo,
		boolean getHomeDirectoryAfterLogin,
		IProgressMonitor monitor)
	{
		super();
		setProgressMonitor(monitor);		
		this.fServerInfo = fServerInfo;
		this.host = host;
		this.port = port;
		this.getHomeDirectoryAfterLogin=getHomeDirectoryAfterLogin;
	}

	/**
	 * Resolves the given path against the home directory
	 */
	private String adjustDirectoryPath(String path)
	{
		// Strips one leading slash so the path joins onto the home prefix. With home "/home/u/",
		// "/docs/" gives "/home/u/docs/" and "/" gives "/home/u/". Before setup() the home is
		// empty, so "/docs/" becomes the relative "docs/".
		if (path.startsWith("/"))
		{
			if (path.length() > 1)
				path = path.substring(1);
			else
				path = "";
		}
		return fHomeDirectory + path;
	}

	public void getFile(FTPRequest request, FTPResponse response)
		throws ImportException, UserCancelledException
	{
		String file="";
		try
		{
			ResourceElement resourceElement = request.getResourceElement();
			file = resourceElement.getUrl().getFile();
			currentFile= file;
			if(resourceElement instanceof FTPResourceElement)
				currentFileSize=((FTPResourceElement)resourceElement).getSize() ;
			else
				currentFileSize=0;
			// Splits at the last slash, so "/a/b/c.html" gives directory "/a/b/" and name
			// "c.html". With no slash the index is -1, so the directory is empty and the name is
			// the whole string.
			int indexOfSlash = file.lastIndexOf("/");
			String directory = file.substring(0, indexOfSlash + 1);
			String fileName = file.substring(indexOfSlash + 1);
			cd(adjustDirectoryPath(directory));
			// Transfer type follows the FTP transfer mode of the file's extension, set before every
			// get because the mode persists on the connection.
			boolean isAscii = FTPPlugin.getDefault().getFileExtensionRegistry().getFtpAsciiMode(FTPPlugin.getDefault().getContentRegistry().getContentProperty(file).getFileExtension());
                        if ( isAscii)
                        {
                            super.ascii();
                        }
                        else
                        {
			    super.binary();
                        }
			super.get(fileName, response);
		}
		catch (IOException e)
		{
			// I/O failures and running out of memory during the transfer both surface as the same
			// ImportException naming the file.
			throw new ImportException(ResourceHandler.getString("failed_to_get_file_EXC_", new Object[]{file + "." }));			
		} catch (OutOfMemoryError err) {
			throw new ImportException(ResourceHandler.getString("failed_to_get_file_EXC_", new Object[]{file + "." }));			
		}
	}

	public Vector list(String directory) throws ImportException
	{
		try
		{
			// The resolved path replaces the parameter, so the error message names the full server
			// path.
			directory = adjustDirectoryPath(directory);
			cd(directory);
			return super.list();
		}
		catch (IOException e)
		{
			throw new ImportException(ResourceHandler.getString("failed_to_get_listing_EXC_", new Object[]{directory + "." }));			
		}
	}
	/**
	 * Percent is bytes read over the stored size, clamped to 0..100, so 512 of 2048 bytes gives
	 * "(25%) host/a/b/c.html". A leading slash is stripped from currentFile itself, so that change
	 * persists for later calls.
	 */
	protected String getProgressReport(long bytesRead)
	{			
		long percent=100;
		if (currentFileSize!=0){
			percent=bytesRead*100/currentFileSize;
		}
		if (percent<0)
			percent=0;
		if (percent>100)
			percent=100;
		String progress= "(" + (new Long (percent)).toString() + "%) " +host;
		if (progress.endsWith("/"))
			progress = progress.substring(0, progress.length() - 1);
		if (currentFile.startsWith("/"))
			currentFile= currentFile.substring(1);
		return progress+"/"+currentFile;
      	}	

	public void setup() throws ImportException
	{
		// Direct connection: open the host and port, set passive mode from the parameters, then
		// log in with the user's credentials.
		if (!fServerInfo.getUseFirewall())
		{
			int serverPort = port;
			Integer portInteger = new Integer(serverPort);
			try
			{
				openServer(host, serverPort);
			}
			catch (IOException ie)
			{
				throw new ImportException(ResourceHandler.getString("Failed_to_connect_to_the_s_ERROR_", new Object[]{host + "."}));
			}
			setPassiveTransferMode(fServerInfo.isPasvMode());
			try
			{
				login(fServerInfo.getUserName(), fServerInfo.getPassword());
			}
			catch (IOException ie)
			{
				throw new ImportException(ResourceHandler.getString("Invalid_user_name_or_passw_EXC_"));
			}
		}
		else
		{
			int serverPort = port;
			Integer portInteger = new Integer(serverPort);
			// Passive mode is first set from the parameters, and the SOCKS branch below then
			// forces it on.
			setPassiveTransferMode(fServerInfo.isPasvMode());
			if (fServerInfo.getFirewallData() == null)
				throw new ImportException(ResourceHandler.getString("connection_to_proxy_failed_EXC_"));
			if (fServerInfo.getFirewallData().getUseSocks())
			{
				// These inherited fields make openServer go through the SOCKS host while still
				// targeting the real host and port.
				fUseSocks = true;
				fSocksHostName = fServerInfo.getFirewallData().getSocksHostName();
				fSocksPort = fServerInfo.getFirewallData().getSocksPort();
				setPassiveTransferMode(true);
				try
				{ 
					openServer(host, serverPort);
				}
				catch (Exception se)
				{
					throw new ImportException(ResourceHandler.getString("connection_to_socks_failed_EXC_"));
				}
				try
				{
					login(fServerInfo.getUserName(), fServerInfo.getPassword());
				}
				catch (Exception e)
				{
					throw new ImportException(ResourceHandler.getString("Invalid_user_name_or_passw_EXC_"));
				}
				 
			}
			else
			{
				try
				{
					// The control connection goes to the firewall, not the host, and getType()
					// selects the login sequence. Types 1 and 3 first log into the firewall, then
					// use loginPastFirewall or loginPastFirewall2. Type 2 uses loginPastFirewall2
					// alone. Type 4 logs in, then uses loginPastFirewall3. Any other value logs in
					// nowhere.
					FtpFirewall firewall = fServerInfo.getFirewallData();
					openServer(firewall.getHostname(), firewall.getPort());

					// apply the server socket timeout
					serverSocket.setSoTimeout(fServerSocketTimeout);

					int type = firewall.getType();
					if (type == 1)
					{
						login(firewall.getUserID(), firewall.getPassword());
						loginPastFirewall(host, fServerInfo.getUserName(), fServerInfo.getPassword());
					}
					else if (type == 3)
					{
						login(firewall.getUserID(), firewall.getPassword());
						loginPastFirewall2(host, fServerInfo.getUserName(), fServerInfo.getPassword());
					}
					else if (type == 2)
					{
						loginPastFirewall2(host, fServerInfo.getUserName(), fServerInfo.getPassword());
					}
					else if (type == 4)
					{
						login(firewall.getUserID(), firewall.getPassword());
						loginPastFirewall3(host, fServerInfo.getUserName(), fServerInfo.getPassword());
					}
				}
				catch (Exception se)
				{
					// Any failure in the firewall path, including a bad login, is reported as a
					// proxy connection failure.
					throw new ImportException(ResourceHandler.getString("connection_to_proxy_failed_EXC_"));
				}
				 
			}
		}

		if (getHomeDirectoryAfterLogin){
			try
			{
				// Backslashes become slashes and a trailing slash is ensured, so C:\data becomes
				// C:/data/ and joins cleanly in adjustDirectoryPath().
				fHomeDirectory = pwd();
				fHomeDirectory = fHomeDirectory.replace('\\','/');
				if (!fHomeDirectory.endsWith("/"))
				{
					fHomeDirectory = fHomeDirectory + "/";
				}
			}
			catch (IOException ie)
			{
				throw new ImportException(ResourceHandler.getString("Failed_to_get_current_dire_EXC_"));
			}
		}
		else{
			fHomeDirectory="/";
		}

		try
		{
			cd(fAS400Fix);
		}
		catch (IOException e)
		{
			// Absorb it
		}

	}
}
