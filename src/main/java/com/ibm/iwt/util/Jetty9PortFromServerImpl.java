/*
 * Reads the local port from the first connector of a Jetty server object.
 */
package com.ibm.iwt.util;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

public class Jetty9PortFromServerImpl extends JettyPortFromServerUtil {

  
  @Override
  public int getPort(Object server) {
    int port = -1;
    try {
        port = ((ServerConnector) ((Server) server).getConnectors()[0]).getLocalPort();
    } catch (ClassCastException exc) {
        // Either cast failing means another Jetty layout, so the inherited lookup decides the
        // port.
        port = super.getPort(server);
    }
    return port;
  }

}
