/*
 * Checks that the Application Robolectric builds from the manifest is the one
 * AppApplication.getInstance returns, and that onCreate rebuilds the current user from the
 * "user.pref" preferences.
 */
package com.calvafen.syx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.calvafen.syx.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromManifestRestoresSavedUser() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AppApplication.getInstance());
        // commit writes synchronously, so the values are stored before onCreate reads them.
        app.getSharedPreferences("user.pref", 0).edit()
                .putString("uid", "42").putString("token", "t-42").putInt("vip", 1).commit();
        // Clearing the current user makes the asserted values come from the preferences, not from
        // memory.
        app.setCurUser(null);
        app.onCreate();
        UserEntity user = UserEntity.getCurUser();
        assertEquals("42", user.uid);
        assertEquals("t-42", user.token);
        assertEquals(1, user.vip);
    }
}
