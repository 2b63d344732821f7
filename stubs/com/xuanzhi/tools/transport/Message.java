/*
 * Stand-in for the maker's TCP message transport (com.xuanzhi.tools.transport), which no registry serves:
 * written from its callers in this project, with only what they call and what the stand-in needs to run.
 */
package com.xuanzhi.tools.transport;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message goes as one frame: its whole length, its type in 4 bytes, its sequence number in 4, then its fields.
 */
public interface Message {

	long getType();

	long getSequnceNum();

	/** writes the fields that follow the sequence number, big-endian */
	void writeFields(DataOutputStream out) throws IOException;
}
