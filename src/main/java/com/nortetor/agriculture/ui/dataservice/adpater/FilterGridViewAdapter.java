/*
 * Shows each FilterGroupInfo as a check box in a grid row and mirrors the box's state into the
 * shared FlightDataFilterManager singleton. The type string picks which manager set a row feeds:
 * "grounds" uses the group calls, "planes" the plane calls, and any other value the user calls.
 * Checking a row shows its delete icon and adds the item; unchecking hides the icon and removes
 * it. Recycled rows re-read their check from that same set, so the grid and the manager stay in
 * step.
 */
package com.nortetor.agriculture.ui.dataservice.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.FilterGroupInfo;
import com.nortetor.agriculture.model.FlightDataFilterManager;

import java.util.List;

public class FilterGridViewAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater = null;
	/**
	 * Read with compareTo in the listener and in the recycled branch of getView, so a null type
	 * throws NullPointerException there.
	 */
	private String type = null;
	private List<FilterGroupInfo> lstGroupInfo = null;

	public FilterGridViewAdapter(Context context, String type, List<FilterGroupInfo> lstGroupInfo) {
		layoutInflater = LayoutInflater.from(context);
		this.type = type;
		this.lstGroupInfo = lstGroupInfo;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid asks getView for no rows and getItem is never
		// reached.
		return lstGroupInfo == null ? 0 : lstGroupInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return lstGroupInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FilterGroupInfo groupInfo = (FilterGroupInfo) lstGroupInfo.get(position);

		if (convertView == null) {
			// The holder is final so the listener below can reach this row's delete icon; the
			// listener is made once per inflated view and stays with it through every reuse.
			final Holder holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.item_filter, null);
			holder.cbFilter = (CheckBox) convertView.findViewById(R.id.cb_filter);
			holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);

			holder.cbFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The item is read from the tag rather than captured, because a recycled view
					// shows a different item than the one it was created for.
					FilterGroupInfo rowInfo = (FilterGroupInfo) buttonView.getTag();
					if (isChecked) {
						holder.ivDel.setVisibility(View.VISIBLE);
						if (type.compareTo("grounds") == 0) {
							FlightDataFilterManager.getInstance().addFilterGroup(rowInfo);
						} else if (type.compareTo("planes") == 0) {
							FlightDataFilterManager.getInstance().addFilterPlane(rowInfo);
						} else {
							FlightDataFilterManager.getInstance().addFilterUser(rowInfo);
						}
					} else {
						holder.ivDel.setVisibility(View.GONE);
						if (type.compareTo("grounds") == 0) {
							FlightDataFilterManager.getInstance().delFilterGroup(rowInfo);
						} else if (type.compareTo("planes") == 0) {
							FlightDataFilterManager.getInstance().delFilterPlane(rowInfo);
						} else {
							FlightDataFilterManager.getInstance().delFilterUser(rowInfo);
						}
					}
				}
			});

			convertView.setTag(holder);
			holder.cbFilter.setText(groupInfo.name);
			holder.cbFilter.setTag(groupInfo);
		} else {
			Holder holder = (Holder) convertView.getTag();
			holder.cbFilter.setText(groupInfo.name);
			// The row may have shown another item, so its check (and with it the delete icon) is set
			// from this item's place in the filter; with no item on the tag the listener changes no
			// filter.
			holder.cbFilter.setTag(null);
			holder.cbFilter.setChecked((type.compareTo("grounds") == 0 ? FlightDataFilterManager.getInstance().getGrounds()
					: type.compareTo("planes") == 0 ? FlightDataFilterManager.getInstance().getPlanes()
					: FlightDataFilterManager.getInstance().getUsers()).contains(groupInfo));
			holder.cbFilter.setTag(groupInfo);
		}

		return convertView;
	}

	public final class Holder {
		CheckBox cbFilter;
		ImageView ivDel;
	}

}
