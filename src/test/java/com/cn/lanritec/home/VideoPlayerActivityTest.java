/*
 * Drives VideoPlayerActivity as the course detail's play button starts it, and moves through its
 * videos by firing the VideoView's completion listener by hand. The player's stage is read from
 * which listener field is installed: startVideoOnCompletionListener for the opening clip,
 * changVideoOnCompletionListener for an action's description video, and
 * duanVideoOnCompletionListener for the action itself. The tests cover a full counted day with
 * rests and a completion record, a timed action, a coach voice note that pauses the video, and the
 * music button's intents to MusicService.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;

/** The training player: a course day's actions in order, with voice prompts from the assets. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Before
    public void setUp() {
        Support.backend();
        Support.main("13800000001");
        // every sound plays for 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** The player as the course detail starts it for the course's first day. */
    private static VideoPlayerActivity play(String courseId, String name) {
        // Opens the detail screen for the course and presses play, then takes the player activity
        // that click starts.
        CourseDetailActivity detail = CourseDetailActivityTest.detail(courseId, name);
        detail.findViewById(R.id.text_course_play).performClick();
        return CourseScreens.next(detail, VideoPlayerActivity.class);
    }

    /** The video the player shows comes to its end. */
    private static void end(VideoView video) {
        // A new MediaPlayer is prepared on the current video path, so the listener receives a
        // prepared player whose length comes from the provider set in setUp.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(shadowOf(video).getVideoPath());
            mp.prepare();
        } catch (IOException e) {
            // The IOException is wrapped so that callers need not declare it.
            throw new RuntimeException(e);
        }
        // Calling the installed listener directly stands for the video reaching its end, and the
        // player reacts according to its current stage.
        shadowOf(video).getOnCompletionListener().onCompletion(mp);
    }

    /** Plays the opening video, then the action's description video, until the action's own video plays. */
    private static void toTheAction(VideoPlayerActivity player, String name, String video) {
        // Once the description stage is reached, the title shows the action's name.
        CourseScreens.runUntil(() -> shadowOf(player.videoView).getOnCompletionListener() == player.changVideoOnCompletionListener);
        assertEquals(name, Support.text(player, R.id.title));
        end(player.videoView);
        // Ending the description video switches to the action stage, whose video path ends with
        // the action's file.
        CourseScreens.runUntil(() -> shadowOf(player.videoView).getOnCompletionListener() == player.duanVideoOnCompletionListener);
        assertTrue(shadowOf(player.videoView).getVideoPath().endsWith(video));
    }

    @Test
    public void aDayIsPlayedActionByActionWithCountsAndRestsAndReportedDone() {
        VideoPlayerActivity player = play("k2", "胸肌塑造");
        VideoView video = player.videoView;
        // The opening clip is played from the raw start_video resource.
        CourseScreens.runUntil(() -> shadowOf(video).getOnCompletionListener() == player.startVideoOnCompletionListener);
        assertEquals("android.resource://com.cn.lanritec/" + R.raw.start_video, shadowOf(video).getVideoPath());
        // One progress child per action, three for this day.
        assertEquals(3, ((ViewGroup) player.findViewById(R.id.progresss)).getChildCount());
        end(video);

        String[] names = {"俯卧撑", "宽距俯卧撑", "哑铃卧推"};
        String[] videos = {"a1.mp4", "a2.mp4", "a6.mp4"};
        // Entering an action shows 1/N. The inner loop's ends raise the count to N, and one more
        // end finishes the action; for 12 that is 11 ends to reach 12/12, then a 12th.
        int[] counts = {12, 10, 12};
        // The rest panel is the content view inside the play-control view.
        View rest = player.findViewById(R.id.video_play_control_view).findViewById(R.id.content);
        for (int i = 0; i < 3; i++) {
            toTheAction(player, names[i], videos[i]);
            assertEquals("1/" + counts[i], Support.text(player, R.id.Num));
            for (int n = 2; n <= counts[i]; n++) {
                end(video);
                assertEquals(n + "/" + counts[i], Support.text(player, R.id.Num));
            }
            end(video);
            // A rest shows after each of the first two actions, and the next button skips it;
            // after the last action the completion view shows instead.
            if (i < 2) {
                assertEquals(View.VISIBLE, rest.getVisibility());
                player.findViewById(R.id.video_control_next_layout).performClick();
                assertEquals(View.GONE, rest.getVisibility());
            }
        }
        assertEquals(View.VISIBLE, player.findViewById(R.id.course_complete).getVisibility());
        // The completion record is written asynchronously, so the test waits for it before reading
        // completeDay 1.
        Support.waitFor(() -> Support.has("courseCompletes", "memberId", "c1001", "courseId", "k2"));
        assertEquals(1, Support.row("courseCompletes", "memberId", "c1001").get("completeDay").getAsInt());

        // The normal feedback choice closes the player.
        player.findViewById(R.id.feekback_normal).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aTimedActionCountsDownAndLoopsItsVideoMeanwhile() {
        VideoPlayerActivity player = play("k1", "七天减脂入门");
        CourseScreens.runUntil(() -> shadowOf(player.videoView).getOnCompletionListener() == player.startVideoOnCompletionListener);
        end(player.videoView);
        toTheAction(player, "开合跳", "a7.mp4");
        String start = Support.text(player, R.id.Num);
        // In a timed action the counter changes by itself, with no completion call needed.
        Support.waitFor(() -> !start.equals(Support.text(player, R.id.Num)));
        end(player.videoView);
        // Ending the video during the countdown shows no rest panel; the video is started again,
        // so it loops.
        assertEquals(View.GONE, player.findViewById(R.id.video_play_control_view).findViewById(R.id.content).getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
    }

    @Test
    public void theCoachsVoiceNoteHoldsTheVideoWhileItPlays() {
        VideoPlayerActivity player = play("k3", "核心私教课");
        CourseScreens.runUntil(() -> shadowOf(player.videoView).getOnCompletionListener() == player.startVideoOnCompletionListener);
        end(player.videoView);
        CourseScreens.runUntil(() -> shadowOf(player.videoView).getOnCompletionListener() == player.changVideoOnCompletionListener);
        // The description stage shows the coach's note text and the length of its voice clip.
        assertEquals("慢起慢落", Support.text(player, R.id.content));
        assertEquals("5s", Support.text(player, R.id.desc_voice_second));
        player.findViewById(R.id.contentImg).performClick();
        View loading = player.findViewById(R.id.loadd);
        // Playing the voice note shows the loading view and pauses the video.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(ShadowVideoView.PAUSE, shadowOf(player.videoView).getCurrentVideoState());
        CourseScreens.runUntil(() -> loading.getVisibility() == View.GONE);
        // When the loading view is gone, the video has been started again.
        assertEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
    }

    @Test
    public void theMusicButtonStopsAndStartsTheBackgroundMusic() {
        VideoPlayerActivity player = play("k2", "胸肌塑造");
        player.findViewById(R.id.video_bg_music_img).performClick();
        player.findViewById(R.id.video_bg_music_img).performClick();
        // The first started service intent comes from the first click and carries ms 10000; the
        // second click's carries ms 0.
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Intent music = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicService.class.getName(), music.getComponent().getClassName());
        assertEquals("10000", stop.getStringExtra("ms"));
        assertEquals("0", music.getStringExtra("ms"));

        // Started with the second intent, the service's bgplayer plays; sending the first intent
        // to it sets bgplayer to null.
        MusicService service = Robolectric.buildService(MusicService.class, music).create().startCommand(0, 1).get();
        assertTrue(service.bgplayer.isPlaying());
        service.onStartCommand(stop, 0, 2);
        assertNull(service.bgplayer);
    }
}
