/*
 * Tracks connectivity from two sources. Connectivity broadcasts passed to onReceive set whether a
 * network is up and its type. A PhoneStateListener registered in the constructor follows cellular
 * signal, data connection and service state. Changes are pushed to registered listeners, but
 * nothing is sent until the first broadcast makes networkAvailable non-null. Signal and data
 * callbacks are also withheld while Wi-Fi is the connected type.
 */
package com.qualario.agscontrols.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.qualario.agscontrols.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateReceiver extends BroadcastReceiver {
	public interface NetworkStateReceiverListener {
		public void networkAvailable(NetworkStateReceiver receiver);

		public void networkUnavailable();

		public void networkSignalStrengthChanged(int signal);

		public void networkDataSignal(boolean dataSignal);
	}

	/**
	 * Tri-state value: null until onReceive first sets it, then true or false; the constructor
	 * resets it to null, and every notification path checks for null first.
	 */
	protected Boolean networkAvailable = false;
	/**
	 * A ConnectivityManager network type while connected, otherwise -1.
	 */
	protected int type = -1;
	protected String operatorName = "";
	private boolean phoneInService = false;
	private boolean phonePowerOff = false;
	/**
	 * Percentage of the GSM scale from 0 to 100, or -1 when the reading is unknown or the phone is
	 * not in service.
	 */
	private int signalStrength = -1;
	private boolean dataSignal = false;
	private ServiceState serviceState = null;
	private TelephonyManager telephonyManager;
	/**
	 * Telephony callbacks write the outer fields directly and notify listeners only when a value
	 * actually changes, except for service-state changes.
	 */
	private PhoneStateListener phoneStatelistener = new PhoneStateListener() {

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			// GSM signal ranges 0..31, 99 means unknown
			int signal = signalStrength.getGsmSignalStrength();
			int oldSignalStrength = NetworkStateReceiver.this.signalStrength;
			// Example: a raw 15 gives 15*100/31 = 48 by integer division, and a raw 31 gives 100.
			if (signal == 99)
				NetworkStateReceiver.this.signalStrength = -1;
			else
				NetworkStateReceiver.this.signalStrength = signal * 100 / 31;

			LogHelper.d("onSignalStrengthsChanged singal = " + signal
					+ " " + NetworkStateReceiver.this.signalStrength);

			// Comparing with the previous value avoids sending repeated identical readings.
			if (NetworkStateReceiver.this.signalStrength != oldSignalStrength)
				raiseNetworkSignalStrengthChanged(NetworkStateReceiver.this.signalStrength);
		}

		@Override
		public void onDataConnectionStateChanged(int state, int networkType) {
			super.onDataConnectionStateChanged(state, networkType);

			LogHelper.d("onDataConnectionStateChanged state = " + state
					+ " networkType = " + networkType);

			boolean oldDataSignal = NetworkStateReceiver.this.dataSignal;
			// DATA_CONNECTED is the only state that sets true; any state not listed leaves the
			// previous value in place.
			switch (state) {
			case TelephonyManager.DATA_DISCONNECTED:
				NetworkStateReceiver.this.dataSignal = false;
				break;
			case TelephonyManager.DATA_CONNECTING:
				NetworkStateReceiver.this.dataSignal = false;
				break;
			case TelephonyManager.DATA_CONNECTED:
				NetworkStateReceiver.this.dataSignal = true;
				break;
			case TelephonyManager.DATA_SUSPENDED:
				NetworkStateReceiver.this.dataSignal = false;
				break;
			}

			if (NetworkStateReceiver.this.dataSignal != oldDataSignal)
				raiseNetworkDataSignal(NetworkStateReceiver.this.dataSignal);

		}

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			super.onServiceStateChanged(serviceState);
			LogHelper.d("onServiceStateChanged state = "
					+ serviceState.getState() + " manual = "
					+ serviceState.getIsManualSelection());
			NetworkStateReceiver.this.serviceState = serviceState;
			// Both flags are cleared first, so emergency-only and out-of-service states leave both
			// false.
			phoneInService = false;
			phonePowerOff = false;
			switch (serviceState.getState()) {
			case ServiceState.STATE_EMERGENCY_ONLY:
				break;
			case ServiceState.STATE_IN_SERVICE:
				phoneInService = true;
				break;
			case ServiceState.STATE_OUT_OF_SERVICE:
				break;
			case ServiceState.STATE_POWER_OFF:
				phonePowerOff = true;
				break;
			}

			operatorName = serviceState.getOperatorAlphaShort() != null ? serviceState
					.getOperatorAlphaShort() : "";
			// Outside service the last reading is discarded, so listeners see -1 rather than a
			// stale strength.
			if (!phoneInService)
				NetworkStateReceiver.this.signalStrength = -1;

			// Both notifications fire on every service-state change, even when nothing changed.
			notifyStateToAll();
			raiseNetworkSignalStrengthChanged(NetworkStateReceiver.this.signalStrength);
		}
	};

	public NetworkStateReceiver(Context context) {
		networkAvailable = null;
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Registering here means telephony callbacks can arrive before any broadcast, while
		// networkAvailable is still null and listeners are skipped.
		telephonyManager.listen(phoneStatelistener,
				PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
						| PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
						| PhoneStateListener.LISTEN_SERVICE_STATE);

		telephonyManager.getAllCellInfo();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without extras are ignored and leave the current state unchanged.
		if (intent == null || intent.getExtras() == null)
			return;

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = manager.getActiveNetworkInfo();
		LogHelper.d("ni = "
				+ (ni == null ? "null" : ni.getTypeName() + " "
						+ ni.getSubtypeName() + " " + ni.getState()));

		// A non-connected active network changes state only when the broadcast flags no
		// connectivity; otherwise, for example while connecting, the previous state is kept.
		if (ni != null) {
			if (ni.getState() == NetworkInfo.State.CONNECTED) {
				networkAvailable = true;
				type = ni.getType();
			} else if (intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
				networkAvailable = false;
				type = -1;
			}
		} else {
			networkAvailable = false;
			type = -1;
		}

		notifyStateToAll();
	}

	private void notifyStateToAll() {
		for (NetworkStateReceiverListener listener : listeners)
			notifyState(listener);
	}

	private void notifyState(NetworkStateReceiverListener listener) {

		// Sends nothing while availability is unknown; null listeners are skipped.
		if (networkAvailable == null || listener == null)
			return;

		if (networkAvailable)
			listener.networkAvailable(this);
		else
			listener.networkUnavailable();
	}

	protected List<NetworkStateReceiverListener> listeners = new ArrayList<NetworkStateReceiverListener>();

	/**
	 * A new listener immediately receives the current availability, if it is known.
	 */
	public void addListener(NetworkStateReceiverListener listener) {
		listeners.add(listener);
		notifyState(listener);
	}

	public void removeListener(NetworkStateReceiverListener listener) {
		listeners.remove(listener);
	}

	private void raiseNetworkSignalStrengthChanged(int nss) {
		// Cellular signal and data events are dropped while availability is unknown, when there
		// are no listeners, or while Wi-Fi is connected.
		if (networkAvailable != null && !listeners.isEmpty()
				&& !isWifiConnected())
			for (NetworkStateReceiverListener listener : listeners)
				listener.networkSignalStrengthChanged(nss);
	}

	private void raiseNetworkDataSignal(boolean connected) {
		if (networkAvailable != null && !listeners.isEmpty()
				&& !isWifiConnected())
			for (NetworkStateReceiverListener listener : listeners)
				listener.networkDataSignal(connected);
	}

	public Boolean isNetworkAvailable() {
		return networkAvailable;
	}

	public int getType() {
		return type;
	}

	public boolean isMobileConnected() {
		return Boolean.TRUE.equals(networkAvailable) && (type == ConnectivityManager.TYPE_MOBILE);
	}

	public boolean isWifiConnected() {
		return Boolean.TRUE.equals(networkAvailable) && (type == ConnectivityManager.TYPE_WIFI);
	}

	public String getOperatorName() {
		return operatorName;
	}

	public int getSignalStrength() {
		return signalStrength;
	}

	public boolean isDataSignal() {
		return dataSignal;
	}

	public boolean isPhoneInService() {
		return phoneInService;
	}

	public boolean isPhonePowerOff() {
		return phonePowerOff;
	}

	/**
	 * The threshold of 20 is on the percentage scale, so a raw 6 (19) is low and a raw 7 (22) is
	 * high; the unknown value -1 also counts as low.
	 */
	public boolean isLowSignal() {
		return signalStrength < 20;
	}

	public boolean isHighSignal() {
		return signalStrength >= 20;
	}

}
