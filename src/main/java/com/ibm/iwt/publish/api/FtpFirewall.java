/*
 * Serializable bean of FTP firewall settings. Its accessors store and return values without
 * checks, so unset ports and the type stay 0, which is none of the four proxy type codes, and
 * unset strings stay null.
 */
package com.ibm.iwt.publish.api;

import java.io.Serializable;

/**
 * The firewall an FTP connection passes: an FTP proxy (type 1 SITE, 2 USER without logon,
 * 3 USER, 4 OPEN) with its host, port and login, or a SOCKS server.
 */
public class FtpFirewall implements Serializable
{
	private String fHostname;
	private int fPort;
	private String fUserID;
	private String fPassword;
	/**
	 * Only a flag: this class keeps fPassword whatever its value.
	 */
	private boolean fSavePassword;
	private int fType;
	/**
	 * Kept apart from fSocksHostName and fSocksPort, which keep their values whichever way this
	 * flag is set.
	 */
	private boolean fUseSocks;
	private String fSocksHostName;
	private int fSocksPort;

	public String getHostname()
	{
		return fHostname;
	}

	public void setHostname(String value)
	{
		fHostname = value;
	}

	public int getPort()
	{
		return fPort;
	}

	public void setPort(int value)
	{
		fPort = value;
	}

	public String getUserID()
	{
		return fUserID;
	}

	public void setUserID(String value)
	{
		fUserID = value;
	}

	public String getPassword()
	{
		return fPassword;
	}

	public void setPassword(String value)
	{
		fPassword = value;
	}

	public boolean getSavePassword()
	{
		return fSavePassword;
	}

	public void setSavePassword(boolean value)
	{
		fSavePassword = value;
	}

	public int getType()
	{
		return fType;
	}

	public void setType(int value)
	{
		fType = value;
	}

	public boolean getUseSocks()
	{
		return fUseSocks;
	}

	public void setUseSocks(boolean value)
	{
		fUseSocks = value;
	}

	public String getSocksHostName()
	{
		return fSocksHostName;
	}

	public void setSocksHostName(String value)
	{
		fSocksHostName = value;
	}

	public int getSocksPort()
	{
		return fSocksPort;
	}

	public void setSocksPort(int value)
	{
		fSocksPort = value;
	}
}
