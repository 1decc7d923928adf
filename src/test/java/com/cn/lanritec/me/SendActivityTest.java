/*
 * Posts a log through SendActivity, which opens with one picture already set by the "img" extra.
 * Each further picture goes in through the grid's add cell. Each test then counts how many images
 * the backend stored for the new record.
 */
package com.cn.lanritec.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {

    @Before
    public void setUp() {
        Support.backend();
        Support.signIn("13800000001");
    }

    /** Posts a log with that many pictures, added one by one through the add button; returns how many the post has. */
    private static int post(int pictures, String text) throws Exception {
        // The first picture is written to the cache before the activity starts, since its path
        // goes in as the "img" extra.
        File first = new File(RuntimeEnvironment.getApplication().getCacheDir(), "first.jpg");
        Support.picture(first);
        SendActivity send = Robolectric.buildActivity(SendActivity.class,
                new Intent().putExtra("type", 16).putExtra("img", first.toString())).setup().get();
        GridView grid = send.findViewById(R.id.gridView);
        // Starts at 2 because picture 1 is already in the grid; each round clicks the current last
        // cell, which is the add button.
        for (int i = 2; i <= pictures; i++) {
            int add = grid.getCount() - 1;// 最后一格是添加按钮
            grid.performItemClick(grid, add, add);
            Support.clickInPopup(R.id.xiangce);
            Support.pickPicture(send, "picture" + i + ".jpg");
        }
        assertEquals(9, grid.getCount());// 满9张时没有添加按钮

        ((EditText) send.findViewById(R.id.content)).setText(text);
        send.findViewById(R.id.headRight).performClick();
        Support.waitFor(send::isFinishing);
        // RESULT_OK on finishing shows the post was accepted; only image rows whose recordId
        // matches the new record are counted.
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        String recordId = Support.row("records", "recordContent", text).get("recordId").getAsString();
        int images = 0;
        for (JsonElement e : JsonParser.parseString(Support.stored("recordImages")).getAsJsonArray()) {
            if (recordId.equals(e.getAsJsonObject().get("recordId").getAsString())) images++;
        }
        return images;
    }

    @Test
    public void eightPicturesAreUploadedOneByOneAndPosted() throws Exception {
        assertEquals(8, post(8, "八张图"));
    }

    @Test
    public void aNinthPictureTakesTheAddButtonsPlace() throws Exception {
        assertEquals(9, post(9, "九张图"));
    }
}
