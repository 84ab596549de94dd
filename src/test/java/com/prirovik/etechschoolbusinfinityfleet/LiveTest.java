package com.prirovik.etechschoolbusinfinityfleet;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fleetservice.FleetService;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	private FleetService service;

	@Before
	public void startService() throws Exception {
		service = new FleetService("stubs/fleetservice/fleet-data.json");
	}

	@After
	public void stopService() {
		service.stop();
	}

	private Live open(String login) {
		StartLive.login(login);
		return Robolectric.buildActivity(Live.class).setup().get();
	}

	private static List<String> counters(Live live) {
		return StartLive.texts((ViewGroup) live.findViewById(R.id.liveOff).getParent());
	}

	private static String vehicles(Live live) {
		StringBuilder vehicles = new StringBuilder();
		for (List<String> row : StartLive.rows(live.findViewById(R.id.list))) {
			vehicles.append(row.get(0)).append(" ");
		}
		return vehicles.toString().trim();
	}

	@Test
	public void departmentLoginShowsItsVehiclesAndCounts() {
		Live live = open("1:11:3:7");
		assertEquals(Arrays.asList("Off : 1", "GPS Cut : 1", "Idle : 1", "Running : 1"), counters(live));
		assertEquals("KA01AB1001(Bus 1) KA01AB1002(Bus 2) KA01AB1003(Bus 3) KA01AB1004(Bus 4)",
				vehicles(live));
	}
}
