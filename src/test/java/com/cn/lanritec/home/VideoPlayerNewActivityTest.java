/*
 * Opens VideoPlayerNewActivity with the extras that start course k2's first day and follows its
 * first action. Its title, then its counter from 1/12, then the top bar must appear in that order.
 * By then the counter reads 12/12, the counting layout is hidden and the next action's name is
 * shown. Media lengths are fixed at 100 ms in setUp.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The SurfaceView rewrite of the player, which nothing starts, started as VideoPlayerActivity is. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerNewActivityTest {

    @Before
    public void setUp() {
        Support.backend();
        Support.main("13800000001");
        // every sound and video plays for 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Test
    public void itPlaysTheDaysFirstActionWithItsCountsToTheRest() {
        // Course k2, whose first action is counted to 12, as the 1/12 and 12/12 checks below
        // expect.
        VideoPlayerNewActivity player = CourseScreens.open(VideoPlayerNewActivity.class, new Intent()
                .putExtra("courseId", "k2").putExtra("headImageUrl", "").putExtra("coachID", "c1001").putExtra("mDay", 0));
        // Each runUntil waits for the next stage in turn, so the checks follow the order in which
        // the screen changes.
        CourseScreens.runUntil(() -> "俯卧撑".equals(Support.text(player, R.id.player_action_title)));
        CourseScreens.runUntil(() -> "1/12".equals(Support.text(player, R.id.player_counting_txt)));
        CourseScreens.runUntil(() -> player.findViewById(R.id.top).getVisibility() == View.VISIBLE);
        // When the top bar appears, the count has already reached its last step.
        assertEquals("12/12", Support.text(player, R.id.player_counting_txt));
        assertEquals(View.GONE, player.findViewById(R.id.player_counting_layout).getVisibility());
        assertEquals("宽距俯卧撑", Support.text(player, R.id.next_action_text));
    }
}
