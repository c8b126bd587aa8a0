package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the ROM web site (http://roms.example/): serves the files of a
 * folder (stubs/site: detail pages, RAR archives, icons) on a loopback port,
 * answering by the request's path. Point the JVM's http.proxyHost and
 * http.proxyPort at it, so that the database's addresses reach it.
 * Run: java stubs/java/site/RomSite.java stubs/site 8099
 */
public class RomSite {
	public static HttpServer start(final File root, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(root, exchange.getRequestURI().getPath());
				if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("ROM site on 127.0.0.1:" + server.getAddress().getPort());
	}
}
