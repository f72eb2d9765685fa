package com.jalmetor.hemabrush.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import server.ApiServer;

/** Starts the server stand-in on a free port and points the app at it through hemabrush.server. */
abstract class ServerTest {
	ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = new ApiServer(0, Path.of("stubs/server/orders.tsv"));
		System.setProperty("hemabrush.server", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("hemabrush.server");
	}

	/** Runs the main looper, where Volley delivers its replies, until done holds (10 s at most). */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
