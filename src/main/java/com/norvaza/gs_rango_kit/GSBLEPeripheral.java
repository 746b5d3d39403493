/*
 * Models one scanned Bluetooth LE peripheral: its name, address identifier, connection state,
 * latest RSSI and scan-detection statistics. It can be stored in SharedPreferences and sent in a
 * Parcel, and the two formats differ: preferences drop mServiceUUID, while the Parcel keeps it.
 * Each RSSI passed to setRSSI or to an RSSI constructor also goes into a three-slot ring buffer.
 * getPrecision reads that buffer as the spread between the highest and lowest recent readings.
 * Equality and hashing depend only on the identifier, so the same device matches itself whatever
 * its RSSI or state.
 */
package com.norvaza.gs_rango_kit;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.Date;

public class GSBLEPeripheral implements Parcelable {										/*---------	Static data members		----------------------------*/
		
	/**
	 * The keys are fixed, so the preferences hold at most one peripheral, and each save overwrites
	 * the one saved before.
	 */
	private static final String SHARED_PREFERENCE_KEY_RANGO_NAME = "SHARED_PREFERENCE_KEY_RANGO_NAME";
	private static final String SHARED_PREFERENCE_KEY_RANGO_ID = "SHARED_PREFERENCE_KEY_RANGO_ID";
	private static final String SHARED_PREFERENCE_KEY_RANGO_STATE = "SHARED_PREFERENCE_KEY_RANGO_STATE";
	private static final String SHARED_PREFERENCE_KEY_RANGO_RSSI = "SHARED_PREFERENCE_KEY_RANGO_RSSI";
	private static final String SHARED_PREFERENCE_KEY_RANGO_FIRST_DETECTION = "SHARED_PREFERENCE_KEY_RANGO_FIRST_DETECTION";
	private static final String SHARED_PREFERENCE_KEY_RANGO_LAST_DETECTION = "SHARED_PREFERENCE_KEY_RANGO_LAST_DETECTION";
	private static final String SHARED_PREFERENCE_KEY_RANGO_NB_DETECTIONS = "SHARED_PREFERENCE_KEY_RANGO_NB_DETECTIONS";

	public static final String TAG = "GSBLEPeripheral";
				
	/**
	 * Zero stands for "no reading": isRSSIAvailable compares against it, and the constructors
	 * without an RSSI argument start from it.
	 */
	public static final int INVALID_RSSI = 0;
	
	/*---------	Static methods		--------------------------------------------*/
	
	public static void saveToSharedPreferences (SharedPreferences sharedPreferences, GSBLEPeripheral p) {
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		// A null peripheral clears only the name and identifier. That is enough to make
		// loadFromSharedPreferences return null afterwards, even though the other keys keep their
		// old values.
		if (p == null) {
			editor.putString (SHARED_PREFERENCE_KEY_RANGO_NAME, null);
			editor.putString (SHARED_PREFERENCE_KEY_RANGO_ID, null);
		}
		else {
			
			editor.putString (SHARED_PREFERENCE_KEY_RANGO_NAME, p.getName());
			editor.putString (SHARED_PREFERENCE_KEY_RANGO_ID, p.getIdentifier());
			editor.putInt (SHARED_PREFERENCE_KEY_RANGO_STATE, p.getState().ordinal());
			editor.putInt (SHARED_PREFERENCE_KEY_RANGO_RSSI, p.getRSSI());
			// A missing date is stored as -1, and loadFromSharedPreferences turns -1 back into
			// null.
			editor.putLong (SHARED_PREFERENCE_KEY_RANGO_FIRST_DETECTION, p.getFirstTimeDetectedByScan() != null ? p.getFirstTimeDetectedByScan().getTime() : -1);
			editor.putLong (SHARED_PREFERENCE_KEY_RANGO_LAST_DETECTION, p.getLastTimeDetectedByScan() != null ? p.getLastTimeDetectedByScan().getTime() : -1);
			editor.putInt (SHARED_PREFERENCE_KEY_RANGO_NB_DETECTIONS, p.getNbScanDetections());
		}

		// commit writes synchronously before this method returns; its boolean result is not
		// checked.
		editor.commit();
	}
	
	public static GSBLEPeripheral loadFromSharedPreferences (SharedPreferences sharedPreferences) {
		GSBLEPeripheral p = null;

		String n = sharedPreferences.getString (SHARED_PREFERENCE_KEY_RANGO_NAME, null);
		String id = sharedPreferences.getString (SHARED_PREFERENCE_KEY_RANGO_ID, null);
		int RSSI = sharedPreferences.getInt (SHARED_PREFERENCE_KEY_RANGO_RSSI, INVALID_RSSI);
		
		int ord;
		// A peripheral is rebuilt only when both name and identifier are present; otherwise null
		// is returned.
		if ( (n != null) && (id != null) ) {
			p = new GSBLEPeripheral(n, id, RSSI);

			// The state is stored as its enum ordinal, so reordering State would change the
			// meaning of values already saved.
			ord = sharedPreferences.getInt (SHARED_PREFERENCE_KEY_RANGO_STATE, State.DISCONNECTED.ordinal());
			p.setState(State.values()[ord]);

			long l = sharedPreferences.getLong (SHARED_PREFERENCE_KEY_RANGO_FIRST_DETECTION, -1);
			if (l == -1)
				p.setFirstTimeDetectedByScan (null);
			else
				p.setFirstTimeDetectedByScan(new Date(l));

			l = sharedPreferences.getLong (SHARED_PREFERENCE_KEY_RANGO_LAST_DETECTION, -1);
			if (l == -1)
				p.setLastTimeDetectedByScan (null);
			else
				p.setLastTimeDetectedByScan(new Date(l));
			
			p.setNbScanDetections(sharedPreferences.getInt (SHARED_PREFERENCE_KEY_RANGO_NB_DETECTIONS, 0));
		}
		return p;
	}
	/**
	 * Android finds this public static CREATOR field to rebuild instances, and it delegates to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<GSBLEPeripheral> CREATOR = new Parcelable.Creator<GSBLEPeripheral>() {							// Parcelable.Creator
		
		@Override
		public GSBLEPeripheral createFromParcel(Parcel source) {
				return new GSBLEPeripheral(source);
		}

		@Override
		public GSBLEPeripheral[] newArray(int size) {
			return new GSBLEPeripheral[size];
		}
	};
	
	/*---------	Auxiliary data structures	----------------------------------*/
	
	private enum State {DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING };
	/**
	 * Number of recent RSSI readings kept for getPrecision.
	 */
	private static final int RSSI_PRECISION_ARRAY_SIZE = 3;
		
	private String mName;																				// Name
	private String mIdentifier;																			// Unique identifier
	private State mState;																				// Connection state	
	private int mRSSI;																					// Received Signal Strength
	
	private Date mFirstTimeDetectedByScan;
	private Date mLastTimeDetectedByScan;
	private int mNbScanDetections;
	/**
	 * Written to the parcel but not to preferences, so it comes back empty after loading.
	 */
	private String mServiceUUID;
	
	/**
	 * Ring buffer of recent RSSI readings; mRSSIsIdx is the slot the next reading overwrites and
	 * wraps back to 0.
	 */
	private int[] mRSSIs;
	private int mRSSIsIdx;
	
	public GSBLEPeripheral() {
				
		mName = null;
		mIdentifier = null;
		mState = State.DISCONNECTED; 			
		mRSSI = INVALID_RSSI;
		mFirstTimeDetectedByScan = null;
		mLastTimeDetectedByScan = null;
		mNbScanDetections = 0;
		mRSSIs = new int [RSSI_PRECISION_ARRAY_SIZE]; 
		mRSSIsIdx = 0;
		mServiceUUID = "";
	}

	/**
	 * The name and address come from the BluetoothDevice; with a null device both stay null, and
	 * equals cannot compare such a peripheral.
	 */
	public GSBLEPeripheral(BluetoothDevice device) {

		if (device != null) {
			mName = device.getName();
			mIdentifier = device.getAddress();
		}
		else {
			mName = null;
			mIdentifier = null;
		}

		mState = State.DISCONNECTED; 			
		mRSSI = INVALID_RSSI;
		mFirstTimeDetectedByScan = null;
		mLastTimeDetectedByScan = null;
		mNbScanDetections = 0;
		mRSSIs = new int [RSSI_PRECISION_ARRAY_SIZE];										
		mRSSIsIdx = 0;
		mServiceUUID = "";
	}

	
	/**
	 * updateRSSIs puts rssi into slot 0, while the other two slots keep 0 until more readings
	 * arrive.
	 */
	public GSBLEPeripheral(BluetoothDevice device, int rssi) {									//	BLEPeripheral(device, rssi)

		if (device != null) {
			mName = device.getName();
			mIdentifier = device.getAddress();
		}
		else {
			mName = null;
			mIdentifier = null;
		}

		mState = State.DISCONNECTED; 			
		mRSSI = rssi;
		mFirstTimeDetectedByScan = null;
		mLastTimeDetectedByScan = null;
		mNbScanDetections = 0;
		mRSSIs = new int [RSSI_PRECISION_ARRAY_SIZE];										
		mRSSIsIdx = 0;
		updateRSSIs();
		mServiceUUID = "";
	}

	public GSBLEPeripheral(String name, String id) {													//	BLEPeripheral(name, id)

		mName = name;																					
		mIdentifier = id;
		mState = State.DISCONNECTED;
		mRSSI = INVALID_RSSI;
		mFirstTimeDetectedByScan = null;
		mLastTimeDetectedByScan = null;
		mNbScanDetections = 0;
		mRSSIs = new int [RSSI_PRECISION_ARRAY_SIZE];												
		mRSSIsIdx = 0;
		mServiceUUID = "";
	}

	/**
	 * loadFromSharedPreferences uses this constructor, so the restored RSSI is also the first
	 * entry in the history.
	 */
	public GSBLEPeripheral(String name, String id, int rssi) {											//	BLEPeripheral(name, id, rssi)

		mName = name;																					
		mIdentifier = id;
		mState = State.DISCONNECTED;
		mRSSI = rssi;
		mFirstTimeDetectedByScan = null;
		mLastTimeDetectedByScan = null;
		mNbScanDetections = 0;
		mRSSIs = new int [RSSI_PRECISION_ARRAY_SIZE];												
		mRSSIsIdx = 0;
		updateRSSIs();
		mServiceUUID = "";
	}

	public String getName() { return mName; }
	
	public String getIdentifier() { return mIdentifier; }
	
	public State getState() {	return mState; }

	public void setState(State state) { mState = state; }

	public int getRSSI() { return mRSSI; }
	
	/**
	 * Each reading set here counts toward getPrecision, because it is also pushed into the ring
	 * buffer.
	 */
	public void setRSSI(int rssi) { 
		mRSSI = rssi; 
		updateRSSIs();
	}
	
	public Date getFirstTimeDetectedByScan() { 	return mFirstTimeDetectedByScan; }
	
	public void setFirstTimeDetectedByScan(Date mFirstTimeDetectedByScan) {
		this.mFirstTimeDetectedByScan = mFirstTimeDetectedByScan;
	}

	public Date getLastTimeDetectedByScan() { return mLastTimeDetectedByScan; }

	public void setLastTimeDetectedByScan(Date mLastTimeDetectedByScan) {
		this.mLastTimeDetectedByScan = mLastTimeDetectedByScan;
	}

	public int getNbScanDetections() { return mNbScanDetections; }

	public void setNbScanDetections(int nbScanDetections) {
		this.mNbScanDetections = nbScanDetections;
	}

	public String getServiceUUID() {
		return mServiceUUID;
	}

	public void setServiceUUID(String serviceUUID) {
		this.mServiceUUID = serviceUUID;
	}

	public void incrementNbScanDetections() { mNbScanDetections++; }

	public boolean isRSSIAvailable() { return mRSSI != INVALID_RSSI; }

	public boolean isConnected() { return mState == State.CONNECTED; }
	
	public boolean isConnecting()  { return mState == State.CONNECTING; } 
	
	/**
	 * Writes mRSSI at the current slot, then advances the index. For example, after three readings
	 * the index is back at 0, and the fourth reading replaces the first.
	 */
	public void updateRSSIs() {
		mRSSIs[mRSSIsIdx] = mRSSI;
		mRSSIsIdx++;
		if (mRSSIsIdx == mRSSIs.length) mRSSIsIdx = 0;
	}
	
	// Returns the absolute value of the difference between the max and min RSSI.
	// Precision Value Range: [0, INT_MAX]
	public int getPrecision () {
		// Example: a history of {-60, -70, -65} gives -60 - (-70) = 10. Right after constructing
		// with -60 the history is {-60, 0, 0}, which gives 60.
		int max = mRSSIs[0];
		int min = mRSSIs[0];

		for (int idx = 0; idx < mRSSIs.length; idx++) {
			if (mRSSIs[idx] > max)
				max = mRSSIs[idx];
			
			if (mRSSIs[idx] < min)
				min = mRSSIs[idx];
		}
		return (max - min);
	}
	
	@Override
	@NonNull
	public String toString() {
		// A null name or identifier prints as "null", for example "null@" followed by the address.
		return mName + '@' + mIdentifier;
	}

	@Override
	public boolean equals(Object other) {								/*	Two peripherals are equal if they have the same identifier */
		if ( (other != null) && (other instanceof GSBLEPeripheral) )
			return this.mIdentifier.equals( ((GSBLEPeripheral)other).mIdentifier);
		
		return false;
	}

	@Override
	public int hashCode() {												/*	Equal peripherals share their identifier's hash */
		// A null identifier hashes to 0.
		return mIdentifier != null ? mIdentifier.hashCode() : 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
			// The order of these writes must match the reads in the Parcel constructor exactly,
			// because Parcel fields are read by position.
			dest.writeString(mName);
			dest.writeString(mIdentifier);
			// A null state is written as -1 so the reader can tell it apart from a valid ordinal.
			dest.writeInt(mState == null ? -1 : mState.ordinal());
			dest.writeInt(mRSSI);
			dest.writeLong(mFirstTimeDetectedByScan != null ? mFirstTimeDetectedByScan.getTime() : -1);
			dest.writeLong(mLastTimeDetectedByScan != null ? mLastTimeDetectedByScan.getTime() : -1);
			dest.writeInt(mNbScanDetections);
			dest.writeString(mServiceUUID);
	}

	protected GSBLEPeripheral(Parcel in) {
		this.mName = in.readString();
		this.mIdentifier = in.readString();
		int tmp_mState = in.readInt();
		// -1 is read back as a null state; any other value is taken as an ordinal of State.
		this.mState = tmp_mState == -1 ? null : State.values()[tmp_mState];
		this.mRSSI = in.readInt();
		long tmp_mFirstTimeDetectedByScan = in.readLong();
		this.mFirstTimeDetectedByScan = (tmp_mFirstTimeDetectedByScan == -1 ? null : new Date(tmp_mFirstTimeDetectedByScan));
		long tmp_mLastTimeDetectedByScan = in.readLong();
		this.mLastTimeDetectedByScan = tmp_mLastTimeDetectedByScan != -1 ? new Date(tmp_mLastTimeDetectedByScan) : null;
		this.mNbScanDetections = in.readInt();
		this.mServiceUUID = in.readString();
		// The history starts as all zeros with the index at 0, so getPrecision returns 0 until new
		// readings arrive.
		this.mRSSIs = new int [RSSI_PRECISION_ARRAY_SIZE];

	}
}
