/*
 * Restarts work on every started server that hosts a component's module. With restartEARs false,
 * the whole server is restarted in its current mode. With it true, only the module of each
 * referencing component is restarted, and the component's own module is left alone.
 */
package com.ibm.etools.webtools.server;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jst.j2ee.internal.deployables.FlexibleProjectServerUtil;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerUtil;

public class ServerRestartUtil {
	private ServerRestartUtil(){}
	/**
	 * Restart a ready server associated with the component, or, if restartEARs is set,
	 * restart the modules of the EARs referencing the component on their started servers.
	 * @param projectComp
	 * @param restartEARs
	 */
	public static void restartComponent(IVirtualComponent projectComp, boolean restartEARs){
		if (restartEARs) {
			// A component with no referencing components makes this path do nothing.
			IVirtualComponent[] containerComps = projectComp.getReferencingComponents();
			int numEars = containerComps.length;
			for (int i = 0; i < numEars; i++) {
				IVirtualComponent containerComp = containerComps[i];
				IModule module = FlexibleProjectServerUtil.getModule(containerComp.getProject());
				if (module != null) {
					IServer server[] = ServerUtil.getServersByModule(module,
							new NullProgressMonitor());
					if (server != null) {
						// Built once per container and reused for every server that hosts that
						// module.
						IModule[] modulesArray = new IModule[] { module };
						for (int j = 0; j < server.length; j++) {
							IServer s = server[j];
							int state = s.getServerState();
							// Only servers in the started state are touched; others are left as
							// they are.
							if (state == IServer.STATE_STARTED) {
								s.restartModule(modulesArray, null);
							}
						}
					}
				}
			}
			
		}else{
			IModule module = FlexibleProjectServerUtil.getModule(projectComp.getProject());
			if (module != null) {
				IServer server[] = ServerUtil.getServersByModule(module,
						new NullProgressMonitor());
				if (server != null) {
					for (int j = 0; j < server.length; j++) {
						IServer s = server[j];
						int state = s.getServerState();

						if (state == IServer.STATE_STARTED) {
							String currentMode = s.getMode();
							// Passing the current mode back keeps, for example, a server running
							// in debug mode in debug mode after the restart.
							s.restart(currentMode,new NullProgressMonitor());
						}
					}
				}
			}
			
		}
	}
}
