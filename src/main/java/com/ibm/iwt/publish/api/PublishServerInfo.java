/*
 * Serializable bean describing a publish target and how to connect to it. Its accessors store and
 * return fields with no checks or copies. The nested FtpFirewall is also Serializable, so it is
 * written out with this object.
 */
package com.ibm.iwt.publish.api;

import java.io.Serializable;

/**
 * The server a publish or export goes to, and how to reach it. Archived with the last servers.
 */
public class PublishServerInfo implements Serializable
{
	private String fServerPath;
	private String fServerName;
	private String fFtpFolder;
	/**
	 * Kept as text, unlike the int timeout; nothing here checks that it is a number.
	 */
	private String fFtpPort;
	private boolean fPassiveMode;
	/**
	 * Only a flag: fFirewallData keeps its settings whichever way it is set.
	 */
	private boolean fUseFirewall;
	private boolean fSavePassword;
	/**
	 * 0 until set; the unit is not fixed here.
	 */
	private int fConnectionTimeout;
	private String fUserLogin;
	private String fPassword;
	private FtpFirewall fFirewallData;

	public String getServerPath()
	{
		return fServerPath;
	}

	public void setServerPath(String value)
	{
		fServerPath = value;
	}

	public String getServerName()
	{
		return fServerName;
	}

	public void setServerName(String value)
	{
		fServerName = value;
	}

	public String getFtpFolder()
	{
		return fFtpFolder;
	}

	public void setFtpFolder(String value)
	{
		fFtpFolder = value;
	}

	public String getFtpPort()
	{
		return fFtpPort;
	}

	public void setFtpPort(String value)
	{
		fFtpPort = value;
	}

	public boolean getPassiveMode()
	{
		return fPassiveMode;
	}

	public void setPassiveMode(boolean value)
	{
		fPassiveMode = value;
	}

	public boolean getUseFirewall()
	{
		return fUseFirewall;
	}

	public void setUseFirewall(boolean value)
	{
		fUseFirewall = value;
	}

	public boolean getSavePassword()
	{
		return fSavePassword;
	}

	public void setSavePassword(boolean value)
	{
		fSavePassword = value;
	}

	public int getConnectionTimeout()
	{
		return fConnectionTimeout;
	}

	public void setConnectionTimeout(int value)
	{
		fConnectionTimeout = value;
	}

	public String getUserLogin()
	{
		return fUserLogin;
	}

	public void setUserLogin(String value)
	{
		fUserLogin = value;
	}

	public String getPassword()
	{
		return fPassword;
	}

	public void setPassword(String value)
	{
		fPassword = value;
	}

	/**
	 * Returns the held object itself, so changes made through it change this info.
	 */
	public FtpFirewall getFirewallData()
	{
		return fFirewallData;
	}

	public void setFirewallData(FtpFirewall value)
	{
		fFirewallData = value;
	}
}
