package com.ibm.iwt.crawler.http;

import java.io.IOException;
import java.net.URL;

/**
 * Supplies the stream a fetched body is written into. getOutputStream returns false when the
 * body is not to be fetched; cancelStream abandons a partial transfer.
 */
public interface HTTPOutputStreamGenerator {

	public boolean getOutputStream(URL requestURL, HttpResponse response) throws IOException;

	public void cancelStream(HttpResponse response);
}
