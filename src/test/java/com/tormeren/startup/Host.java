package com.tormeren.startup;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormeren.server.GameServer;

import java.io.File;
import java.time.Duration;

/** Runs the app the way its host does: the server stand-in behind the proxy setting, real time passing. */
public class Host {
	public static GameServer serve(File folder) throws Exception {
		GameServer server = new GameServer(0, folder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/** Stops the server, if any, and clears the proxy setting. */
	public static void stop(GameServer server) {
		if (server != null) {
			server.stop();
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Lets ms of main-looper time pass, in steps that give the app's threads real time too. */
	public static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The first request the server received that contains part, waiting up to 5 s for it. */
	public static String request(GameServer server, String part) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			synchronized (server.requests) {
				for (String request : server.requests) {
					if (request.contains(part)) {
						return request;
					}
				}
			}
			Thread.sleep(50);
		}
		return null;
	}
}
