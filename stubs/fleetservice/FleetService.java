// Stand-in for the fleet web service that util/Util.java calls: a small HTTP server on this
// machine that answers the endpoints whose answers this app reads, in the shapes that Util and the
// screens parse. Answers are computed on each request from a JSON data file (see
// fleet-data.json): organisations with their departments, vehicles (last fix given as minutes
// ago) and routes; assets and tokens with their vehicles; users. Where nothing matches it answers
// a status without data; a bad request or an unknown user is a FAILURE. Starting it points the
// app at it through the system property "fleet.url".
package fleetservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FleetService {

	private static final String[] ROW_FIELDS = {"VehId", "VehNumber", "VehName", "Speed",
			"Stoppage", "Location", "Lat", "Lng", "VehActive", "VehMessage", "Status"};

	// The status, without data, where nothing matches
	private static final String NO_DATA = "No data found";

	private final String dataFile;
	private final HttpServer server;
	// Push tokens recorded by users/seteTechSchoolBusFcmAndroidId, by user id
	public final Map<Integer, String> userTokens = new HashMap<>();

	public FleetService(String dataFile) throws IOException {
		this.dataFile = dataFile;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/webservices/", this::handle);
		server.start();
		System.setProperty("fleet.url",
				"http://127.0.0.1:" + server.getAddress().getPort() + "/webservices/");
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
		}
		String endpoint = exchange.getRequestURI().getPath().substring("/webservices/".length());
		Object answer;
		try {
			answer = answer(endpoint, query);
		} catch (JSONException | RuntimeException e) {
			answer = "{\"status\":\"FAILURE\"}";
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Object answer(String endpoint, Map<String, String> query) throws JSONException, IOException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)),
				StandardCharsets.UTF_8));
		// Vehicles and routes, each marked with the organisation and department it belongs to
		List<JSONObject> vehicles = new ArrayList<>();
		List<JSONObject> routes = new ArrayList<>();
		JSONArray organisations = data.getJSONArray("organisations");
		for (int i = 0; i < organisations.length(); i++) {
			JSONArray departments = organisations.getJSONObject(i).getJSONArray("departments");
			for (int j = 0; j < departments.length(); j++) {
				JSONObject department = departments.getJSONObject(j);
				for (String kind : new String[] {"vehicles", "routes"}) {
					JSONArray items = department.optJSONArray(kind);
					for (int k = 0; items != null && k < items.length(); k++) {
						(kind.equals("vehicles") ? vehicles : routes).add(items.getJSONObject(k)
								.put("orgId", organisations.getJSONObject(i).getInt("orgId"))
								.put("depId", department.getInt("depId")));
					}
				}
			}
		}
		JSONArray rows = new JSONArray();
		switch (endpoint) {
		case "gpstransactionLive/getAllDataForZicom":
			for (JSONObject vehicle : vehicles) {
				if (inDepartment(vehicle, query.get("orgId"), query.get("depId"))) {
					rows.put(row(vehicle));
				}
			}
			return objectAnswer(rows);
		case "gpstransactionLive/getAllDataForAsset":
			JSONObject asset = find(data.getJSONArray("assets"), "rasId", query.get("rasId"));
			for (JSONObject vehicle : of(vehicles, asset)) {
				rows.put(row(vehicle).put("RouteType", asset.getString("RouteType"))
						.put("RouteName", asset.getString("RouteName")));
			}
			return objectAnswer(rows);
		case "vehicleTracker/vehicleDataByToken":
			JSONObject token = find(data.getJSONArray("tokens"), "token", query.get("token"));
			for (JSONObject vehicle : of(vehicles, token)) {
				rows.put(row(vehicle));
			}
			return arrayAnswer(rows);
		case "geofence/getRoutesForZicom":
			for (JSONObject route : routes) {
				if (inDepartment(route, query.get("org"), query.get("dep"))) {
					JSONObject vehicle = find(new JSONArray(vehicles), "VehId", route.getString("vehId"));
					rows.put(new JSONObject(route, new String[] {"routeId", "routeName", "vehId",
							"origin", "destination", "originId", "destinationId"})
							.put("vehNumber", vehicle.getString("VehNumber")));
				}
			}
			return arrayAnswer(rows);
		case "geofence/getPois":
			for (JSONObject route : routes) {
				if (inDepartment(route, query.get("org"), query.get("dep"))
						&& route.getString("routeId").equals(query.get("geg"))) {
					rows = route.getJSONArray("stops");
				}
			}
			return arrayAnswer(rows);
		case "users/seteTechSchoolBusFcmAndroidId":
			if (find(data.getJSONArray("users"), "usrId", query.get("usr")) == null) {
				return new JSONObject().put("status", "FAILURE");
			}
			userTokens.put(Integer.valueOf(query.get("usr")), query.get("androidId"));
			return new JSONObject().put("status", "SUCCESS");
		default:
			throw new IllegalArgumentException("No such endpoint: " + endpoint);
		}
	}

	// Department 0 stands for every department of the organisation
	private static boolean inDepartment(JSONObject item, String orgId, String depId) throws JSONException {
		return item.getString("orgId").equals(orgId)
				&& (depId.equals("0") || item.getString("depId").equals(depId));
	}

	// The item whose key has the value given, or null
	private static JSONObject find(JSONArray items, String key, String value) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString(key).equals(value)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	// The vehicles of an asset or token; none for an unknown one
	private static List<JSONObject> of(List<JSONObject> vehicles, JSONObject owner) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		JSONArray vehIds = owner == null ? new JSONArray() : owner.getJSONArray("vehicles");
		for (int i = 0; i < vehIds.length(); i++) {
			found.add(find(new JSONArray(vehicles), "VehId", vehIds.getString(i)));
		}
		return found;
	}

	// A vehicle as the app reads it, its last fix as "dd-MM-yyyy HH:mm:ss" that many minutes ago
	private static JSONObject row(JSONObject vehicle) throws JSONException {
		long fix = System.currentTimeMillis() - vehicle.getLong("minutesAgo") * 60 * 1000;
		return new JSONObject(vehicle, ROW_FIELDS).put("Timestamp",
				new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(fix)));
	}

	// {"status", "data"}, as the gpstransactionLive endpoints answer, or a status alone
	private static JSONObject objectAnswer(JSONArray rows) throws JSONException {
		if (rows.length() == 0) {
			return new JSONObject().put("status", NO_DATA);
		}
		return new JSONObject().put("status", "SUCCESS").put("data", rows);
	}

	// [{"status"}, {"data"}], as the geofence and vehicleTracker endpoints answer, or a status alone
	private static JSONArray arrayAnswer(JSONArray rows) throws JSONException {
		if (rows.length() == 0) {
			return new JSONArray().put(new JSONObject().put("status", NO_DATA));
		}
		return new JSONArray().put(new JSONObject().put("status", "SUCCESS"))
				.put(new JSONObject().put("data", rows));
	}
}
