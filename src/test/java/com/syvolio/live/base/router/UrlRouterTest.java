/*
 * Checks how UrlRouter.openUrl dispatches by scheme and host, using a plain Activity and
 * Robolectric's record of started activities. The finka2020 appstore link needs a resolver for
 * this package's market details page. When the package manager has one, the router starts that
 * intent. When none is registered, it starts nothing and shows an "Update app" toast, and it
 * returns true either way. Router links select a MainActivity tab and https links open the web
 * screen. An unknown host, another scheme, or an empty string returns false and starts nothing.
 */
package com.syvolio.live.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.syvolio.live.MainActivity;
import com.syvolio.live.base.web.FKBaseWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets a fresh activity with an
     * empty record of started intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void anAppLinkGoesToTheJumperOfItsHost() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "store.example.Details";
        // Registering a resolver for exactly this market intent is what lets the router find a
        // store to send the link to.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);

        assertTrue(UrlRouter.Companion.openUrl(activity, "finka2020://appstore"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only the data is compared, so flags or a component the router may add do not affect the
        // check.
        assertEquals(market.getData(), started.getData());
    }

    @Test
    public void theAppStoreJumperOnlyToastsWithoutAStore() {
        assertTrue(UrlRouter.Companion.openUrl(activity, "finka2020://appstore"));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Update app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRouterLinkSelectsTheMainTabItNames() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(UrlRouter.Companion.openUrl(main, "finka2020://router/MainPager/Feed"));
        assertEquals(MainActivity.MainPagerType.Feed.getPageIndex(), main.currentPageIndex());

        // The return value for an unknown tab name is left unchecked; the next assertion shows the
        // page moves to Notify rather than staying on Feed.
        UrlRouter.Companion.openUrl(main, "finka2020://router/MainPager/Elsewhere");
        assertEquals(MainActivity.MainPagerType.Notify.getPageIndex(), main.currentPageIndex());
    }

    @Test
    public void aWebLinkOpensTheWebScreen() {
        assertTrue(UrlRouter.Companion.openUrl(activity, "https://help.example/login-trouble"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FKBaseWebActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void unknownHostsAndSchemesAreNotOpened() {
        assertFalse(UrlRouter.Companion.openUrl(activity, "finka2020://nowhere/1"));
        assertFalse(UrlRouter.Companion.openUrl(activity, "ftp://files.example/a"));
        // The empty string goes through the same path and is refused like the others.
        assertFalse(UrlRouter.Companion.openUrl(activity, ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
