package com.prirovik.etechschoolbusinfinityfleet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import fleetservice.FleetService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): runs the fleet service stand-in on the sample data and opens Live under
 * Robolectric with the login given as -Dlogin (a "params" value, or a "paramsV2" JSON array), then
 * prints the last toast and the texts that the screen shows, and writes its screenshot to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLive {

	@Test
	public void start() throws Exception {
		FleetService service = new FleetService("stubs/fleetservice/fleet-data.json");
		// -Dlogin is required, because login calls startsWith on it.
		login(System.getProperty("login"));
		// As on a phone, a screen that finishes as it is created goes no further than that
		ActivityController<Live> controller = Robolectric.buildActivity(Live.class).create();
		if (!controller.get().isFinishing()) {
			controller.start().postCreate(null).resume();
		}
		// visible() attaches the window, so the decor has a size to draw.
		Live live = controller.visible().get();
		Activity screen = live;
		// -Dmenu chooses Live's menu item of that title and opens the screen that it starts
		Menu menu = new RoboMenu(live);
		live.onCreateOptionsMenu(menu);
		// Without -Dmenu, or with a title that matches nothing, Live itself is printed.
		for (int i = 0; System.getProperty("menu") != null && i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(System.getProperty("menu"))) {
				live.onOptionsItemSelected(menu.getItem(i));
				Intent next = shadowOf(live).getNextStartedActivity();
				// The next screen is built from the class named in the started intent, and given
				// that intent.
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
			}
		}
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		for (String text : texts(screen.findViewById(android.R.id.content))) {
			System.out.println(text);
		}
		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
		service.stop();
	}

	// Stores the login in the "user" preferences, as the app's login does
	static void login(String login) {
		// clear() first, so a params login never leaves an old paramsV2 behind and the other way
		// round. A login starting with "[" is a JSON array. commit() writes it before the screen
		// is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)
				.edit().clear().putString(login.startsWith("[") ? "paramsV2" : "params", login).commit();
	}

	// The texts of each row of a list, as its adapter binds them
	static List<List<String>> rows(ListView list) {
		List<List<String>> rows = new ArrayList<>();
		// A list with no adapter gives no rows.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	// The texts of the shown text views under a view, in order; a list's rows, each in one
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// A view that is not visible, and everything under it, adds nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// Lists are read through their adapter, so rows off screen count too, each row's texts
		// joined by " | ".
		if (view instanceof ListView) {
			for (List<String> row : rows((ListView) view)) {
				texts.add(String.join(" | ", row));
			}
			return texts;
		}
		// Empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
