package com.cn.lanritec.home;

import android.content.Intent;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.Support;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.entity.AttentionInfo;
import com.google.gson.Gson;


/** The member build (MApplication.userType 0), signed in as the member m2001 小明. */
final class AsMember {
    /**
     * Static helpers only.
     */
    private AsMember() {
    }

    /** Signs in as m2001 in the member build; returns the screen the sign-in opens. */
    static Intent signIn() {
        // userType is set before sign-in, so the sign-in takes the member build's path.
        MApplication.userType = 0;
        return Support.signIn("13900000001");
    }

    /** MainActivity as the sign-in opens it. */
    static MainActivity main() {
        MApplication.userType = 0;
        return Support.main("13900000001");
    }

    /** The coach that the coach list hands to the booking screen. */
    static AttentionInfo coach(Intent booking) {
        return new Gson().fromJson(booking.getStringExtra(AppointCoachListActivity2.EXTRA_ATTENTIONINFO), AttentionInfo.class);
    }

    /** Adds n old (invalid) bookings of m2001 with 李教练 to the backend's data, which lives outside the sandbox, as Support reaches it. */
    static void oldBookings(int n) {
        for (int i = 0; i < n; i++) {
            // Each row gets its own uuid; all are in the past with flag 0.
            Support.add("appointments", "{uuid: 'old" + i + "', coachid: 'c1001', memberid: 'm2001', comment: '',"
                    + " beginTime: '2016-01-01 09:00', endTime: '2016-01-01 09:30', flag: 0}");
        }
    }

    /** Back to the coach build: the static outlives the test. */
    static void done() {
        MApplication.userType = 1;
    }
}
