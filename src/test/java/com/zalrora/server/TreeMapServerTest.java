/*
 * Tests start the server through main with a port system property and fetch files over HTTP,
 * comparing the decompressed body with the bytes on disk; the two static helpers are shared with
 * the integration test.
 */
package com.zalrora.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

/** Starts the server from the class folder, where it serves the working directory. */
public class TreeMapServerTest {
	@Test
	public void servesWorkingDirectoryGzipped() throws Exception {
		int port = freePort();
		System.setProperty("port", String.valueOf(port));
		TreeMapServer.main(new String[0]);
		// Paths resolve against the working directory, which is the root the server serves here.
		assertArrayEquals(Files.readAllBytes(Paths.get("pom.xml")), fetchGzipped(port, "/pom.xml"));
	}

	/**
	 * Expects main to throw when the port property isn't a number.
	 */
	@Test(expected = NumberFormatException.class)
	public void nonNumericPortFails() throws Exception {
		System.setProperty("port", "http");
		TreeMapServer.main(new String[0]);
	}

	static int freePort() throws Exception {
		// Port 0 makes the system choose an unused port, which is read and released so the server
		// can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	static byte[] fetchGzipped(int port, String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		connection.setRequestProperty("Accept-Encoding", "gzip");
		// Status and encoding are asserted first, so an uncompressed or failed response fails
		// clearly instead of breaking in GZIPInputStream.
		assertEquals(200, connection.getResponseCode());
		assertEquals("gzip", connection.getContentEncoding());
		try (InputStream in = new GZIPInputStream(connection.getInputStream())) {
			return in.readAllBytes();
		}
	}
}
