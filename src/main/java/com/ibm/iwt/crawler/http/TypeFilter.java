/*
 * Listens for received HTTP response headers, but its callback leaves the connection, request and
 * response untouched.
 */
package com.ibm.iwt.crawler.http;

public class TypeFilter implements HttpHeadersListener {

public TypeFilter()
{
super();
}

public void headersReceived(HttpConnection connection, HttpRequest request, HttpResponse response)
{

}

}
