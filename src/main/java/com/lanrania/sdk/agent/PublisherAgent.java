/*
 * Acts as the single shared entry point for publishers. The first getInstance call builds the
 * agent, which sets up stored preferences and logging, wraps the activity in a mutable context,
 * builds and initializes an ads controller on the UI thread, and opens a launched session. Later
 * calls only swap the wrapper's base activity. Request and show methods forward straight to the
 * controller. Foreground and background calls notify a ready controller and reopen or close the
 * session, and closing saves it as JSON in shared preferences. Release tears down the controller
 * on the main thread and clears the shared instance.
 */
package com.lanrania.sdk.agent;

import android.app.Activity;
import android.content.MutableContextWrapper;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lanrania.sdk.PublisherAgentInterface;
import com.lanrania.sdk.controller.AdsController;
import com.lanrania.sdk.data.SdkEnums;
import com.lanrania.sdk.data.SessionData;
import com.lanrania.sdk.listeners.AdListener;
import com.lanrania.sdk.listeners.OfferCallback;
import com.lanrania.sdk.listeners.ResultCallback;
import com.lanrania.sdk.utils.HttpRequestTask;
import com.lanrania.sdk.utils.Logger;
import com.lanrania.sdk.utils.PreferencesStore;
import com.lanrania.sdk.utils.SdkResources;
import com.lanrania.sdk.utils.SdkUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PublisherAgent implements PublisherAgentInterface {

	/**
	 * Shared singleton, created by getOrCreateInstance and cleared by release so that a later
	 * getInstance builds a fresh agent.
	 */
	private static PublisherAgent instance;
	/**
	 * Current session; null after saveSession until onEnterForeground opens a backFromBG one.
	 */
	private SessionData session;
	public AdsController controller;
	/**
	 * Static so it outlives getInstance calls; repointing its base context lets the controller,
	 * built once, work with whichever activity is current.
	 */
	static MutableContextWrapper contextWrapper;

	// c'tor
	private PublisherAgent(final Activity activity) {

		PreferencesStore.init(activity);
		// Logging is switched on only when the debug-mode constant's value is nonzero.
		if (SdkEnums.DebugMode.MODE_0.value == 0)
			Logger.loggingEnabled = false;
		else
			Logger.loggingEnabled = true;

		Logger.log("SdkPublisherAgent", "C'tor");

		contextWrapper = new MutableContextWrapper(activity);
		// runOnUiThread runs this at once when already on the UI thread and otherwise later, so
		// controller may still be null when the constructor returns.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			controller = new AdsController(contextWrapper);
			controller.setActivity(activity);
			controller.setDebugMode(0);
			controller.init();
			}
		});

		session = new SessionData(activity, SessionData.SessionType.launched);
	}

	public synchronized static PublisherAgent getInstance(final Activity activity) {			
			return getOrCreateInstance(activity);
	}

	/**
	 * Synchronized on the class, so concurrent first calls build only one agent; on later calls
	 * the activity argument only replaces the wrapper's base context.
	 */
	private synchronized static PublisherAgent getOrCreateInstance(
			final Activity activity) {
		Logger.log("SdkPublisherAgent", "getInstance()");
		if (instance == null)
			instance = new PublisherAgent(activity);
		else
			contextWrapper.setBaseContext(activity);
		return instance;
	}

	// Closes the current session and appends it to the stored sessions list
	private void saveSession() {
		if (session != null) {
			session.sessionEndTime = SdkUtils.getCurrentTime();
			PreferencesStore store = PreferencesStore.getInstance();
			// Sessions are recorded unless register_sessions is stored as false; a missing key
			// counts as true.
			if (store.preferences.getBoolean("register_sessions", true)) {
				JSONObject sessionJson = new JSONObject();
				// A JSONException leaves only the fields put so far, and that partial object is
				// still stored.
				try {
					sessionJson.put("sessionStartTime", session.sessionStartTime);
					sessionJson.put("sessionEndTime", session.sessionEndTime);
					sessionJson.put("sessionType", session.sessionType);
					sessionJson.put("connectivity", session.connectivity);
				} catch (JSONException e) {
				}
				// The whole list is read, appended to and reserialized into the sessions key,
				// growing by one entry per saved session.
				JSONArray sessions = store.getSessions();
				sessions.put(sessionJson);
				SharedPreferences.Editor editor = store.preferences.edit();
				editor.putString("sessions", sessions.toString());
				editor.commit();
			}
		}
		// Cleared even when nothing was saved, so a repeated call does nothing and
		// onEnterForeground can open a new session.
		session = null;
	}

	@Override
	public final void sendRequest(String method, String command, java.util.Map<String, String> params, AdListener callback) {
		controller.sendRequest(method, command, params, callback);
	}

	@Override
	public final void sendRequestWithCallback(String method, String command, java.util.Map<String, String> params, ResultCallback callback) {
		controller.sendRequestWithCallback(method, command, params, callback);
	}
	
	@Override
	public final void sendRequestWithOffer(String method, String command, java.util.Map<String, String> params, OfferCallback callback) {
		controller.sendRequestWithOffer(method, command, params, callback);
	}

	@Override
	public final void sendSimpleRequest(String cmd, String callBackFunction, ResultCallback callback) {
		controller.sendSimpleRequest(cmd, callBackFunction, callback);
	}

	@Override
	public final boolean isReady() {
		AdsController adsController = controller;
		// A controller not built yet, or a null initialized flag, counts as not ready.
		return adsController == null || adsController.initialized == null ? false : adsController.initialized.booleanValue();
	}

	@Override
	public final void showBrandConnect() {
		controller.sendCommand(AdsController.createRequestCommand("showBrandConnect","onShowBrandConnectSuccess", "onShowBrandConnectFail"));
	}

	@Override
	public final void showInterstitial() {
		controller.sendCommand(AdsController.createRequestCommand("showInterstitial","onShowInterstitialSuccess", "onShowInterstitialFail"));
	}

	@Override
	public final void onEnterForeground(Activity activity) {

		contextWrapper.setBaseContext(activity);
		AdsController adsController = controller;
		// Only a controller in the Ready state gets enterForeground, but its activity is updated
		// either way.
		if (adsController.controllerState == SdkEnums.ControllerState.Ready)
			adsController.sendCommand(AdsController.createSimpleCommand("enterForeground"));
		controller.setActivity(activity);
		// An already open session is kept, so a foreground call without a preceding background
		// call does not restart it.
		if (session == null)
			session = new SessionData(activity, SessionData.SessionType.backFromBG);
	}

	@Override
	public final void onEnterBackground(Activity activity) {
		try {
			AdsController adsController = controller;
			if (adsController.controllerState == SdkEnums.ControllerState.Ready)
				adsController.sendCommand(AdsController.createSimpleCommand("enterBackground"));
			controller.onEnterBackground(activity);
			saveSession();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is printed, and the method name of its top stack frame is sent in a log
			// request.
			new HttpRequestTask().execute("https://www.adsdk.example/mobile/sdk5/log?method="
					+ e.getStackTrace()[0].getMethodName());
		}
	}

	@Override
	public final void release(final Activity activity) {
		try {
			Logger.log("SdkPublisherAgent", "release()");
			SdkResources.release();
			controller.onEnterBackground(activity);

			// destroy runs on the main looper: directly when already there, otherwise posted, in
			// which case controller is cleared only later.
			if (Looper.getMainLooper().equals(Looper.myLooper())) {
				controller.destroy();
				controller = null;
			} else
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						controller.destroy();
						controller = null;
					}
				});

		} catch (Exception e) {
		}
		// Cleared at once, even when destruction was only posted or threw.
		instance = null;
		saveSession();
	}
}
