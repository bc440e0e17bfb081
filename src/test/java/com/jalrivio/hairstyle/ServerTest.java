package com.jalrivio.hairstyle;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;

import com.jalrivio.hairstyle.util.Utils;

import stubserver.StubServer;

/**
 * Base of the tests that reach the backend: the stub server runs as this JVM's HTTP proxy and is
 * put back to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		StubServer.startAsProxy();
		StubServer.reset();
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 15 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Logs in as a seed user, the way the login screens store it. */
	protected void logIn(String uid, String name) {
		Utils.setUser_info(ctx, uid, name, "", "0", "女", "", "", "", "", "广东 广州", "广州", "0", "0");
		Utils.setReg(ctx, 1);
	}
}
