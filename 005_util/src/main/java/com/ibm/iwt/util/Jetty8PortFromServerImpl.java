package com.ibm.iwt.util;

import org.eclipse.jetty.server.Server;

public class Jetty8PortFromServerImpl extends JettyPortFromServerUtil {
  
  @Override
  public int getPort(Object server) {
    int port = -1;
    
    try {
      // Reads only the first connector; a server with no connectors throws an index error that the
      // ClassCastException handler does not catch.
      port = ((Server)server).getConnectors()[0].getLocalPort();
    } catch (ClassCastException e){
      // not a Jetty 8 server, fall back to the generic lookup
      port = super.getPort(server);
    }

    return port;
  }
}
