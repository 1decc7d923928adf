package com.cn.lanritec.me;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;

/** The me tab of the signed-in user. */
final class Me {
    /**
     * Holds static helpers only.
     */
    private Me() {
    }

    /** The main screen of the signed-in coach 李教练 (c1001), on its me tab. */
    static MainActivity meTab() {
        return meTab("13800000001");
    }

    /**
     * Signs in with that mobile, then switches the main screen to its me tab.
     */
    static MainActivity meTab(String mobile) {
        return Support.tab(Support.main(mobile), R.id.main_tab_me);
    }
}
