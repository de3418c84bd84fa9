/*
 * Covers the splash and welcome screens on Robolectric. launchSplash starts SplashActivity and
 * checks that nothing opens right away. It then advances the main looper by the app's request
 * timeout and returns the intent started after that; which screen it names depends on the
 * HAS_SHOW_WELCOME preference. The welcome tests drive the pager adapter and the dot indicator
 * directly, and the push checks read JPush and HMSAgent log lines.
 */
package com.zaltanix.shiptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zaltanix.shiptracker.pages.main.MainActivity;
import com.zaltanix.shiptracker.pages.splash.SplashActivity;
import com.zaltanix.shiptracker.pages.welcome.WelcomeActivity;
import com.zaltanix.shiptracker.pages.welcome.WelcomePagerAdapter;
import com.zaltanix.shiptracker.push.PushManager;
import com.zaltanix.shiptracker.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

/** Job 1 (start) and job 2 (welcome pages). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent launchSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull("nothing opens before the timeout", shadowOf(splash).peekNextStartedActivity());
        // Idling by the request timeout in looper time is enough for the splash's delayed start to
        // run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainApplication.getRequestOptions().getTimeout()));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensWelcomeAndSetsUpPush() {
        // The JPush init line is already logged when the test body runs, since the application has
        // started and no ROM property is overridden here.
        assertTrue("JPush set up on an ordinary ROM", TestSupport.logged("JPush", "init"));
        assertEquals(WelcomeActivity.class.getName(), launchSplash().getComponent().getClassName());
    }

    @Test
    public void laterRunsOpenTheMainPage() {
        // With the welcome flag set, the same launch opens MainActivity instead of
        // WelcomeActivity.
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "HAS_SHOW_WELCOME", true);
        assertEquals(MainActivity.class.getName(), launchSplash().getComponent().getClassName());
    }

    @Test
    public void cachedAdShowsTheAdThenMovesOn() {
        // A cached SPLASH_AD entry makes the splash show the ad image; the default text view is
        // then absent, and the next screen is still chosen by the welcome flag.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "SPLASH_AD", "{\"bgUrl\":\"http://ad.example/a.png\"}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_splash_ad).getVisibility());
        assertNull(splash.findViewById(R.id.tv_splash_default));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainApplication.getRequestOptions().getTimeout()));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emuiSplashConnectsHms() {
        // The EMUI version property makes initPush pick HMS; building the splash then logs the
        // connect and getToken calls.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.0");
        PushManager.getInstance().initPush();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(TestSupport.logged("HMSAgent", "connect 0"));
        assertTrue(TestSupport.logged("HMSAgent", "getToken 0"));
    }

    @Test
    public void onlyTheLastWelcomePageStartsTheApp() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.viewpager);
        WelcomePagerAdapter adapter = (WelcomePagerAdapter) pager.getAdapter();
        // The adapter has three pages; each is instantiated directly, and only the last shows the
        // start button.
        assertEquals(3, adapter.getCount());
        View last = null;
        for (int i = 0; i < 3; i++) {
            last = (View) adapter.instantiateItem(new FrameLayout(welcome), i);
            int expected = i == 2 ? View.VISIBLE : View.GONE;
            assertEquals("page " + i, expected, last.findViewById(R.id.btn_welcome_start).getVisibility());
        }

        // The start button opens MainActivity, records HAS_SHOW_WELCOME so later launches skip the
        // welcome pages, and finishes the screen.
        last.findViewById(R.id.btn_welcome_start).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PrefsUtil.getBoolean(welcome, "HAS_SHOW_WELCOME", false));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void selectedDotFollowsPaging() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idling runs posted work so the dots are positioned before their offsets are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = welcome.findViewById(R.id.viewpager);
        View dot = welcome.findViewById(R.id.dot_selected);
        android.widget.LinearLayout dots = welcome.findViewById(R.id.ll_indicator);
        assertEquals("one dot a page", 3, dots.getChildCount());
        // The gap between the first two dots is the step; the selected dot's left margin should be
        // the page index times it, for example 2 × spacing on the third page.
        int spacing = dots.getChildAt(1).getLeft() - dots.getChildAt(0).getLeft();
        assertTrue(spacing > 0);

        pager.setCurrentItem(2, false);
        assertEquals(2 * spacing, ((RelativeLayout.LayoutParams) dot.getLayoutParams()).leftMargin);
        pager.setCurrentItem(1, false);
        assertEquals(spacing, ((RelativeLayout.LayoutParams) dot.getLayoutParams()).leftMargin);
    }
}
