package com.prirovik.etechschoolbusinfinityfleet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import fleetservice.FleetService;

/**
 * The start (see README): runs the fleet service stand-in on the sample data and opens Live under
 * Robolectric with the login given as -Dlogin (a "params" value, or a "paramsV2" JSON array), then
 * prints the last toast and the texts that the screen shows, and writes its screenshot to
 * target/live.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLive {

	@Test
	public void start() throws Exception {
		FleetService service = new FleetService("stubs/fleetservice/fleet-data.json");
		login(System.getProperty("login"));
		Live live = Robolectric.buildActivity(Live.class).setup().get();
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		ViewGroup counters = (ViewGroup) live.findViewById(R.id.liveOff).getParent();
		System.out.println(String.join(" | ", texts(counters)));
		for (List<String> row : rows(live.findViewById(R.id.list))) {
			System.out.println(String.join(" | ", row));
		}
		View screen = live.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/live.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/live.png");
		service.stop();
	}

	// Stores the login in the "user" preferences, as the app's login does
	static void login(String login) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)
				.edit().clear().putString(login.startsWith("[") ? "paramsV2" : "params", login).commit();
	}

	// The texts of each row of a list, as its adapter binds them
	static List<List<String>> rows(ListView list) {
		List<List<String>> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	// The texts of the shown text views under a view, in order
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
