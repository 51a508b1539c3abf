/*
 * Declares one check that reports whether a configured server is alive.
 */
package com.dalritra.casp.client.serverstate;

import com.dalritra.casp.client.config.ServerConfig;

public interface IServerState {
	public boolean isServerAlive(ServerConfig server);
}
