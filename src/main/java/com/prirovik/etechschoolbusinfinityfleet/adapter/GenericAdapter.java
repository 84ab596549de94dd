/*
 * Binds rows for four item types in one ArrayAdapter: live GPS positions, routes, geofences and
 * notifications. The branch is picked by the runtime class of each item. The caller supplies one
 * row layout id, and each branch looks up view ids that must exist in that layout, so a list has
 * to be paired with its matching layout. Inflation casts context to Activity, and row buttons
 * start map, pickup-drop or navigation screens with their values packed in a Bundle under the
 * "data" extra. Any exception while binding is printed, and the row is returned as it stands.
 */
package com.prirovik.etechschoolbusinfinityfleet.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.etechschoolbusinfinityfleet.LiveMapsActivity;
import com.prirovik.etechschoolbusinfinityfleet.MapsPickupDropActivity;
import com.prirovik.etechschoolbusinfinityfleet.MapsRouteActivity;
import com.prirovik.etechschoolbusinfinityfleet.PickupDropPoints;
import com.prirovik.etechschoolbusinfinityfleet.R;
import com.prirovik.etechschoolbusinfinityfleet.data.GeofenceData;
import com.prirovik.etechschoolbusinfinityfleet.data.GpsTransactionLive;
import com.prirovik.etechschoolbusinfinityfleet.data.NotificationData;
import com.prirovik.etechschoolbusinfinityfleet.data.Routes;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GenericAdapter<T> extends ArrayAdapter<T> {

	/**
	 * Holds the caller's items, and getView indexes into it by position.
	 */
	ArrayList<T> list = new ArrayList<>();
	/**
	 * Public so callers can set it. getView casts it to Activity for the inflater and uses it to
	 * start every screen.
	 */
	public Context context;
	int layoutResourceId;

	public GenericAdapter(Context context, int layoutResourceId,
			ArrayList<T> list) {
		super(context, layoutResourceId, list);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.list = list;
	}

	/**
	 * Parses with a ParsePosition, so text that does not match the pattern returns null instead of
	 * throwing. Text left over after a match is ignored.
	 */
	private Date stringToDate(String dateInString, String formatstring) {
		if (dateInString == null) {
			return null;
		}

		ParsePosition pos = new ParsePosition(0);
		SimpleDateFormat formatter = new SimpleDateFormat(formatstring);

		return formatter.parse(dateInString, pos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is assumed to carry the holder of the current branch. A different tag
		// type throws ClassCastException, which the outer catch prints, and the row then comes
		// back unbound.
		View row = convertView;
		try {
		if (list.get(position) instanceof GpsTransactionLive) {

			GpsLiveHolder holder = null;
			if (row == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				holder = new GpsLiveHolder();
				holder.timestamp = row.findViewById(R.id.timestamp);
				holder.vehNumber = row.findViewById(R.id.vehNumber);
				holder.location = row.findViewById(R.id.location);
				holder.violation = row.findViewById(R.id.violation);
				holder.speed = row.findViewById(R.id.speed);
				holder.icon = row.findViewById(R.id.vehIcon);
				holder.liveMap = row.findViewById(R.id.imgLiveMap);
				holder.navigation = row
						.findViewById(R.id.imgNavigate);
				holder.txtRasName = row
						.findViewById(R.id.txtRasName);
				holder.vwLine = row
						.findViewById(R.id.vwLine);
				
				row.setTag(holder);
			} else {
				holder = (GpsLiveHolder) row.getTag();
			}
			final GpsTransactionLive gpsTransactionLive = (GpsTransactionLive) list
					.get(position);
			holder.vehNumber.setText(gpsTransactionLive.getVehNumber() + "("
					+ gpsTransactionLive.getVehName() + ")");
			holder.timestamp.setText("Time: "
					+ gpsTransactionLive.getGptTimestamp());
			holder.location.setText("Location: "
					+ gpsTransactionLive.getLocation());
			holder.speed.setText("Speed: " + gpsTransactionLive.getSpeed());
			holder.speed.setVisibility(View.VISIBLE);
			holder.violation.setText(gpsTransactionLive.getViolations());
			holder.txtRasName.setText(gpsTransactionLive.getRasName()+" [" +gpsTransactionLive.getRouteType()+"]");
			// Both visibilities are set on every bind, since a recycled row may have hidden them
			if(gpsTransactionLive.getRasName() == null || gpsTransactionLive.getRasName().isEmpty()) {
				holder.txtRasName.setVisibility(View.GONE);
				holder.vwLine.setVisibility(View.GONE);
			} else {
				holder.txtRasName.setVisibility(View.VISIBLE);
				holder.vwLine.setVisibility(View.VISIBLE);
			}
			
			// Timestamps are expected in day-month-year order with a 24-hour clock.
			Date updateDate = stringToDate(
					gpsTransactionLive.getGptTimestamp(), "dd-MM-yyyy HH:mm:ss");

			Date nowDate = new Date();
			// An unparseable timestamp gives a null date, which counts as now, as Live counts it
			long diff = updateDate == null ? 0 : nowDate.getTime() - updateDate.getTime();
			// The hour count uses integer division. An age of 4 h 59 min gives 4, which is not
			// above 4, while 5 h 1 min gives 5 and shows the stale icon. Stale rows skip the speed
			// icons and the speed hiding below.
			if ((diff / DateUtils.HOUR_IN_MILLIS) > 4) {
				holder.icon.setImageBitmap(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.schoolbus_4));
			} else {
				// Speed is compared as text. "0" means stopped and adds the stoppage minutes, and
				// "-1" means unknown. Any other text, even "0.0", counts as moving.
				if (gpsTransactionLive.getSpeed().equals("0")) {
					holder.speed.setText("Speed: "
							+ gpsTransactionLive.getSpeed() + " for "
							+ gpsTransactionLive.getStoppage() + " min(s)");
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(
							context.getResources(), R.drawable.schoolbus_2));
				} else if (gpsTransactionLive.getSpeed().equals("-1")) {
					holder.speed.setText("Speed: -");
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(
							context.getResources(), R.drawable.schoolbus_3));
				} else {
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(
							context.getResources(), R.drawable.schoolbus_1));
				}
				// Hide the speed when it is not to be shown
				if (gpsTransactionLive.getShowSpeedYn().equals("N")) {
					// Clearing the text as well as hiding it keeps an empty speed if the view is
					// shown again. A recycled row regains visibility from the reset above.
					holder.speed.setText("");
					holder.speed.setVisibility(View.INVISIBLE);

				}
			}
			// Listeners are attached again on every bind, so a recycled row opens the current
			// item's vehicle rather than the one it was first inflated for.
			holder.liveMap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent in = new Intent(context, LiveMapsActivity.class);
					Bundle data = new Bundle();
					data.putString("lat", gpsTransactionLive.getGptLat());
					data.putString("lng", gpsTransactionLive.getGptLng());
					data.putString("vehNumber",
							gpsTransactionLive.getVehNumber());
					data.putString("location",
							gpsTransactionLive.getLocation());
					data.putInt("vehId", gpsTransactionLive.getVehId());
					in.putExtra("data", data);
					context.startActivity(in);
				}
			});

			holder.navigation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Locale.ENGLISH keeps the formatting fixed for the coordinate strings.
					// setClassName sends the intent explicitly to the Google Maps app's activity.
					String uri = String.format(Locale.ENGLISH,
							"http://maps.google.com/maps?daddr=%s,%s",
							gpsTransactionLive.getGptLat(),
							gpsTransactionLive.getGptLng());
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					intent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					context.startActivity(intent);

				}
			});
			// The colour is reset on every bind because the blocked branch changes it and recycled
			// rows keep it.
			holder.location.setTextColor(Color.BLACK);
			// Blocked vehicles are shown with a message and without tracking actions
			if(gpsTransactionLive.getBlockedYn().equals("Y")) {
				// A null or empty vehicle message falls back to the fixed notice.
				if (gpsTransactionLive.getVehMessage()==null || gpsTransactionLive.getVehMessage().isEmpty()){
					holder.location.setText("This bus is not being used for today's transport service "
							+ "and hence will no be tracked. Please contact school bus transport admins for further details.");
				}else{	
					holder.location.setText(gpsTransactionLive.getVehMessage());
				}
				holder.location.setTextColor(Color.parseColor("#FFAABB77"));
				holder.liveMap.setEnabled(false);
				holder.navigation.setEnabled(false);
				holder.speed.setText("");
				holder.icon.setImageBitmap(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.schoolbus_2));
				holder.timestamp.setText("");
			}
			else {
				// Re-enabling here undoes a disable left by a blocked vehicle on a recycled row.
				holder.liveMap.setEnabled(true);
				holder.navigation.setEnabled(true);
			}

		} else if(list.get(position) instanceof Routes) {
			RouteHolder holder = null;
			if (row == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				holder = new RouteHolder();
				holder.routeName = row.findViewById(R.id.routeName);
				holder.btnDetails = row
						.findViewById(R.id.btnDetails);
				holder.routePoints = row.findViewById(R.id.routePoints);
				row.setTag(holder);
			} else {
				holder = (RouteHolder) row.getTag();
			}
			final Routes route = (Routes) list.get(position);
			holder.routeName.setText(route.getRouteName() + " (" + route.getVehName()+")");
			holder.routePoints.setText(route.getOrigin() + " to " + route.getDestination());
			holder.btnDetails.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) { 
					// The choice is matched by label text, so renaming a label also requires
					// changing its comparison below.
					final CharSequence[] items = {"Show on Map", "Show Pickup-Drop Points", "Cancel"};
					AlertDialog.Builder build = new AlertDialog.Builder(getContext());
					build.setTitle("Route Options");
					build.setItems(items, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (items[which].equals("Show on Map")) {
								Intent i = new Intent(context, MapsRouteActivity.class);
								Bundle data = new Bundle();
								// The route id travels under the "gegId" key, which
								// MapsRouteActivity and PickupDropPoints read back.
								data.putInt("gegId", route.getrId());
								i.putExtra("data", data);
								context.startActivity(i);
							} else if (items[which].equals("Show Pickup-Drop Points")) {
								Intent i = new Intent(context, PickupDropPoints.class);
								Bundle data = new Bundle();
								data.putInt("gegId", route.getrId());
								i.putExtra("data", data);
								context.startActivity(i);
							} else if(items[which].equals("Cancel")) {
								dialog.dismiss();
							}
						}
					});
					build.show(); 
				}
			});
} else if(list.get(position) instanceof GeofenceData) {
	GeofenceHolder holder = null;
	if (row == null) {
		LayoutInflater inflater = ((Activity) context)
				.getLayoutInflater();
		row = inflater.inflate(layoutResourceId, parent, false);
		holder = new GeofenceHolder();
		holder.geoName = row.findViewById(R.id.geoName);
		holder.btnGeoDetails = row.findViewById(R.id.btnGeoDetails);
		row.setTag(holder);
	} else {
		holder = (GeofenceHolder) row.getTag();
	}
	final GeofenceData geofence = (GeofenceData) list.get(position);
	holder.geoName.setText(geofence.getGeoName());
	holder.btnGeoDetails.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(context, MapsPickupDropActivity.class);
			Bundle data = new Bundle();
			// The geofence name and its raw points string go to MapsPickupDropActivity, which
			// draws them.
			data.putString("geofence", geofence.getGeoName());
			data.putString("geopoints", geofence.getGeoPoints());
			i.putExtra("data", data);
			context.startActivity(i);
		}
	});
} else if(list.get(position) instanceof NotificationData) {
	NotificationHolder holder = null;
	if(row == null) {
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		row = inflater.inflate(layoutResourceId, parent, false);
		holder = new NotificationHolder();
		holder.message = row.findViewById(R.id.notificationMessage);
		holder.timestamp = row.findViewById(R.id.notificationTimestamp);
		holder.type = row.findViewById(R.id.notificationType);
		row.setTag(holder);
	} else {
		holder = (NotificationHolder) row.getTag();
		
	}
	// Notification rows only show text and attach no click actions.
	NotificationData notification = (NotificationData)list.get(position);
	holder.message.setText(notification.getMessage());
	holder.timestamp.setText("Timestamp: " + notification.getTimestamp());
	holder.type.setText("Mode: " + notification.getType());
}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	static class GpsLiveHolder {
		TextView timestamp, vehNumber, location, violation, speed, txtRasName;
		ImageView icon, liveMap, navigation;
		View vwLine;
	}
	
	static class RouteHolder {
		TextView routeName, routePoints;
		Button btnOnMap, btnDetails;
	}
	
	static class GeofenceHolder{
		TextView geoName;
		Button btnGeoDetails;
	}
	
	static class NotificationHolder{
		TextView message, timestamp, type;
	}

}
