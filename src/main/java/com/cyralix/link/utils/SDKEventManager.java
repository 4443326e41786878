/*
 * Pulls device events from the SDK's EventHandler in an endless background loop, parses each
 * event's JSON payload and republishes it on the app's EventBus as a typed event.
 * setProductManager must succeed before execute, because the loop reads the static eventHandler
 * set there. Each payload holds an "Event" array. For battery, volume, memory and connection
 * events, element 0 holds the DeviceID and element 1 holds the value. Active events take their
 * value from element 0, and scan events pass the raw JSON through unchanged.
 */
package com.cyralix.link.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.quarivik.ArkException;
import com.quarivik.Event;
import com.quarivik.EventHandler;
import com.quarivik.EventType;
import com.quarivik.ProductManager;
import com.cyralix.link.utils.EventsHandlers.EventBus;
import com.cyralix.link.utils.events.BLEAdapterEvent;
import com.cyralix.link.utils.events.BatteryChangeEvent;
import com.cyralix.link.utils.events.ConnectionStateChangeEvent;
import com.cyralix.link.utils.events.MemoryChangeEvent;
import com.cyralix.link.utils.events.ScanEvent;
import com.cyralix.link.utils.events.VolumeChangeEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKEventManager {
	private static final String TAG = SDKEventManager.class.getSimpleName();
	/**
	 * These are indexes into the "Event" array. DEVICE_MAC and OBJ_ONE both point to element 0.
	 */
	private static final int DEVICE_MAC = 0;
	private static final int OBJ_ONE = 0;
	private static final int OBJ_TWO = 1;
	private static final SDKEventManager singleton = new SDKEventManager();
	/**
	 * This field is static and shared, and it stays null until setProductManager succeeds. If
	 * getEventHandler throws, any handler set earlier is kept.
	 */
	private static EventHandler eventHandler;

	public static SDKEventManager instance() {
		return singleton;
	}

	public void setProductManager(ProductManager productManager) {
		try {
			eventHandler = productManager.getEventHandler();
		} catch (ArkException e) {
			e.printStackTrace();
		}
	}

	public void execute() {

		// AsyncTask.execute runs the Runnable on AsyncTask's default serial executor, so while
		// this loop runs, other tasks queued there wait.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				// Any error ends the event loop
				try {
					while (true) {
						Event event = eventHandler.getEvent();
						EventType type = event.getType();
						Log.i(TAG, "execute() type.name = " + type.name());
						Log.i(TAG, "execute() data = " + event.getData());
						JSONObject jsonObject = new JSONObject(event.getData());
						JSONArray jsonArray = jsonObject.getJSONArray("Event");
						// Element 0 is read for every event type, so an empty array throws
						// JSONException and ends the loop, even for scan events.
						JSONObject deviceObject = jsonArray.getJSONObject(DEVICE_MAC);
						JSONObject valueObject;
						switch (type) {
						case kBatteryEvent:
							valueObject = jsonArray.getJSONObject(OBJ_TWO);
							EventBus.postEvent(BatteryChangeEvent.class
									.getName(), new BatteryChangeEvent(
									deviceObject.getString("DeviceID"),
									valueObject.getInt("BatteryLevel")));
							break;
							
						case kVolumeEvent:
							Log.i(TAG, type.name());
							Log.i(TAG, event.getData());
							valueObject = jsonArray.getJSONObject(OBJ_TWO);
							// The level is cast to byte, so values above 127 wrap: 200 becomes
							// -56. The memory value below is cast the same way.
							EventBus.postEvent(
									VolumeChangeEvent.class.getName(),
									new VolumeChangeEvent(deviceObject
											.getString("DeviceID"), (byte) valueObject
											.getInt("VolumeLevel")));

							break;
						case kMemoryEvent:
							Log.i(TAG, type.name());
							Log.i(TAG, event.getData());
							valueObject = jsonArray.getJSONObject(OBJ_TWO);
							EventBus.postEvent(
									MemoryChangeEvent.class.getName(),
									new MemoryChangeEvent(deviceObject
											.getString("DeviceID"), (byte) valueObject
											.getInt("CurrentMemory")));

							break;
						case kConnectionEvent:
							valueObject = jsonArray
									.getJSONObject(OBJ_TWO);
							EventBus.postEvent(
									ConnectionStateChangeEvent.class.getName(),
									new ConnectionStateChangeEvent(
											deviceObject
													.getString("DeviceID"),
											valueObject.getInt("ConnectionState")));

							break;
						case kActiveEvent:
							valueObject = jsonArray
									.getJSONObject(OBJ_ONE);
							EventBus.postEvent(
									BLEAdapterEvent.class.getName(),
									new BLEAdapterEvent(
											valueObject.getInt("IsActive")));

							break;
						case kScanEvent:
							// This event is keyed by its simple class name, while the others use
							// the full name, so a listener must register under the simple name.
							EventBus.postEvent(
									ScanEvent.class.getSimpleName(),
									new ScanEvent(event.getData()));
							break;
						default:
							break;

						}
						event.close();
					}
				} catch (ArkException e1) {
					// Either exception ends the while loop, and event handling stays stopped until
					// execute is called again.
					Log.e(TAG, e1.getMessage());
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}

		});
	}
}
