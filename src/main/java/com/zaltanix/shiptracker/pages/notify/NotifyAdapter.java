/*
 * Binds notification messages to list rows, or shows a single empty-state row when the list is
 * null or empty. getItemCount and getItemViewType agree on that case: a count of 1 with view type
 * 0 gives EmptyViewHolder, and otherwise each NotifyInfo gets a NotifyViewHolder. Binding builds
 * the status and route text from ShipStatus codes, with wording and date formats chosen by whether
 * the app language is Chinese. It also attaches a NotifyClickListener that returns the tapped item
 * to the calling activity.
 */
package com.zaltanix.shiptracker.pages.notify;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltanix.shiptracker.MainApplication;
import com.zaltanix.shiptracker.R;
import com.zaltanix.shiptracker.entity.NotifyInfo;
import com.zaltanix.shiptracker.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotifyAdapter extends RecyclerView.Adapter {
	/**
	 * Package-visible so NotifyClickListener can set the result on it and finish it.
	 */
	Activity activity;
	/**
	 * The caller's list object, kept as given; the caller changes it and then calls
	 * notifyDataSetChanged.
	 */
	private List<NotifyInfo> notifyList;
	/**
	 * Read once in the constructor, so a later language change does not affect this adapter.
	 */
	private boolean isChinese;

	public NotifyAdapter(Activity activity, List<NotifyInfo> list) {
		this.activity = activity;
		this.notifyList = list;
		String language = AppUtils.getLanguage(MainApplication.getContext());
		isChinese = TextUtils.equals(language, "zh");

	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == 0) {
			View view = LayoutInflater.from(activity).inflate(R.layout.layout_empty_view, parent, false);
			return new EmptyViewHolder(this, view);
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.item_notify, parent, false);
		return new NotifyViewHolder(view);
	}

	@Override
	public int getItemCount() {
		// An empty or null list still counts one row, so the empty view is shown.
		return notifyList == null || notifyList.size() == 0 ? 1 : notifyList.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof NotifyViewHolder) {
			View itemView = holder.itemView;
			// Only the first row gets the top margin. Other rows are reset to 0 because a recycled
			// holder may still carry the padding from position 0.
			if (position == 0) {
				int topPadding = activity.getResources().getDimensionPixelSize(R.dimen.content_margin_vertical);
				itemView.setPadding(itemView.getPaddingLeft(), topPadding, itemView.getPaddingRight(), itemView.getPaddingBottom());
			} else {
				itemView.setPadding(itemView.getPaddingLeft(), 0, itemView.getPaddingRight(), itemView.getPaddingBottom());
			}
			NotifyInfo notifyInfo = notifyList.get(position);
			NotifyViewHolder viewHolder = (NotifyViewHolder) holder;

			// 船舶名称
			viewHolder.titleText.setText(notifyInfo.getNotifyContent().getShipName());
			viewHolder.titleText.getPaint().setFakeBoldText(true);
			// 状态
			ShipStatus status = ShipStatus.fromCode(notifyInfo.getNotifyContent().getShipStatus());
			String statusString;
			// An unknown status code shows an empty status.
			if (status == null) {
				statusString = "";
			} else if (isChinese) {
				statusString = status.getLabel();
			} else {
				statusString = status.name();
			}

			int statusColor;
			// Sail shows in green; every other status, including an unknown one, shows in orange.
			if (status == ShipStatus.Sail) {
				statusColor = activity.getResources().getColor(R.color.green);
			} else {
				statusColor = activity.getResources().getColor(R.color.orange);
			}

			viewHolder.statusText.setText(statusString);
			viewHolder.statusText.setTextColor(statusColor);

			// With port X, English gives "Sail from X" or "Berthed on X". Chinese puts the port
			// before the label for Sail and after it otherwise, joined by a space. With no port,
			// only the status is shown.
			String routeString;
			String connector;
			if (isChinese) {
				connector = " ";
			} else {
				if (status == ShipStatus.Sail) {
					connector = " from ";
				} else {
					connector = " on ";
				}
			}
			if (TextUtils.isEmpty(notifyInfo.getNotifyContent().getPortName())) {
				routeString = statusString;
			} else {
				if (isChinese && status == ShipStatus.Sail) {
					routeString = notifyInfo.getNotifyContent().getPortName() + connector + statusString;
				} else {
					routeString = statusString + connector + notifyInfo.getNotifyContent().getPortName();
				}
			}
			viewHolder.routeText.setText(routeString);

			// postime and receiveTime are strings of seconds since the epoch, multiplied by 1000
			// for Date, so "60" becomes 60000 ms.
			Date localTime = new Date(Long.parseLong(notifyInfo.getNotifyContent().getPostime()) * 1000);
			SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			viewHolder.localTimeText.setText(timeFormat.format(localTime));
			Date receiveTime = new Date(Long.parseLong(notifyInfo.getReceiveTime()) * 1000);
			SimpleDateFormat receiveTimeFormat;
			if (isChinese) {
				receiveTimeFormat = new SimpleDateFormat("HH:mm yyyy-MM-dd", Locale.getDefault());
			} else {
				// English month abbreviations are used whatever the device locale is.
				receiveTimeFormat = new SimpleDateFormat("HH:mm MMM dd,yyyy", Locale.ENGLISH);
			}
			viewHolder.receiveTimeText.setText(activity.getResources().getString(R.string.notify_receive_time, receiveTimeFormat.format(receiveTime)));
			// A new listener on each bind captures the item now shown in this recycled row.
			holder.itemView.setOnClickListener(new NotifyClickListener(this, notifyInfo));
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (notifyList == null || notifyList.size() == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Looks up the row's text views once, so binding does not repeat findViewById.
	 */
	private class NotifyViewHolder extends RecyclerView.ViewHolder {
		private TextView titleText;
		private TextView routeText;
		private TextView statusText;
		private TextView localTimeText;
		private TextView receiveTimeText;

		public NotifyViewHolder(@NonNull View itemView) {
			super(itemView);
			titleText = itemView.findViewById(R.id.tv_notify_title);
			statusText = itemView.findViewById(R.id.tv_notify_status);
			routeText = itemView.findViewById(R.id.tv_notify_route);
			localTimeText = itemView.findViewById(R.id.tv_notify_local_time);
			receiveTimeText = itemView.findViewById(R.id.tv_notify_receive_time);
		}
	}
}
