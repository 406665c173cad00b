/*
 * Compound view that inflates a delivery point layout and shows one Address: its title, a summary
 * line, the metro station, phone, status, details and a seven-row weekly timetable. The
 * constructor looks up the child views and builds the timetable rows itself, keeping each row's
 * time cell in dayTimeViews by row index. setAddress fills every section and stores the address.
 * setLocation stores the user's position and, once an address is known, rebuilds the summary so
 * that it gains a distance. Both paths go through updateSummary.
 */
package com.vk.market.orders.checkout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.core.extensions.ViewExtKt;
import com.vk.core.util.Screen;
import com.vk.dto.profile.Address;
import com.vk.dto.profile.Timetable;
import com.vk.extensions.ViewExtensions;
import com.vk.im.R;

import java.text.DateFormatSymbols;
import java.util.Locale;

import common.AddressFormatter;
import common.ColorSpan;
import common.CountryHelper;
import common.DistanceFormatter;
import common.Separators;
import common.TextColors;

public final class DeliveryPointAddressView extends LinearLayout {
    public Location location;
    public Address address;
    public final TextView summaryText;
    public final TextView addressText;
    public final TextView statusText;
    public final TextView metroName;
    public final ImageView metroIcon;
    public final ImageView metroLineIcon;
    public final TextView phoneText;
    public final View phoneRow;
    public final View extraRow;
    public final TextView extraText;
    public final View placeholderRow;
    public final TextView placeholderText;
    public final ViewGroup timetableContainer;
    public final View metroContainer;
    /**
     * Holds the time cell of each timetable row, with index 0 on Monday. setAddress writes days[i]
     * of the timetable into index i.
     */
    public final TextView[] dayTimeViews = new TextView[7];

    public DeliveryPointAddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeliveryPointAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        inflate(context, R.layout.dp_address, this);
        setOrientation(VERTICAL);
        addressText = findViewById(R.id.address_text);
        metroIcon = findViewById(R.id.metro_icon);
        metroContainer = findViewById(R.id.address_metro_container);
        metroName = findViewById(R.id.address_metro_name);
        summaryText = findViewById(R.id.address_summary);
        phoneText = findViewById(R.id.address_phone);
        statusText = findViewById(R.id.address_status);
        timetableContainer = findViewById(R.id.address_timetable);
        phoneRow = findViewById(R.id.address_phone_row);
        metroLineIcon = findViewById(R.id.metro_line_icon);

        String[] weekDays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            // The title and time cells come from the same row layout, inflated without attaching.
            // The title gets a fixed 74 dp width so the time column lines up across rows.
            TextView title = (TextView) ViewExtensions.inflate(this, R.layout.dp_address_timetable_row, false);
            row.addView(title, Screen.dp(74), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Rows start on Monday; short weekday names are indexed from Sunday = 1.
            title.setText(weekDays[(i + 1) % 7 + 1]);
            TextView time = (TextView) ViewExtensions.inflate(this, R.layout.dp_address_timetable_row, false);
            row.addView(time, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dayTimeViews[i] = time;
            timetableContainer.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextColors.setTextColor(title, R.color.detail_text_color);
            TextColors.setTextColor(time, R.color.detail_text_color);
            // The row only gets layout params once it has been added to the container, so the
            // margins can only be set after addView.
            MarginLayoutParams lp = (MarginLayoutParams) row.getLayoutParams();
            lp.topMargin = Screen.dp(2);
            lp.bottomMargin = Screen.dp(2);
        }

        extraRow = findViewById(R.id.address_extra_row);
        extraText = findViewById(R.id.address_extra);
        placeholderRow = findViewById(R.id.address_placeholder_row);
        placeholderText = findViewById(R.id.address_placeholder);

        setFocusable(true);
    }

    public static final void callPhone(Address address, View view) {
        // Builds a tel: URI from the address phone and starts an ACTION_VIEW activity from the
        // clicked view's context.
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + address.phone)));
    }

    /**
     * The summary starts with the street address. Details and the city title follow, each after a
     * comma, when present. With a known location, a separator and the coloured distance are
     * appended. For example, address "Main 1" with details "entrance 2", no city and no location
     * gives "Main 1, entrance 2".
     */
    public final void updateSummary(Address address) {
        SpannableStringBuilder summary = new SpannableStringBuilder();
        summary.append(address.address);
        if (!TextUtils.isEmpty(address.details)) {
            summary.append(", ").append(address.details);
        }
        if (address.city != null && !TextUtils.isEmpty(address.city.title)) {
            summary.append(", ").append(address.city.title);
        }
        if (location != null) {
            float[] d = new float[1];
            // distanceBetween writes the distance in metres into d[0]. The cast truncates it to
            // whole metres for the formatter, so 1534.8 becomes 1534.
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), address.latitude, address.longitude, d);
            SpannableString text = new SpannableString(DistanceFormatter.format(addressText.getContext(), (int) d[0]));
            // The colour span covers only the distance text, so the address part keeps the default
            // colour.
            text.setSpan(new ColorSpan(R.color.detail_text_color), 0, text.length(), 0);
            summary.append(Separators.separator()).append(text);
        }
        summaryText.setText(summary);
    }

    public final Location getLocation() {
        return location;
    }

    @SuppressLint("SetTextI18n")
    public final void setAddress(Address address) {
        this.address = address;
        addressText.setText(CountryHelper.getInstance().format(address.title));
        updateSummary(address);
        if (address.metroStation != null) {
            ViewExtKt.show(metroContainer);
            ViewExtKt.show(metroIcon);
            metroName.setText(address.metroStation.name);
            // The line icon and the station icon both take the station colour.
            metroLineIcon.getDrawable().setTint(address.metroStation.color);
            metroIcon.getDrawable().setTint(address.metroStation.color);
        } else {
            ViewExtKt.hide(metroContainer);
            ViewExtKt.hide(metroIcon);
        }
        if (TextUtils.isEmpty(address.phone)) {
            phoneRow.setVisibility(GONE);
        } else {
            phoneRow.setVisibility(VISIBLE);
            // The listener captures this address, so binding a new address with a phone replaces
            // it. With an empty phone, the old listener stays on the hidden row.
            phoneRow.setOnClickListener(v -> callPhone(address, v));
            phoneText.setText(address.phone);
        }
        statusText.setText(AddressFormatter.formatStatus(address, getContext(), true));
        if (TextUtils.isEmpty(address.details)) {
            ViewExtKt.hide(extraRow);
        } else {
            ViewExtKt.show(extraRow);
            extraText.setText(address.details);
        }
        // The placeholder row is hidden whenever a real address is shown.
        ViewExtKt.hide(placeholderRow);
        if (address.hasTimetable()) {
            timetableContainer.setVisibility(VISIBLE);
            Timetable timetable = address.timetable;
            // If the timetable is null even though hasTimetable is true, the container is shown
            // and the rows keep their previous text.
            if (timetable != null) {
                // Reads days[0] to days[6], so the array needs at least seven entries. Day i pairs
                // with row i, with Monday first.
                for (int i = 0; i < 7; ++i) {
                    Timetable.WorkTime day = timetable.days[i];
                    // A null day is shown as a day off.
                    if (day == null) {
                        if (dayTimeViews[i] != null) {
                            dayTimeViews[i].setText(getContext().getString(R.string.timetable_day_off));
                        }
                    } else if (day.breakEnd <= 0 || day.breakStart <= 0) {
                        if (dayTimeViews[i] != null) {
                            dayTimeViews[i].setText(
                                    AddressFormatter.formatTime(day.openTime) +
                                            " - " +
                                            AddressFormatter.formatTime(day.closeTime)
                            );
                        }
                    } else {
                        // With a break, the row reads open - breakStart, breakEnd - close.
                        if (dayTimeViews[i] != null) {
                            dayTimeViews[i].setText(
                                    AddressFormatter.formatTime(day.openTime) +
                                            " - " +
                                            AddressFormatter.formatTime(day.breakStart) +
                                            ", " +
                                            AddressFormatter.formatTime(day.breakEnd) +
                                            " - " +
                                            AddressFormatter.formatTime(day.closeTime)
                            );
                        }
                    }
                }
            }
        } else {
            timetableContainer.setVisibility(GONE);
        }
    }

    /**
     * The summary is rebuilt only when an address is already set. Otherwise the stored location
     * takes effect at the next setAddress.
     */
    public final void setLocation(Location location) {
        this.location = location;
        if (address != null) {
            updateSummary(address);
        }
    }
}
