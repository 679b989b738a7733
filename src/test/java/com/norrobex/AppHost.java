/*
 * Drives the app in Robolectric tests. server starts one stub BookServer per JVM and publishes its
 * address in the server.url system property. launch and open create activities through
 * ActivityControllers, which are kept in a weak map so close can finish them later. follow and
 * idle pump the main looper while the app's background threads run in real time. The view helpers
 * search a view tree by text or by type, tap clicks, and layout, frames and screenshot measure and
 * draw the window at chosen sizes. server has to run before the app reads server.url.
 */
package com.norrobex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.norrobex.fragment.BookFragmentActivity;

import bookserver.BookServer;

/**
 * Plays the host's part for the app under Robolectric: runs the stub book server, points the
 * app's server.url setting at it, launches activities as the system would and runs the main looper
 * while the app's request threads work.
 */
public final class AppHost {

	/**
	 * Null until server() is first called; then kept for the life of the JVM.
	 */
	private static BookServer server;

	private AppHost() {
	}

	/** The book server of this JVM, started on first use; server.url points at it. */
	public static synchronized BookServer server() throws Exception {
		if (server == null) {
			server = new BookServer(0).start();
			// Set after start, so the property always names a running server.
			System.setProperty("server.url", server.url());
		}
		return server;
	}

	/** Starts the server, mounts external storage and launches the manifest's launcher activity. */
	public static Activity launch() throws Exception {
		server();
		// The shadow reports external storage as mounted, so code that checks for an SD card takes
		// the storage path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first activity in the app's own package that answers MAIN with the LAUNCHER
		// category; get(0) throws if there is none.
		String launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		return open(new Intent().setClassName(RuntimeEnvironment.getApplication(), launcher));
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws Exception {
		// The intent must name an explicit component; follow checks for one before calling here.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup drives the new activity through create, start and resume, so it is on screen when
		// returned.
		org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		// Kept so close can later take this same controller through its remaining lifecycle steps.
		controllers.put(c.get(), c);
		return c.get();
	}

	/**
	 * Weak keys let activities that are never closed be collected.
	 */
	private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> controllers = new java.util.WeakHashMap<>();

	/**
	 * Takes an activity that the user leaves (it finished) through pause, stop and destroy, as the system would, the
	 * last two a moment after the pause, once the screen underneath shows.
	 */
	public static void close(Activity activity) throws InterruptedException {
		// Only an activity opened through open can be closed, as remove gives null for any other.
		org.robolectric.android.controller.ActivityController<?> c = controllers.remove(activity).pause();
		// 300 ms of looper time between pause and stop lets the screen underneath come back first.
		idle(300);
		c.stop().destroy();
	}

	/**
	 * Runs the main looper, opening each activity that the app starts, until one of the given
	 * class shows or the time runs out (then null).
	 */
	public static <T extends Activity> T follow(Class<T> target, long millis) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The deadline uses wall-clock time, because the app's request threads run in real time.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Every started intent is opened, not only the target, so screens that move straight
			// on to the next one get followed; intents with no component are dropped.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Activity a = open(next);
				if (target.isInstance(a)) {
					return target.cast(a);
				}
			}
			// The short sleep gives background threads time to post their results to the looper.
			Thread.sleep(20);
		}
		return null;
	}

	/**
	 * From now on, records each throwable that reaches no handler on any thread (on a phone it ends the app), and each
	 * runtime exception that the app catches only to print its trace.
	 */
	public static List<Throwable> thrown() {
		List<Throwable> seen = java.util.Collections.synchronizedList(new ArrayList<>());
		// Replaces the default handler for the whole JVM; the list is synchronized because any
		// thread may report to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen.add(e));
		// printStackTrace writes the throwable itself through println(Object), which is where a
		// caught RuntimeException is recorded before normal printing goes on.
		System.setErr(new java.io.PrintStream(System.err, true) {
			@Override
			public void println(Object x) {
				if (x instanceof RuntimeException)
					seen.add((Throwable) x);
				super.println(x);
			}
		});
		return seen;
	}

	/** Runs the main looper for the given time, letting the app's threads finish their work. */
	public static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// The do-while runs the looper at least once, even when the time given is zero.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** The texts of the visible text views under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Returning here also leaves out the whole subtree of a view that is not visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			// Blank texts are skipped and the others trimmed.
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Launches the app and follows it to the main screen, then forgets the activities that it started on the way. */
	public static BookFragmentActivity main() throws Exception {
		launch();
		BookFragmentActivity main = follow(BookFragmentActivity.class, 30000);
		idle(500);
		// Activities started on the way to the main screen are cleared, so next() sees only the
		// ones the test causes.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return main;
	}

	/** The intent of the next activity that the app started; fails if there is none. */
	public static Intent next() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing was started", i);
		return i;
	}

	/** The visible text view whose text is the given one, or null. */
	public static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// Compares the trimmed text, unlike anyText, which needs an exact match and ignores
		// visibility.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The first text view under the root whose whole text is the given one, shown or not, or null. */
	public static View anyText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = anyText(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	/** The first view of the type under the root (the root itself included), shown or not, or null. */
	public static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Clicks the view or its nearest ancestor that takes clicks, then idles. */
	public static void tap(View v) throws Exception {
		assertNotNull("nothing to tap", v);
		// Climbs to the nearest parent that has a click listener, since a row's text view may not
		// take clicks itself; if none has one, the topmost view is clicked.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		idle(300);
	}

	/** The adapter's view of the list's row at this position, header and footer counted. */
	public static View row(ListView l, int at) {
		// Builds a fresh view with no recycled one, so it shows the adapter's current data even
		// without a layout pass.
		return l.getAdapter().getView(at, null, l);
	}

	/** The texts of every row of the list, header and footer included. */
	public static List<String> rowTexts(ListView l) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			out.addAll(texts(row(l, i)));
		return out;
	}

	/** The number of the list's rows, header and footer left out, after a layout pass. */
	public static int rows(ListView l) {
		// populateItems runs a layout pass, so the list and its header and footer counts are up to
		// date.
		shadowOf(l).populateItems();
		// With headers or footers present, the list's adapter counts them too, so they are
		// subtracted.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The visible texts of the dialog's window. */
	public static List<String> texts(Dialog d) {
		return texts(d.getWindow().getDecorView());
	}

	/** Measures and lays out the activity's window at this size; returns its root view. */
	public static View layout(Activity activity, int w, int h) {
		View root = activity.getWindow().getDecorView();
		// EXACTLY specs force the window to the given size, whatever size the views ask for.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		return root;
	}

	/** Advances the clocks and draws the window frame by frame, so that scrolls and animations run to their end. */
	public static void frames(Activity activity, long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			// Advances the looper clock by 50 ms and sleeps as long, so both animation time and
			// the real threads move on.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
			android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			// The window is redrawn at the display's size after each step, so scroll and animation
			// frames are applied.
			draw(activity, dm.widthPixels, dm.heightPixels);
		}
	}

	private static Bitmap draw(Activity activity, int w, int h) {
		View root = layout(activity, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File png) throws Exception {
		// Always 480 by 800, whatever the display metrics are.
		Bitmap bitmap = draw(activity, 480, 800);
		// Creates any missing parent folders first; a folder that already exists is fine.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
