/*
 * Starts the app under Robolectric on a 480×800 dp mdpi screen with native graphics, follows the
 * launcher activity to the main screen, then dumps that screen's texts and a picture of it for a
 * person to look at; it asserts nothing beyond the main screen appearing.
 */
package com.norrobex;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.norrobex.fragment.BookFragmentActivity;

/**
 * The start (not a test; CI leaves it out): `mvn -B test -Dtest=AppStart` starts the stub book
 * server, launches the app's launcher activity under Robolectric, waits for the main screen, prints
 * its texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity splash = AppHost.launch();
		System.out.println("started " + splash.getClass().getName() + " against " + AppHost.server().url());
		// The 30000 ms limit covers the splash screen and the first requests to the stub server; a
		// null result means the main screen never came, and the run stops instead of writing an
		// empty picture.
		BookFragmentActivity main = AppHost.follow(BookFragmentActivity.class, 30000);
		if (main == null) {
			throw new IllegalStateException("the main screen did not show");
		}
		// Gives the main screen a further 3000 ms before its view tree is read, so that what it
		// loads after appearing is part of the texts and the picture.
		AppHost.idle(3000);
		System.out.println("main screen texts:");
		for (String t : AppHost.texts(main.getWindow().getDecorView())) {
			System.out.println("  " + t);
		}
		File png = new File("target/start.png");
		AppHost.screenshot(main, png);
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
