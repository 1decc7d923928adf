/*
 * Opens ArticleXiangQingActivity2 with the extras a list row sends. It checks that the article
 * body reaches the WebView, that the collect button stores a row in the backend and refuses a
 * repeat, and that an unknown id ends in a failure toast. Outcomes are read from toasts, whose
 * arrival is detected by comparing against the toast present before the action.
 */
package com.cn.lanritec.find.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleXiangQingActivity2Test {

    @Before
    public void setUp() {
        Support.backend();
    }

    /** The detail as a list row opens it. */
    private static ArticleXiangQingActivity2 open(String articleId, String title) {
        return Robolectric.buildActivity(ArticleXiangQingActivity2.class, new Intent().putExtra("articleId", articleId)
                .putExtra("coachId", "c1001").putExtra("imgPath", "").putExtra("title", title)).setup().get();
    }

    /** Clicks the view and waits for the toast it brings. */
    private static String toastAfter(View v) {
        // Holding the previous toast lets the wait spot a new one by identity, even when its text
        // matches an earlier one.
        Toast before = ShadowToast.getLatestToast();
        v.performClick();
        Support.waitFor(() -> ShadowToast.getLatestToast() != before);
        return Support.toast();
    }

    @Test
    public void theDetailShowsTheArticleAndCollectsIt() {
        Support.signIn("13800000001");

        ArticleXiangQingActivity2 detail = open("r102", "减脂期怎么吃");
        assertEquals("减脂期怎么吃", Support.text(detail, R.id.headMiddle));
        WebView web = detail.findViewById(R.id.webView);
        // The body is loaded with loadDataWithBaseURL, so the shadow's record of that call is
        // polled until the HTML arrives.
        Support.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("控制总热量，吃够蛋白质"));

        assertEquals("收藏成功", toastAfter(detail.findViewById(R.id.right1)));
        // The collect is read back from the backend's collects table by article id; the row must
        // carry member c1001 and collect type 5.
        JsonObject collect = Support.row("collects", "collectValue", "r102");
        assertNotNull(collect);
        assertEquals("c1001", collect.get("memberId").getAsString());
        assertEquals(5, collect.get("collectType").getAsInt());
        // A second click on the same button must bring the already-collected toast instead of the
        // success one.
        assertEquals("已经收藏过了", toastAfter(detail.findViewById(R.id.right1)));
    }

    @Test
    public void anArticleThatIsGoneSaysSo() {
        // This test does not sign in; loading the id the backend lacks brings the failure toast on
        // its own.
        ArticleXiangQingActivity2 detail = open("r999", "");
        Support.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("文章加载失败", Support.toast());
    }
}
