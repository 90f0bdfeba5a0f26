/*
 * Binds call log rows from a cursor-backed result set to list entries. newView inflates a row and
 * caches its child views in a holder. bindView builds a CallLogRecord for the current cursor row
 * and fills the date separator, avatar, name, aggregation counter, call type icons, number and
 * time. It also installs click handlers that report the record to a NavigationListener. The public
 * static helpers for caller name, avatar, number type and call duration take a record or plain
 * values, so they need no adapter instance.
 */
package com.garravo.dialer.data.call;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravo.dialer.R;
import com.garravo.dialer.data.tools.Duration;
import com.garravo.dialer.ui.lib.NavigationListener;
import com.garravo.dialer.ui.views.contact.AvatarImageView;

public class CallLogAdapter extends CursorAdapter {

    /**
     * Caches the row's child views so bindView does not look them up on every bind.
     */
    private static class ViewHolder {
        public AvatarImageView avatar;
        public TextView name;
        public TextView number;
        public TextView delim;
        public TextView aggregation;
        public TextView callTime;
        public ImageView call;
        public ImageView callTypeIn;
        public ImageView callTypeOut;
        public ImageView callTypeMiss;
    }

    private CallLogRecord.CallLogResultSet results;
    private Resources resources;
    private NavigationListener listener;
    /**
     * When true, a primary record shows how many other calls were folded into it.
     */
    private boolean aggregate;

    public CallLogAdapter(final Context context, final CallLogRecord.CallLogResultSet r, final NavigationListener l, final boolean aggregate) {
        // The result set is passed in as the cursor; flags 0 means CursorAdapter neither
        // auto-requeries nor registers a content observer.
        super(context, r, 0);
        results   = r;
        listener  = l;
        this.aggregate = aggregate;
        resources = context.getResources();
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        // Inflated against parent without attaching, so the row gets the parent's layout params
        // and the list attaches it itself.
        final View v = LayoutInflater.from(context).inflate(R.layout.call_log_entry, parent, false);

        final ViewHolder holder = new ViewHolder();
        holder.avatar           = (AvatarImageView) v.findViewById(R.id.ivAvatar_CLE);
        holder.name             = (TextView) v.findViewById(R.id.tvName_CLE);
        holder.aggregation      = (TextView) v.findViewById(R.id.tvAggregation_CLE);
        holder.delim            = (TextView) v.findViewById(R.id.tvDelim_CLE);
        holder.call             = (ImageView) v.findViewById(R.id.ivCall_CLE);
        holder.callTypeIn       = (ImageView) v.findViewById(R.id.ivCallTypeIn_CLE);
        holder.callTypeOut      = (ImageView) v.findViewById(R.id.ivCallTypeOut_CLE);
        holder.callTypeMiss     = (ImageView) v.findViewById(R.id.ivCallTypeMissed_CLE);
        holder.number           = (TextView) v.findViewById(R.id.tvNumber_CLE) ;
        holder.callTime         = (TextView) v.findViewById(R.id.tvCallTime_CLE);

        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(final View v, final Context context, final Cursor cursor) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        // Rows without a holder tag are left unchanged.
        if (holder != null) {
            // Wraps the cursor at its current position; the click handlers below capture this
            // record, so a click reports the record bound to the row most recently.
            final CallLogRecord record = new CallLogRecord(results.getDatabase(), cursor);
            // Flag 2 marks a record that starts a new day group
            if (record.isFlagSet(CallLogRecord.FLAG_STARTS_NEW_DATE)) {
                // Today, yesterday and two days ago get fixed labels; older groups show the call
                // date in dd-MM-yyyy form.
                holder.delim.setVisibility(View.VISIBLE);
                switch (record.getCallTimeHint()) {
                case CallLogRecord.TIME_TODAY:
                    holder.delim.setText(R.string.today);
                    break;
                case CallLogRecord.TIME_YESTERDAY:
                    holder.delim.setText(R.string.yesterday);
                    break;
                case CallLogRecord.TIME_2_DAYS_AGO:
                    holder.delim.setText(R.string.twodaysago);
                    break;

                default:
                    holder.delim.setText(record.getCallTimeDateStr("dd-MM-yyyy"));
                }
            }
            else {
                // Hiding the separator matters on recycled rows that showed one before.
                holder.delim.setVisibility(View.GONE);
            }

            // Avatar and initials
            setAvatar(holder.avatar, record, cursor);

            // Set caller name
            setCallerName(resources, holder.name, record);


            // Set aggregation counter, also highlight in & out calls
            if (aggregate && record.isPrimary()) {
                // The text is the count placed between two string resources plus a trailing space,
                // e.g. a count of 3 gives and_more_1 + "3" + and_more_2 + " ".
                if (record.getAggregated() > 0) {
                    holder.aggregation.setText(resources.getString(R.string.and_more_1) + record.getAggregated() + resources.getString(R.string.and_more_2) + " ");
                    holder.aggregation.setVisibility(View.VISIBLE);
                } else {
                    // Hidden when nothing was aggregated, so a recycled row does not keep an old
                    // count.
                    holder.aggregation.setVisibility(View.GONE);
                }
            } else {
                // Not the first one or single record, hide aggregation counter
                holder.aggregation.setVisibility(View.GONE);

                //set image here
                holder.callTypeIn.setVisibility(record.isIncoming() ? View.VISIBLE : View.GONE);
                holder.callTypeOut.setVisibility(record.isOutgoing() ? View.VISIBLE : View.GONE);
                holder.callTypeMiss.setVisibility(record.isMissed() ? View.VISIBLE : View.GONE);

            }
            //set image here
            holder.callTypeIn.setVisibility(record.isIncoming() ? View.VISIBLE : View.GONE);
            // Each icon is shown only when its own test is true and hidden otherwise, so a
            // recycled row drops icons from its earlier record.
            holder.callTypeOut.setVisibility(record.isOutgoing() ? View.VISIBLE : View.GONE);
            holder.callTypeMiss.setVisibility(record.isMissed() ? View.VISIBLE : View.GONE);

            // Phone number
            String pn = record.getNumber();
            // Null or empty numbers show the unknown-number label instead.
            if (pn == null || pn.length() < 1) {
                pn = resources.getString(R.string.unknown_number);
            }
            holder.number.setText(pn);

            holder.callTime.setText(record.getCallTimestamp().toString("hh:mm a"));

            // Call button, and highlighting functionality if click listener is installed
            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Does nothing without a listener; the call button reports ACTION_ACTIVATE,
                    // while a tap on the row reports ACTION_CLICK.
                    if (listener != null) {
                        listener.onClick(record, NavigationListener.ACTION_ACTIVATE);
                    }
                }
            });
            // The row handler is installed only when a listener exists.
            if (listener != null) {
                // Highlighter
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        listener.onClick(record, NavigationListener.ACTION_CLICK);
                    }
                });
            }
        }
    }

    /**
     * Sets caller name, falling back to the number or to the unknown number label
     */
    public static void setCallerName(Resources resources, TextView tv, CallLogRecord entry) {
        // Tries the caller name, then the number, then the unknown-number label: an empty name
        // with number "+123" shows "+123", and if both are empty the label is shown.
        String name = entry.getCallerName();
        if (name == null || name.length() < 1) {
            name = entry.getNumber();
            if (name == null || name.length() < 1) {
                name = resources.getString(R.string.unknown_number);
            }
        }
        tv.setText(name);
    }

    public static void setAvatar(AvatarImageView iv, CallLogRecord record, Cursor cursor) {
        // Without a photo URI, the caller name goes to setLetter and the row's cursor position,
        // e.g. 4, goes to setAvatarBgCol.
        final int id = cursor.getPosition();
        final String pfuri = record.getPhotoFullURI();
        // When a photo URI is present it goes to setImageURICached, and no letter or background is
        // set.
        if (pfuri != null) {
            iv.setImageURICached(Uri.parse(pfuri));
        }
        else {
            iv.setLetter(record.getCallerName());
            iv.setAvatarBgCol(id);
        }
    }

    public static void setPhoneNumberType(TextView tv, int type, String label) {
        switch (type) {
            // A custom type shows its label, or hides the view when the label is null; the other
            // listed types set a fixed string without touching visibility, and a type not listed
            // leaves the view unchanged.
            case CallLogRecord.TYPE_CUSTOM:
                if (label != null) {
                    tv.setText(label);
                }
                else {
                    tv.setVisibility(View.GONE);
                }
                break;
            case CallLogRecord.TYPE_OTHER:
                tv.setText(R.string.type_other);
                break;
            case CallLogRecord.TYPE_CALLBACK:
                tv.setText(R.string.type_callback);
                break;
            case CallLogRecord.TYPE_CAR:
                tv.setText(R.string.type_car);
                break;
            case CallLogRecord.TYPE_COMPANY_MAIN:
                tv.setText(R.string.type_company_main);
                break;
            case CallLogRecord.TYPE_FAX_HOME:
                tv.setText(R.string.type_fax_home);
                break;
            case CallLogRecord.TYPE_FAX_WORK:
                tv.setText(R.string.type_fax_work);
                break;
            case CallLogRecord.TYPE_OTHER_FAX:
                tv.setText(R.string.type_other_fax);
                break;
            case CallLogRecord.TYPE_HOME:
                tv.setText(R.string.type_home);
                break;
            case CallLogRecord.TYPE_ISDN:
                tv.setText(R.string.type_isdn);
                break;
            case CallLogRecord.TYPE_MAIN:
                tv.setText(R.string.type_main);
                break;
            case CallLogRecord.TYPE_MOBILE:
                tv.setText(R.string.type_mobile);
                break;
            case CallLogRecord.TYPE_PAGER:
                tv.setText(R.string.type_pager);
                break;
            case CallLogRecord.TYPE_RADIO:
                tv.setText(R.string.type_radio);
                break;
            case CallLogRecord.TYPE_TELEX:
                tv.setText(R.string.type_telex);
                break;
            case CallLogRecord.TYPE_TTY_TDD:
                tv.setText(R.string.type_tty_tdd);
                break;
            case CallLogRecord.TYPE_WORK_MOBILE:
                tv.setText(R.string.type_work_mobile);
                break;
            case CallLogRecord.TYPE_WORK_PAGER:
                tv.setText(R.string.type_work_pager);
                break;
            case CallLogRecord.TYPE_WORK:
                tv.setText(R.string.type_work);
                break;

            case CallLogRecord.TYPE_MMS:
                tv.setText(R.string.type_mms);
                break;

            case CallLogRecord.TYPE_ASSISTANT:
                tv.setText(R.string.type_assistant);
                break;
        }
    }

    public static void setPhoneNumberType(TextView tv, CallLogRecord record) {
        // Takes the type and label from the record and formats them like the overload above.
        setPhoneNumberType(tv, record.getNumberType(), record.getNumberLabel());
    }


    public static void setCallDuration(final Resources resources, final TextView tv, final CallLogRecord record) {
        final Duration duration = record.getCallDuration();

        // Only the slot for the unit the Duration reports is filled and the others stay "00", so a
        // value of 5 in minutes gives "00:05:00"; %02d pads to at least two digits, so 7 becomes
        // "07" and 125 stays "125".
        long   value = duration.duration();
        String hour  = "00";
        String mins  = "00";
        String secs  = "00";
        String colon = ":";
        if (duration.isExact()) {
            if (duration.inHours()) {
                hour  = String.format("%02d", value);
            }
            else if (duration.inMinutes()) {
                mins  = String.format("%02d", value);
            }
            else {
                secs  = String.format("%02d", value);
            }
        }
        else {
            if (duration.inHours()) {
                hour  = String.format("%02d", value);
            }
            else if (duration.inMinutes()) {
                mins  = String.format("%02d", value);
            }
            else {
                secs  = String.format("%02d", value);
            }
        }

        tv.setText(hour + colon + mins + colon + secs);
    }

}
