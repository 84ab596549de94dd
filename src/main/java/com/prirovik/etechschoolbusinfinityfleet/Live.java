package com.prirovik.etechschoolbusinfinityfleet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.prirovik.etechschoolbusinfinityfleet.adapter.GenericAdapter;
import com.prirovik.etechschoolbusinfinityfleet.data.GpsTransactionLive;
import com.prirovik.etechschoolbusinfinityfleet.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Live extends Activity {

	private static final String PROPERTY_APP_VERSION = "appVersion";

	public static final String PROPERTY_REG_ID = "registration_id";

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private static final String TAG = "GCMDemo";
	JSONArray array;
	String params;
	String regid;
	private Integer usrId, ugpId, rasId;
	ArrayList<GpsTransactionLive> liveList;
	Context context;
	ListView listView;
	SwipeRefreshLayout swipeView;

	int vehId = 0;
	String vehName = "-";
	String vehNumber = "-";

	// Live data variables
	int gpsCutoff = 0;
	int running = 0;
	int stationary = 0;
	int off = 0;
	int orgId = 0;
	int depId = 0;

	// Multiple RAS ID values
	private Integer rasId1,rasId2,rasId3,rasId4,rasId5;
	private String rasName,rasName1,rasName2,rasName3,rasName4,rasName5;

	// Live refresh timer variable
	private Timer timer;

	// Login Auth Version variable
	private String loginAuthVersion = "V1";

	private final String SENDER_ID = "YOUR_SENDER_ID";
	private boolean isInfinityFleet = true; // For InfinityFleet

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public boolean networkState() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without a mobile or wifi radio has no network info of that type
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (mobile != null && mobile.isConnected())
				|| (wifi != null && wifi.isConnected());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);

		if (networkState() == false) {
			Toast.makeText(this, "No Internet Connection !!", Toast.LENGTH_LONG)
					.show();
		} else {
			context = this;

			// Getting params
			SharedPreferences spGetPref = getSharedPreferences("user",
					Context.MODE_PRIVATE);
			params = spGetPref.getString("params", null);
			if (params != null && !params.isEmpty()) {
				loginAuthVersion = "V1";

				// Stored V1 params are colon-separated: index 0 orgId, 1 depId, 2 ugpId, 3 usrId;
				// a missing or non-numeric field here throws out of onCreate. Token params
				// "TOKEN:<value>" carry no ids and no asset: loadData sends the token itself.
				String paramArray[] = params.split(":");

				rasId = 0;
				if (!params.startsWith("TOKEN")) {
					usrId = Integer.valueOf(paramArray[3]);
					ugpId = Integer.valueOf(paramArray[2]);
					orgId = Integer.parseInt(paramArray[0]);
					depId = Integer.parseInt(paramArray[1]);

					// Indexes 6, 9, 10 and 11 are optional; if any is absent or unparsable rasId
					// falls back to 0, but fields assigned before the failure keep their parsed
					// values.
					try {
						rasId = Integer.valueOf(paramArray[6]);
						vehNumber = paramArray[11];
						vehName = paramArray[10];
						vehId = Integer.valueOf(paramArray[9]);
					} catch (Exception e) {
						rasId = 0;
					}
				}
			} else {
				loginAuthVersion = "V2";
				// The V2 login is stored as a JSON array whose element at index 1 carries the
				// "data" object; when it is missing or fails to parse, the screen says so and
				// closes.
				params = spGetPref.getString("paramsV2", null);

				try {
					JSONArray loginJsonArray = new JSONArray(params);

					JSONObject loginJsonObject = loginJsonArray
							.getJSONObject(1);
					JSONObject data = loginJsonObject.getJSONObject("data");

					usrId = data.getInt("usrId");
					ugpId = data.getInt("ugpId");
					orgId = data.getInt("orgId");
					depId = data.getInt("depId");

					// Multiple ras ID if-else block
					if (data.has("usrAssetId")) {
						rasId = data.getInt("usrAssetId");
					} else {
						rasId = 0;
					}

					if (data.has("usrAssetId1")) {
						rasId1 = data.getInt("usrAssetId1");
					} else {
						rasId1 = 0;
					}

					if (data.has("usrAssetId2")) {
						rasId2 = data.getInt("usrAssetId2");
					} else {
						rasId2 = 0;
					}

					if (data.has("rasName")) {
						rasName = data.getString("rasName");
					} else {
						rasName = "";
					}

					if (data.has("rasName1")) {
						rasName1 = data.getString("rasName1");
					} else {
						rasName1 = "";
					}

					if (data.has("rasName2")) {
						rasName2 = data.getString("rasName2");
					} else {
						rasName2 = "";
					}


				} catch (Exception e) {
					Toast.makeText(this, "Login Information Not Available !!",
							Toast.LENGTH_LONG).show();
					finish();
					return;
				}

			}

			// Toast for InfinityFleet
			if (isInfinityFleet) {
				Toast.makeText(this, "Welcome to InfinityFleet !!",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "Welcome to eTechSchoolBus !!",
						Toast.LENGTH_LONG).show();
			}

			// getToken may return null before a token exists; the resulting exception is caught
			// and the token is simply not stored this time.
			try {
				String token = FirebaseInstanceId.getInstance().getToken();

				if (!token.isEmpty()) {
					SharedPreferences spGetPrefToken = getSharedPreferences(
							"REG_TOKEN", Context.MODE_PRIVATE);
					spGetPrefToken.edit().putString("token", token).commit();
				}

			} catch (Exception ex) {
				// Nothing needs to be done
			}

			try {
				SharedPreferences spGetPrefToken = getSharedPreferences(
						"REG_TOKEN", Context.MODE_PRIVATE);
				String isUpdated = spGetPrefToken.getString("isUpdated", null);

				// Check if the token has already been updated on the server
				if (isUpdated != null && !isUpdated.isEmpty() && isUpdated.equals("true")) {

				} else {
					// Send token to server task here.
					new SendUserTokenTask().execute(null, null);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// set up the layout
			swipeView = findViewById(R.id.swipe);
			swipeView.setEnabled(false);
			listView = findViewById(R.id.list);

			// Refreshing is set back to false right after the fetch, which runs on the UI thread
			// here, so the spinner is only visible while that call blocks.
			swipeView
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							swipeView.setRefreshing(true);
							fetchAndShowData();
							swipeView.setRefreshing(false);
						}
					});

			listView = findViewById(R.id.list);
			// Pull-to-refresh is enabled only while the first row is visible, so scrolling up
			// inside the list is not taken as a refresh gesture.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if (firstVisibleItem == 0) {
						swipeView.setEnabled(true);
					} else {
						swipeView.setEnabled(false);
					}
				}
			});

			// Load data
			fetchAndShowData();

			// onResume, which follows, schedules the timer that refreshes the data every 30 seconds
		}

	}

	/**
	 * Any non-zero rasId, from V1 index 6 or V2 "usrAssetId", switches to the per-asset endpoint;
	 * a null rasId, left when onCreate found no connection, does not.
	 */
	public void fetchAndShowData() {
		// A screen that opened with no connection read no login; once connected it opens again
		if (context == null && networkState()) {
			recreate();
			return;
		}
		// different API call for different rasId
			if (rasId != null && rasId != 0) {
				loadDataForRasId();
			} else {
				loadData();
			}
	}

	// Google Play Services Check
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	// Load data in case of rasID
	public void loadDataForRasId() {

		// Checking network state
		if (networkState() == false) {
			Toast.makeText(this, "No Internet Connection !!", Toast.LENGTH_LONG)
					.show();
			return;
		}

		//loading data for rasId and rasId1 and rasId2

		Util u = new Util();
		JSONArray data = null;
		int incomingRasId = 0;
		String incomingRasName = "";

		// The list and all four counters are reset before the loop so every fetch produces a fresh
		// snapshot rather than adding to the previous one.
		liveList = new ArrayList<GpsTransactionLive>();
		gpsCutoff = 0;
		running = 0;
		stationary = 0;
		off = 0;

		for (int rasIdCount = 0; rasIdCount < 3; rasIdCount++) {
			if (rasIdCount == 0) {
				// Slot 0 reads rasId directly; slots 1 and 2 treat a null id as 0, which is the
				// case on the V1 path where rasId1 and rasId2 are never set.
				incomingRasId = rasId;
				incomingRasName = rasName;
			} else if (rasIdCount == 1) {
				incomingRasId = rasId1 != null ? rasId1 : 0;
				incomingRasName = rasName1;
			} else if (rasIdCount == 2) {
				incomingRasId = rasId2 != null ? rasId2 : 0;
				incomingRasName = rasName2;
			}

			if (incomingRasId != 0) {

				JSONObject resp = u.getLiveDataForRasId(incomingRasId);
				try {
					data = resp.getJSONArray("data");
				} catch (Exception e) {
					String error = "Data not available.";
					try {
						error = resp.getString("status");
					} catch (Exception e1) {

					}
					Toast.makeText(this, error, Toast.LENGTH_LONG).show();
					return;
				}

				for (int i = 0; i < data.length(); i++) {
					try {
						GpsTransactionLive live = new GpsTransactionLive();
						live.setBlockedYn(data.getJSONObject(i).get("VehActive")
								.toString());
						live.setGptLat(data.getJSONObject(i).get("Lat")
								.toString());
						live.setGptLng(data.getJSONObject(i).get("Lng")
								.toString());
						live.setGptTimestamp(data.getJSONObject(i)
								.get("Timestamp").toString());
						live.setVehNumber(data.getJSONObject(i)
								.get("VehNumber").toString());
						live.setSpeed(data.getJSONObject(i).get("Speed")
								.toString());
						live.setLocation(data.getJSONObject(i).get("Location")
								.toString());
						live.setVehName(data.getJSONObject(i).get("VehName")
								.toString());
						live.setVehId(Integer.parseInt(data.getJSONObject(i)
								.get("VehId").toString()));
						// Multiple RAS ID code
						live.setRasName(incomingRasName);
						String stoppage = data.getJSONObject(i)
								.get("Stoppage").toString();
						// A decimal stoppage is truncated toward zero, e.g. "12.9" becomes "12"; a
						// non-numeric value is kept as received.
						try {
							int roundedStoppage = (int) Double.parseDouble(stoppage);
							stoppage = String.valueOf(roundedStoppage);
						} catch (Exception numberFormatException) {
							// Nothing needs to be done
						}
						try {
							live.setViolations("");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try{
							live.setRouteType(data.getJSONObject(i)
									.get("RouteType").toString());
							live.setRouteName(data.getJSONObject(i)
									.get("RouteName").toString());
						}catch (Exception e){
							// Nothing needs to be done
						}
						// Speed is hidden for organisation 239
						if (orgId == 239) {
							live.setShowSpeedYn("N");
						}

						// Try catch for VehMessage
						try {
							live.setVehMessage(data.getJSONObject(i)
									.get("VehMessage").toString());
						} catch (Exception e) {
							// Nothing needs to be done
						}

						live.setStoppage(stoppage);
						live.setStatus(data.getJSONObject(i).get("Status")
								.toString());
						liveList.add(live);

						// Timestamps are expected as "dd-MM-yyyy HH:mm:ss" in the device time
						// zone. An unparsable one counts as now, so that vehicle is classified by
						// speed rather than as off.
						SimpleDateFormat assetDateFormatter = new SimpleDateFormat(
								"dd-MM-yyyy HH:mm:ss");
						Date gpsTimestamp;
						try {
							gpsTimestamp = assetDateFormatter.parse(live
									.getGptTimestamp());
						} catch (Exception parseException) {
							gpsTimestamp = new Date();

						}
						long diff = new Date().getTime()
								- gpsTimestamp.getTime();
						// Integer division means only whole hours count: a fix 4 h 59 min old
						// gives diffHours 4 and is not off; 5 h or more is off.
						long diffHours = diff / (60 * 60 * 1000);
						if (diffHours > 4) {
							off++;
						} else {
							// Speed must be an integer string; a decimal such as "12.5" throws
							// NumberFormatException, which the JSONException handler does not
							// catch.
							int speed = Integer.valueOf(live.getSpeed());
							// Speed -1 means the GPS is cut
							if (speed == -1) {
								gpsCutoff++;
							} else if (speed == 0) {
								stationary++;
							} else {
								running++;
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView displayOff = findViewById(R.id.liveOff);
				TextView displayGpsOff = findViewById(R.id.liveGpsOff);
				TextView displayStationary = findViewById(R.id.liveStationary);
				TextView displayRunning = findViewById(R.id.liveRunning);

				displayOff.setText("Off : " + String.valueOf(off));
				displayGpsOff.setText("GPS Cut : " + String.valueOf(gpsCutoff));
				displayStationary.setText("Idle : "
						+ String.valueOf(stationary));
				displayRunning.setText("Running : "
						+ String.valueOf(running));

				GenericAdapter adapter = new GenericAdapter<GpsTransactionLive>(
						context, R.layout.gpslayout, liveList);
				adapter.context = context;
				listView.setAdapter(adapter);

				// Add animation
				Animation anim = new AlphaAnimation(0.50f, 1.0f);
				anim.setDuration(80); // You can manage the blinking time with
										// this parameter
				anim.setStartOffset(1);
				anim.setRepeatMode(Animation.REVERSE);
				anim.setRepeatCount(2);
				listView.startAnimation(anim);
			}
		});
	}

	// Base function to load live data
	public void loadData() {
		// Checking network
		if (networkState() == false) {
			Toast.makeText(this, "No Internet Connection !!", Toast.LENGTH_LONG)
					.show();
			return;
		}
		Util u = new Util();
		JSONArray data = null;

		// Check if there is token or not
		boolean isThisToken = params.startsWith("TOKEN");
		if (isThisToken) {
			// Token params have the form "TOKEN:<value>", and only the part after the first colon
			// is sent.
			String splitParams[] = params.split(":");
			data = u.getTokenLiveData(splitParams[1]);
		} else {
			// Check for min rights if ugpId = 1 depId will be 0
			if (ugpId == 1 || ugpId == 2) {
				depId = 0;
			}

			data = u.getLiveData(orgId, depId);
		}

		liveList = new ArrayList<GpsTransactionLive>();
		gpsCutoff = 0;
		running = 0;
		stationary = 0;
		off = 0;

		for (int i = 0; i < data.length(); i++) {
			try {
				GpsTransactionLive live = new GpsTransactionLive();
				// Speed is shown by default; only organisation 239 turns it off below.
				live.setShowSpeedYn("Y");
				live.setBlockedYn(data.getJSONObject(i).get("VehActive")
						.toString());
				live.setGptLat(data.getJSONObject(i).get("Lat").toString());
				live.setGptLng(data.getJSONObject(i).get("Lng").toString());
				live.setGptTimestamp(data.getJSONObject(i).get("Timestamp")
						.toString());
				live.setVehNumber(data.getJSONObject(i).get("VehNumber")
						.toString());
				live.setSpeed(data.getJSONObject(i).get("Speed").toString());
				live.setLocation(data.getJSONObject(i).get("Location")
						.toString());
				live.setVehName(data.getJSONObject(i).get("VehName").toString());
				live.setVehId(Integer.parseInt(data.getJSONObject(i)
						.get("VehId").toString()));
				String stoppage = data.getJSONObject(i).get("Stoppage")
						.toString();

				try {
					int roundedStoppage = (int) Double.parseDouble(stoppage);
					stoppage = String.valueOf(roundedStoppage);
				} catch (Exception numberFormatException) {
					// Nothing needs to be done
				}

				// Speed is hidden for organisation 239
				if (orgId == 239) {
					live.setShowSpeedYn("N");
				}

				// Try catch for VehMessage
				try {
					live.setVehMessage(data.getJSONObject(i).get("VehMessage")
							.toString());
				} catch (Exception e) {
					// Nothing needs to be done
				}

				live.setStoppage(stoppage);
				live.setStatus(data.getJSONObject(i).get("Status").toString());
				liveList.add(live);

				SimpleDateFormat assetDateFormatter = new SimpleDateFormat(
						"dd-MM-yyyy HH:mm:ss");
				Date gpsTimestamp;
				try {
					gpsTimestamp = assetDateFormatter.parse(live
							.getGptTimestamp());
				} catch (Exception parseException) {
					gpsTimestamp = new Date();

				}
				long diff = new Date().getTime() - gpsTimestamp.getTime();
				long diffHours = diff / (60 * 60 * 1000);
				if (diffHours > 4) {
					off++;
				} else {
					int speed = Integer.valueOf(live.getSpeed());
					// Speed -1 means the GPS is cut
					if (speed == -1) {
						gpsCutoff++;
					} else if (speed == 0) {
						stationary++;
					} else {
						running++;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView displayOff = findViewById(R.id.liveOff);
				TextView displayGpsOff = findViewById(R.id.liveGpsOff);
				TextView displayStationary = findViewById(R.id.liveStationary);
				TextView displayRunning = findViewById(R.id.liveRunning);

				displayOff.setText("Off : " + String.valueOf(off));
				displayGpsOff.setText("GPS Cut : " + String.valueOf(gpsCutoff));
				displayStationary.setText("Idle : "
						+ String.valueOf(stationary));
				displayRunning.setText("Running : "
						+ String.valueOf(running));

				GenericAdapter adapter = new GenericAdapter<GpsTransactionLive>(
						context, R.layout.gpslayout, liveList);
				adapter.context = context;
				listView.setAdapter(adapter);

				// Add animation
				Animation anim = new AlphaAnimation(0.50f, 1.0f);
				anim.setDuration(80); // You can manage the blinking time with
										// this parameter
				anim.setStartOffset(1);
				anim.setRepeatMode(Animation.REVERSE);
				anim.setRepeatCount(2);
				listView.startAnimation(anim);
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.live, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		// The menu refresh loads what the screen shows, by the loader that fetchAndShowData chooses.
		if (id == R.id.action_refresh) {
			fetchAndShowData();
			return true;
		}
		if (id == R.id.action_route_info) {
			startActivity(new Intent(this, RouteInfoActivity.class));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns "" when no id is stored or when it was saved under a different app version code,
	 * forcing re-registration after an upgrade.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	private SharedPreferences getGCMPreferences(Context context) {
		// This sample app persists the registration ID in shared preferences,
		// but
		// how you store the regID in your app is up to you.
		return getSharedPreferences(Live.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	private String sendRegistrationIdToBackend(String regId) {
		if (networkState() == false) {
			Toast.makeText(this, "No Internet Connection !!", Toast.LENGTH_LONG)
					.show();
		} else {
			Util u = new Util();
			String response = u.setAndroidRegId(usrId, regId);
			try {
				JSONObject responseObj = new JSONObject(response);
				return responseObj.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return "";
	}

	private String sendRegistrationIdToBackendForAssetId(String assetId) {
		Util u = new Util(); // register ras id in case of multiple ras id
		String response = u.setAndroidRegId(usrId, assetId);
		try {
			JSONObject responseObj = new JSONObject(response);
			return responseObj.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Saves the id together with the current version code, and getRegistrationId compares against
	 * that code.
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	@Override
	public void onPause() {
		super.onPause();
		// timer is null when onCreate skipped setup because there was no connection, and after a
		// pause until onResume schedules it again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Scheduling a timer which refreshes the data every 30 seconds, on a screen that onCreate
		// set up, and again after onPause cancelled it; the fetch runs on the UI thread as the
		// other refreshes do, since the loaders may show a toast
		if (timer == null && context != null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							fetchAndShowData();
						}
					});
				}
			}, 1000 * 30, 1000 * 30);
		}
		// This also runs right after onCreate, so the first screen is fetched twice. With no
		// connection at startup, rasId is null and loadData shows that there is no connection.
		fetchAndShowData();
	}

	public class SendUserTokenTask extends AsyncTask<Void, Void, Boolean> {

		private boolean error;

		public String finalResult;

		public SendUserTokenTask() {
			this.error = false;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				SharedPreferences spGetPrefToken = getSharedPreferences(
						"REG_TOKEN", Context.MODE_PRIVATE);
				String token = spGetPrefToken.getString("token", null);

				if (token != null && !token.isEmpty()) {
					Util u = new Util();
					String response = u.sendTokenToServer(usrId, token);


					if (response.contains("FAILURE")) {
						return false;
					}
				} else {
					return false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				error = true;
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute runs on the UI thread; the flag is committed only on success.
			if (result) {
				SharedPreferences spSetPrefToken = getSharedPreferences(
						"REG_TOKEN", Context.MODE_PRIVATE);
				spSetPrefToken.edit().putString("isUpdated", "true")
						.commit();
			}
		}

	}

}
