package com.cn.lanritec.msg;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;

/** The signed-in coach's messages tab. */
final class Msgs {
    /**
     * Holds static helpers only and is never instantiated.
     */
    private Msgs() {
    }

    /** The main screen of the signed-in coach 李教练 (c1001), on its messages tab. */
    static MainActivity messagesTab() {
        return Support.tab(Support.main("13800000001"), R.id.main_tab_msg);
    }
}
