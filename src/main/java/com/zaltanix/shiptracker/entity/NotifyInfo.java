/*
 * Wraps a NotifyContent together with an id, a receive time string and an integer read flag. Gson
 * fills it, with the JSON key "content" mapped onto notifyContent, and it can be passed between
 * Android components as a Parcelable whose nested content is written and restored in the same
 * order.
 */
package com.zaltanix.shiptracker.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotifyInfo implements Parcelable {

	public static final Creator<NotifyInfo> CREATOR = new Creator<NotifyInfo>() {
		@Override
		public NotifyInfo createFromParcel(Parcel in) {
			return new NotifyInfo(in);
		}

		@Override
		public NotifyInfo[] newArray(int size) {
			return new NotifyInfo[size];
		}
	};
	private long id;

	@SerializedName("content")
	private NotifyContent notifyContent;

	private String receiveTime;

	private int isRead;


	public NotifyInfo() {
	}

	public long getId() {
		return id;
	}

	public int getIsRead() {
		return isRead;
	}

	public NotifyContent getNotifyContent() {
		return notifyContent;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setNotifyContent(NotifyContent notifyContent) {
		this.notifyContent = notifyContent;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		// writeParcelable records the nested object's class name before its data, which is why the
		// reader needs NotifyContent's class loader. A null notifyContent is written as null and
		// reads back as null.
		dest.writeParcelable(notifyContent, flags);
		dest.writeString(receiveTime);
		dest.writeInt(isRead);
	}

	/**
	 * Reads must mirror writeToParcel exactly: a long, the nested parcelable, a string, then an
	 * int. Any change to one side must be made on the other as well.
	 */
	protected NotifyInfo(Parcel in) {
		id = in.readLong();
		notifyContent = in.readParcelable(NotifyContent.class.getClassLoader());
		receiveTime = in.readString();
		isRead = in.readInt();
	}
}
