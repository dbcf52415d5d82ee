package com.ibm.iwt.crawler.http;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.crawler.common.ConnectorFailureException;
import com.ibm.iwt.crawler.common.DebugInfo;
import com.ibm.iwt.util.UserCancelledException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * 
 * This class is the same as HttpConnection, with the exception that:
 * 
 * - connect() determines how to connect the Socket: SOCKS/Proxy both checked for.
 * - fetch(socket) for a Proxy connection marks the request as using the proxy. SOCKS form is default, so no extra work there.
 * 
 * To use this class instead of HttpConnection, create the request as normal and use this class'
 * constructor instead of HttpConnection's. Everything else will work the same.
 * 
 */

public class FirewallHttpConnection extends HttpConnection
{
	private InetAddress socksAddress = null;
	private int socksPort; 
	private InetAddress proxyAddress = null;
	private int proxyPort;
	
	private boolean connectedThroughSocks;
	private boolean connectedThroughProxy;

	public FirewallHttpConnection(HttpRequest request, InetAddress socksAddress, int socksPort,
					InetAddress proxyAddress, int proxyPort)
	{
		super(request);
		this.socksAddress = socksAddress;
		this.socksPort = socksPort;
		this.proxyAddress = proxyAddress;
		this.proxyPort = proxyPort;
	}
	
	/**
	 * Override parent method to do socks/proxy connection here.
	 */
	protected Socket connect(InetAddress address, int port) throws ConnectorFailureException
	{
		Socket socket = null;
		connectedThroughProxy = false;
		connectedThroughSocks = false;
		
		if (proxyAddress != null) 
		{
			try 
			{
				socket = connectToProxy();
				connectedThroughProxy = true;
				return socket;
			} 
			catch (ConnectorFailureException e) 
			{
				new DebugInfo(this, "connect()").warningOut(ResourceHandler.getString("1connection_to_proxy_failed_EXC_"));
			}
		}
		if (socksAddress != null) 
		{
			try 
			{
				socket = connectToSocks(address, port);
				connectedThroughSocks = true;
				return socket;
			} 
			catch (ConnectorFailureException e) 
			{
				new DebugInfo(this, "connect()").warningOut(ResourceHandler.getString("connection_to_SOCKS_failed_EXC_"));
			}
		}
		throw new ConnectorFailureException();
	}
	
	private Socket connectToProxy() throws ConnectorFailureException
	{
		return super.connect(proxyAddress, proxyPort);
	}
	
	/**
	 * Connects to the SOCKS server and sends a SOCKS4 CONNECT request for the given address and port.
	 */
	private Socket connectToSocks(InetAddress address, int port) throws ConnectorFailureException
	{
        Socket socket = super.connect(socksAddress, socksPort);

        // SOCKS4 CONNECT: version 4, command 1, port in big-endian order (8080 gives 0x1F, 0x90),
        // the 4 IPv4 address bytes, then an empty user id ended by 0. The address must be IPv4.
        byte[] request = new byte[9];
        request[0] = (byte)4;
        request[1] = (byte)1;
        request[2] = (byte)(port >> 8);
        request[3] = (byte)(port);
		
		byte[] addr = address.getAddress();
        request[4] = addr[0];
        request[5] = addr[1];
        request[6] = addr[2];
        request[7] = addr[3];
        request[8] = (byte) 0;
        
        OutputStream os = null;
        InputStream is = null;
        try
        {
        	os = socket.getOutputStream();
            os.write(request);
            os.flush();

            is = socket.getInputStream();
            // Bounds the wait for the SOCKS reply to 10 seconds.
            socket.setSoTimeout(10000);

            byte[] reply = new byte[8];
            // Reads until all 8 reply bytes are in, since a single read may return fewer.
            for (int i=0, n; i < reply.length; i += n)
            {
                n = is.read(reply, i, reply.length-i);
                if (n < 0)
                {
                    throw new IOException();
                }
            }
            // Reply version 0 and status 90 mean the request was granted; any other reply closes
            // the socket and fails.
            if (reply[0] ==0 && reply[1]==90)
            {
                return socket;
            }
            new DebugInfo(this, "connectToSocks()").warningOut(ResourceHandler.getString("Bad_reply_from_SOCKS_serve_WARN_"));
            try
            {
           		os.close();
	            is.close();
	            socket.close();
            }
            catch (Throwable t)
            {
	            throw new ConnectorFailureException();
            }
            throw new ConnectorFailureException();
        }
        catch (IOException ioe)
        {
        	try
        	{
        		new DebugInfo(this, "connectToSocks()").warningOut(ResourceHandler.getString("20concat_EXC_", new Object[] {ioe}));
	            os.close();
	            is.close();
	            socket.close();
	        
        	}
        	catch (Exception e)
        	{
	            throw new ConnectorFailureException();
        	}
        	catch (Throwable t)
            {
	            throw new ConnectorFailureException();
            }
	        throw new ConnectorFailureException();
       	}
	}
	
	/**
	 * Override parent method to set proxy form if using proxy
	 */
	protected void fetch(Socket socket)
						throws RetrieverFailureException, UserCancelledException
	{
		// Through a proxy the request must be marked so it is sent in proxy form; through SOCKS
		// the normal form is used.
		if (connectedThroughProxy)
		{
			request.setUsingProxy();
		}
		super.fetch(socket);
	}
}
