/*
 * Reads the local port of a Jetty server's first connector by casting the object to Server and
 * that connector to ServerConnector.
 */
package com.ibm.iwt.util;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

public class Jetty8PortFromServerImpl extends JettyPortFromServerUtil
{

    /**
     * Return the port from the given Server object
     * 
     */
    @Override
    public int getPort(Object server)
    {
        int port = -1;
        try
        {

            port = ((ServerConnector) ((Server) server).getConnectors()[0]).getLocalPort();

        }
        catch (ClassCastException ex)
        {
            // A failed cast means the object or its first connector has another type, so the
            // inherited lookup supplies the port instead.
            port = super.getPort(server);
        }

        return port;
    }

}
