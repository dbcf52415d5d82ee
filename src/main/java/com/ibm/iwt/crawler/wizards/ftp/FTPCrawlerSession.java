/*
 * Holds the settings of one FTP crawl: excluded folder names, a SOCKS server, FTP connection
 * parameters, and a PhysicalLocationManager built for the given project with this session passed
 * in twice. As default page provider it names "default.htm" for every URL. No included domains are
 * given, since getIncludedDomains returns null.
 */
package com.ibm.iwt.crawler.wizards.ftp;

import com.ibm.iwt.crawler.common.CrawlerSession;
import com.ibm.iwt.crawler.common.IDefaultPageProvider;
import com.ibm.iwt.crawler.common.PhysicalLocationManager;
import com.ibm.iwt.crawler.ftp.FTPConnectionParams;

import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;

public class FTPCrawlerSession extends CrawlerSession implements IDefaultPageProvider {

    private String fSocksServer = null;
    /**
     * A set, so adding the same folder name twice keeps one entry.
     */
    private HashSet fExcludedFolders = null;
    private PhysicalLocationManager fPhysicalLocationManager = null;
    private FTPConnectionParams fFtpConnectionParams;

    public FTPCrawlerSession(IProject project) {
        fExcludedFolders = new HashSet();
        fPhysicalLocationManager = new PhysicalLocationManager(this, this, project);
    }

    public void addExcludedFolder(String exclusion) {
        fExcludedFolders.add(exclusion);
    }

    /**
     * The same name for any URL; the argument is not used.
     */
    public String getDefaultPage(URL url) {
        return "default.htm";
    }

    public Iterator getExcludedFolders() {
        return fExcludedFolders.iterator();
    }

    public FTPConnectionParams getFtpConnectionParams() {
        return fFtpConnectionParams;
    }

    public Enumeration getIncludedDomains() {
        return null;
    }

    public PhysicalLocationManager getPhysicalLocationManager() {
        return fPhysicalLocationManager;
    }

    public String getSocksServer() {
        return fSocksServer;
    }

    public void setFtpConnectionParams(FTPConnectionParams connectionParams) {
        fFtpConnectionParams = connectionParams;
    }

    public void setSocksServer(String socksServer) {
        fSocksServer = socksServer;
    }
}
