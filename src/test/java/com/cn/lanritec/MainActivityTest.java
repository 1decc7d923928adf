package com.cn.lanritec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.cn.lanritec.find.FindFragment;
import com.cn.lanritec.home.CoachTrainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    @Test
    public void opensOnTheTrainingTabAndSwitchesTabs() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Fragment train = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(train instanceof CoachTrainFragment && train.isVisible());
        assertTrue(main.findViewById(R.id.main_tab_train).isSelected());

        main.findViewById(R.id.main_tab_find).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertFalse(train.isVisible());
        assertTrue(main.findViewById(R.id.main_tab_find).isSelected());
        boolean findShown = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) findShown = f.isVisible();
        }
        assertTrue(findShown);
    }
}
