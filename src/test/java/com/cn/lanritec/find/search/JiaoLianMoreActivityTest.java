/*
 * Starts JiaoLianMoreActivity with the coaches passed as a JSON string in the jiaolianList extra,
 * and checks that a tapped row opens JiaoLianMessageActivity for that coach.
 */
package com.cn.lanritec.find.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.jiaolian.JiaoLianMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JiaoLianMoreActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    @Test
    public void aTappedCoachOpensTheirPage() {
        // Each entry carries the memberId twice, at top level and inside member, which also holds
        // the nick shown in the row.
        String coaches = "[{\"memberId\":\"c1006\",\"member\":{\"memberId\":\"c1006\",\"nick\":\"张教练\"}},"
                + "{\"memberId\":\"c1007\",\"member\":{\"memberId\":\"c1007\",\"nick\":\"陈教练\"}}]";
        JiaoLianMoreActivity more = Robolectric.buildActivity(JiaoLianMoreActivity.class,
                new Intent().putExtra("jiaolianList", coaches)).setup().get();
        ListView list = more.findViewById(R.id.listView);
        // No wait is needed: the rows come from the extra, so they are in place once setup
        // returns.
        assertEquals(2, list.getCount());
        assertEquals("陈教练", Support.text(Support.row(list, 1), R.id.textUser));
        // The id is 0 but position 1 is c1007's row, and c1007 is what comes out, so the screen
        // picks the coach by position.
        list.performItemClick(null, 1, 0);
        Intent coach = Support.next(more);
        assertEquals(JiaoLianMessageActivity.class.getName(), coach.getComponent().getClassName());
        assertEquals("c1007", coach.getStringExtra("memberId"));
    }
}
