package com.ibm.iwt.crawler.ftp;

import com.ibm.iwt.publish.api.FtpFirewall;

/**
 * Class holding parameters used for FTP server connection.
 */
public class FTPConnectionParams {

    private FTPURL fHostUrl;
    private boolean fPasvMode;
    private String fUserName;
    private String fPassword;
    private FtpFirewall fFirewallData;
    /**
     * Firewall data is only meant to matter when this is true; it starts false.
     */
    private boolean fUseFirewall = false;

	public FtpFirewall getFirewallData() {
		return fFirewallData;
	}

	public FTPURL getHostUrl() {
		return fHostUrl;
	}

	public String getPassword() {
		return fPassword;
	}

	/**
	 * Separate from getFirewallData, so data may be present while the firewall stays off.
	 */
	public boolean getUseFirewall() {
		return fUseFirewall;
	}

	public String getUserName() {
		return fUserName;
	}

	public boolean isPasvMode() {
		return fPasvMode;
	}

	public void setFirewallData(FtpFirewall data) {
		fFirewallData = data;
	}

	/**
	 * Sets the hostUrl.
	 * @param hostUrl The hostUrl to set
	 */
	public void setHostUrl(FTPURL hostUrl) {
		fHostUrl = hostUrl;
	}

	/**
	 * Sets the password.
	 * @param password The password to set
	 */
	public void setPassword(String password) {
		fPassword = password;
	}

	/**
	 * Sets the passiveModeEnabled.
	 * @param passiveModeEnabled The passiveModeEnabled to set
	 */
	public void setPasvMode(boolean passiveModeEnabled) {
		fPasvMode = passiveModeEnabled;
	}

	public void setUseFirewall(boolean b) {
		fUseFirewall = b;
	}

	/**
	 * Sets the userName.
	 * @param userName The userName to set
	 */
	public void setUserName(String userName) {
		fUserName = userName;
	}
}
