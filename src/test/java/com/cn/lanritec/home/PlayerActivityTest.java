/*
 * Walks from a course detail screen into the single-action player and checks how it handles the
 * action's video. The video must be downloaded into MApplication.cacheVideoDir, recorded in the
 * videoCacheShare preferences, and played, with the placeholder image hidden. A second player
 * opened from the same intent must then play the cached file as it stands. The test overwrites
 * that file with a marker text first, so a fresh download would show up as changed content.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.base.MApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** One action's video, cached by Download and played in a loop. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Before
    public void setUp() {
        Support.backend();
        Support.main("13800000001");
    }

    @Test
    public void anActionsVideoIsCachedAndPlayedInALoop() throws IOException {
        CourseDetailActivity detail = CourseDetailActivityTest.detail("k2", "胸肌塑造");
        ((ListView) detail.findViewById(R.id.action_listview)).performItemClick(null, 2, 2);
        Intent open = Support.next(detail);
        assertEquals("http://www.app-server.example/video/a6.mp4?v=1", open.getStringExtra("videoUrl"));
        PlayerActivity player = CourseScreens.open(PlayerActivity.class, open);
        VideoView video = player.findViewById(R.id.video);
        // The video path is only set after the download finishes, so the test waits for it instead
        // of reading it straight away.
        Support.waitFor(() -> shadowOf(video).getVideoPath() != null);
        File cached = new File(shadowOf(video).getVideoPath());
        // The file takes its name from the URL's last path segment, so ".../video/a6.mp4?v=1"
        // becomes a6.mp4 inside the cache directory.
        assertEquals(new File(MApplication.cacheVideoDir, "a6.mp4"), cached);
        assertTrue(cached.length() > 0);
        // The preference key is the URL without its "?v=1" query, and the value is the cached
        // file's path.
        assertEquals(cached.getPath(), MApplication.videoCacheShare.getString("http://www.app-server.example/video/a6.mp4", ""));
        assertEquals(View.GONE, player.findViewById(R.id.img).getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // the next time the cached file plays as it is, without a new download
        Files.write(cached.toPath(), "cached".getBytes());
        // The same intent is reused, so this second player must find the preference entry written
        // by the first one.
        PlayerActivity again = CourseScreens.open(PlayerActivity.class, open);
        VideoView second = again.findViewById(R.id.video);
        Support.waitFor(() -> shadowOf(second).getVideoPath() != null);
        assertEquals(cached.getPath(), shadowOf(second).getVideoPath());
        // The marker text is still there, which shows the second player neither downloaded nor
        // rewrote the file.
        assertEquals("cached", new String(Files.readAllBytes(cached.toPath())));
    }
}
