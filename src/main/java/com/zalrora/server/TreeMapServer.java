package com.zalrora.server;

import java.net.URL;
import java.security.ProtectionDomain;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jetty.ee11.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.gzip.GzipHandler;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceFactory;

/** A launcher for Jetty with GZIP compression.
    Server host & port may be set through the "host" and "port"
    system properties. The default port is 8080.
  */
public final class TreeMapServer {
	public static void main(String[] args) throws Exception {
		String treeMapUsername = System.getProperty("username");
		String treeMapKey = System.getProperty("licensekey");
		try {
			initLogging();
		} catch (NoClassDefFoundError e) {
			// Logging library not available; continue without it.
		}
		String host = System.getProperty("host", null);
		// A non-numeric "port" value throws NumberFormatException here, and the server never
		// starts.
		int port = Integer.parseInt(System.getProperty("port", "8080"));
		Server server = null;
		// Binding to one host needs an explicit connector. Without "host", Server(port) listens on
		// all interfaces.
		if (host != null) {
			server = new Server();
			server.setStopAtShutdown(true);
			ServerConnector connector = new ServerConnector(server);
			connector.setHost(host);
			connector.setPort(port);
			server.addConnector(connector);
		} else {
			server = new Server(port);
		}
		// Serve the web application from the location this class was loaded from.
		ProtectionDomain domain = TreeMapServer.class.getProtectionDomain();
		URL location = domain.getCodeSource().getLocation();
		WebAppContext context = new WebAppContext();
		context.setTempDirectoryPersistent(false);
		context.setContextPath("/");
		context.setWar(location.toExternalForm());

		System.out.println("Serving content from " + location.toExternalForm());
		// A directory location, such as an IDE build output folder, is not an archive, so content
		// is taken from the working directory "." instead.
		if (!location.getFile().endsWith(".war") && !location.getFile().endsWith(".jar")) {
			Resource baseResource = ResourceFactory.of(context).newResource(".");
			context.setBaseResource(baseResource);
		}
		// Wrapping the context sends every web application response through the GZIP handler.
		GzipHandler gzipHandler = new GzipHandler();
		gzipHandler.setHandler(context);
		server.setHandler(gzipHandler);

		server.start();
	}

	private static void initLogging() {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.ERROR);
	}
}
