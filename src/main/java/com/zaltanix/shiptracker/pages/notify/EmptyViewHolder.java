/*
 * Holds the single empty-state row that NotifyAdapter shows when its list is empty, and keeps a
 * reference to that adapter.
 */
package com.zaltanix.shiptracker.pages.notify;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class EmptyViewHolder extends RecyclerView.ViewHolder {
	final NotifyAdapter adapter;

	EmptyViewHolder(NotifyAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
	}
}
