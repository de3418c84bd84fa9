/*
 * Carries five string fields about a ship notification (mmsi, shipName, shipStatus, portName,
 * postime) and lets Android pass them between components as a Parcelable. CREATOR rebuilds an
 * instance through the protected Parcel constructor, which reads the strings back in the same
 * order that writeToParcel writes them.
 */
package com.zaltanix.shiptracker.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyContent implements Parcelable {

	public static final Creator<NotifyContent> CREATOR = new Creator<NotifyContent>() {
		@Override
		public NotifyContent createFromParcel(Parcel in) {
			return new NotifyContent(in);
		}

		@Override
		public NotifyContent[] newArray(int size) {
			return new NotifyContent[size];
		}
	};
	/**
	 * Declared first but written and read last in the parcel, so declaration order has no bearing
	 * on the parcel layout.
	 */
	private String postime;
	private String mmsi;
	private String shipName;
	private String shipStatus;
	private String portName;

	/**
	 * Must read in exactly the order writeToParcel writes: mmsi, shipName, shipStatus, portName,
	 * postime. Swapping any two reads shifts values into the wrong fields; for example, reading
	 * postime first would fill it with the mmsi string.
	 */
	protected NotifyContent(Parcel in) {
		mmsi = in.readString();
		shipName = in.readString();
		shipStatus = in.readString();
		portName = in.readString();
		postime = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getMmsi() {
		return mmsi;
	}

	public String getPortName() {
		return portName;
	}

	public String getPostime() {
		return postime;
	}

	public String getShipName() {
		return shipName;
	}

	public String getShipStatus() {
		return shipStatus;
	}

	public void setMmsi(String mmsi) {
		this.mmsi = mmsi;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public void setPostime(String postime) {
		this.postime = postime;
	}

	public void setShipName(String shipName) {
		this.shipName = shipName;
	}

	public void setShipStatus(String shipStatus) {
		this.shipStatus = shipStatus;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mmsi);
		dest.writeString(shipName);
		dest.writeString(shipStatus);
		dest.writeString(portName);
		dest.writeString(postime);
	}
}
