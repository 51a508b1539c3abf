/*
 * Declares one method reporting whether the given configured server is alive.
 */
package com.dalritra.casp.client.serverstate;

import com.dalritra.casp.client.config.ServerConfig;

public interface ServerStateInterface {
	
	public boolean isServerAlive(ServerConfig server);

}
