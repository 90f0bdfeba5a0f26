/*
 * Shows one contact's call history as a list in which every row uses the same layout. For each row
 * view, init looks up the three call-type icons and the time and duration texts, and setup fills
 * them from a CallLogRecord. The icon that matches the call type is made visible and the others
 * are removed from the layout. The time shows only the hour and minute, the duration text comes
 * from the method CallLogAdapter shares, and missed calls get a lighter blue text color.
 */
package com.garravo.dialer.data.call;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravo.dialer.R;
import com.garravo.dialer.data.adapter.IViewHolder;
import com.garravo.dialer.data.adapter.ListAdapter;

import java.util.LinkedList;

public class ContactCallLogAdapter extends ListAdapter<CallLogRecord> {

	private Resources resources;
	/**
	 * Constructor
	 * 
	 * @param context
	 * @param entries
	 */
	public ContactCallLogAdapter(Context context, LinkedList<CallLogRecord> entries) {
		super(context, null, entries);
		// Kept so that setup can pass the resources to CallLogAdapter.setCallDuration for every
		// row.
		this.resources = context.getResources();
	}

	/**
	 * Returns the view holder instance used for the view handling.
	 * 
	 * @return {@link IViewHolder}
	 */
	@Override
	protected IViewHolder createViewHolder() {
		return new ContactLogViewHolder();
	}

	/**
	 * All items use the same layout.
	 * 
	 * @param position
	 */
	@Override
	protected int getItemLayoutID(int position, ViewGroup parent) {
		return R.layout.contact_call_log_entry;
	}
	
	private class ContactLogViewHolder implements IViewHolder {

		public ImageView callTypeIn, callTypeOut, callTypeMiss;
		
		public TextView callDuration;
		
		public TextView callTime;
		
		/**
		 * Initialize
		 */
		@Override
		public void init(int position, View parent) {
			callTypeIn = (ImageView)parent.findViewById(R.id.ivContactCallTypeIn_CCLE);
			callTypeOut = (ImageView)parent.findViewById(R.id.ivContactCallTypeOut_CCLE);
			callTypeMiss = (ImageView)parent.findViewById(R.id.ivContactCallTypeMissed_CCLE);
			callTime = (TextView)parent.findViewById(R.id.tvContactCallTime_CCLE);
			callDuration = (TextView)parent.findViewById(R.id.tvContactCallDuration_CCLE);
		}

		/**
		 * Setup
		 */
		@Override
		public void setup(int position, View parent, Object object) {
			CallLogRecord logRecord = (CallLogRecord)object;
			//
			// Initialize
			//
			callTypeIn.setVisibility(logRecord.isIncoming() ? View.VISIBLE : View.GONE);
			callTypeOut.setVisibility(logRecord.isOutgoing() ? View.VISIBLE : View.GONE);
			callTypeMiss.setVisibility(logRecord.isMissed() ? View.VISIBLE : View.GONE);
			// Only the time of day is shown, for example "3:05 PM". The date is not displayed in
			// this row.
			callTime.setText(logRecord.getCallTimestamp().toString("h:mm a"));
			/*
			 * Shared method. Saves identical code. 
			 */
			CallLogAdapter.setCallDuration(resources, callDuration, logRecord);
			//
			// Missed calls get a different text color.
			//
			if(callTypeMiss.getVisibility() == View.VISIBLE) {
				callTime.setTextColor(parent.getResources().getColor(R.color.txtBlueLight));
				callDuration.setTextColor(parent.getResources().getColor(R.color.txtBlueLight));
			}
		}
	}
}
