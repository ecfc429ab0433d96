package com.calvafen.syx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TabHost;

import com.calvafen.syx.ui.MainAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(BuildConfig.VERSION_CODE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherOpensMainActWithItsTabsAndThePrivacyDialog() throws Exception {
        Activity activity = AppTestSupport.launch();
        assertTrue(activity instanceof MainAct);
        TabHost tabs = activity.findViewById(R.id.tab_main);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals(MainAct.HOME_INDEX, tabs.getCurrentTabTag());
        assertNotNull(AppTestSupport.shownDialog(R.id.tv_agree));
    }
}
