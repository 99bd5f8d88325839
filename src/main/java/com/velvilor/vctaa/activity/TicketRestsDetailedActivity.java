package com.velvilor.vctaa.activity;

import com.velvilor.vctaa.R;

/**
 * A restaurant near a scenic spot: the same extras and views as a hotel, in its own layout.
 */
public class TicketRestsDetailedActivity extends TicketHotelDetailedActivity {

	@Override
	protected int getLayout() {
		return R.layout.activity_ticket_rest_detailed;
	}
}
