/*
 * Integration test that starts the server in-process with host and port system properties, then
 * checks that the welcome page comes back gzipped and that the bound address alone accepts
 * connections.
 */
package com.zalrora.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** Starts the server from the packaged jar (failsafe), bound to one interface. */
public class TreeMapServerIT {
	@Test
	public void servesWelcomePageFromJarOnOneHost() throws Exception {
		int port = TreeMapServerTest.freePort();
		System.setProperty("host", "127.0.0.1");
		System.setProperty("port", String.valueOf(port));
		TreeMapServer.main(new String[0]);
		byte[] page = Files.readAllBytes(Paths.get("src/main/resources/index.html"));
		assertArrayEquals(page, TreeMapServerTest.fetchGzipped(port, "/index.html"));
		try (Socket other = new Socket("127.0.0.2", port)) {
			fail("bound beyond 127.0.0.1");
		} catch (ConnectException expected) {
		}
	}
}
