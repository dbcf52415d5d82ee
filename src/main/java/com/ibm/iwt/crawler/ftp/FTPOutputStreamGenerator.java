package com.ibm.iwt.crawler.ftp;

import com.ibm.iwt.ftp.FTPResponse;

import java.io.IOException;
import java.net.URL;

/**
 * Supplies the stream a fetched file is written into. cancelStream lets a partial transfer be
 * abandoned for a response.
 */
public interface FTPOutputStreamGenerator {

	/** this call gets called before a file is fetched, to provide the
	 * outputstream to put it in.
	 */
	public boolean getOutputStream(URL filenameURL, FTPResponse aResponse) throws IOException;
	public void cancelStream(FTPResponse aResponse ) ;
}
