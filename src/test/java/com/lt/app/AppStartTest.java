/*
 * Drives the real App class, so start-up wiring, the session kept in Hawk under the token and user
 * keys, and App's list of open screens all behave as in the shipped app. A session counts only
 * when both a stored token and an in-memory user exist. Every way out of it, whether a failed
 * check or a logout, ends with the login screen started from a screen. The splash check runs with
 * no server reachable, so its config fetch has to fail.
 */
package com.lt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.StubProcess.waitFor;
import static stubs.Screens.started;

import android.app.Activity;
import android.os.Bundle;

import com.luck.picture.lib.app.PictureAppMaster;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.res.UserInfo;
import com.lt.app.views.activity.LoginActivity;
import com.lt.app.views.activity.SplashActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ad.mediation.loader.util.ActivityHelper;
import app.manager.UserManager;

/** Start-up, the current user's rules and the logout-to-login path, through the real App. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AppStartTest {

    /** A bare screen on BaseActivity, so App tracks it as every shop screen is tracked. */
    public static class Screen extends BaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme is set before super.onCreate so it is in place when the base
            // screen builds its window.
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public int getLayoutId() {
            // A framework layout, so the screen needs no app resource of its own.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initViews() {
        }
    }

    @Test
    public void startUpBuildsApiStorageAdSdkAndPicker() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertNotNull(app.getApiService());
        assertEquals("YOUR_AD_APP_ID", ActivityHelper.getAppId(app));
        assertTrue(Hawk.isBuilt());
        assertSame(app, PictureAppMaster.getInstance().getApp());
        assertNotNull(app.getPictureSelectorEngine().createEngine());
    }

    @Test
    public void loginNeedsTokenAndUserAndLogoutClearsBoth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Logging out first makes the not-logged-in case hold whatever was stored before.
        UserManager.logout();
        assertFalse(UserManager.isLoggedIn(activity));
        // A failed isLoggedIn check also starts the login screen from the given activity, and
        // started checks that intent.
        started(activity, LoginActivity.class);

        Hawk.put("lt-token", "token-1");
        UserManager.getInstance().setUser(new UserInfo());
        // With a token and a user both present the check passes, and a passing check starts
        // nothing.
        assertTrue(UserManager.isLoggedIn(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        UserManager.logout();
        assertFalse(Hawk.contains("lt-token"));
        assertFalse(Hawk.contains("lt-user"));
        assertNull(UserManager.getInstance().getUser());
        assertFalse(UserManager.isLoggedIn(activity));
        started(activity, LoginActivity.class);
    }

    @Test
    public void logoutToLoginFinishesTrackedScreensAndOpensLogin() {
        App app = App.getInstance();
        Screen first = Robolectric.buildActivity(Screen.class).setup().get();
        Screen second = Robolectric.buildActivity(Screen.class).setup().get();
        // Both screens are counted as soon as they are created, since each extends BaseActivity.
        assertEquals(2, app.activityStack.size());

        app.logoutToLogin();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertTrue(app.activityStack.isEmpty());
        // Login is expected to be started from the last tracked screen.
        started(second, LoginActivity.class);
    }

    @Test
    public void splashWithoutTheServersConfigShowsTheMessageAndCloses() throws Exception {
        // No shop server runs here, so the config cannot be had.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The config fetch fails here, so the splash screen shows the failure message and finishes
        // without opening another screen.
        waitFor(splash::isFinishing);
        assertTrue(ShadowToast.showedToast("启动失败请重新开启App"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
