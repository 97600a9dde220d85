/*
 * The start: the server stand-in, then the app launched as Android would launch it (under
 * Robolectric, Android's stand-in here), run until it settles. Prints the activity on top and
 * saves a PNG of its window. Run it with the README's start command.
 */
package stubs.host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		SchoolServer.start();
		Host host = new Host();
		host.launch();
		Activity top = host.settle(Long.getLong("start.millis", 4000L));
		File png = host.screenshot(new File(System.getProperty("start.png", "target/start.png")));
		System.out.println("On top: " + (top == null ? "(nothing)" : top.getClass().getName()));
		System.out.println("Window saved: " + png.getAbsolutePath());
	}
}
