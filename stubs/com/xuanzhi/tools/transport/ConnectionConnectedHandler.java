/*
 * Stand-in for the maker's TCP message transport (com.xuanzhi.tools.transport), which no registry serves:
 * written from its callers in this project, with only what they call and what the stand-in needs to run.
 */
package com.xuanzhi.tools.transport;

import java.io.IOException;

/** told of each new connection, before any message on it is read */
public interface ConnectionConnectedHandler {

	void connected(Connection conn) throws IOException;
}
