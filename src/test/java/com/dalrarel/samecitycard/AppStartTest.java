/*
 * Starts the app the way a launcher would and follows it to the home tab. The launcher class comes
 * from the package manager's launch intent rather than being named in the test, and Robolectric
 * builds it. The next started intent must target TabHostMainActivity, and the launcher must be
 * finishing. The home tab's content intent is taken from the spec tagged 名片夹 and built as
 * DefaultWindow, which must fill its grid and show 天河区.
 */
package com.dalrarel.samecitycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.dalrarel.samecitycard.activities.TabHostMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the manifest's launcher (the splash) against the stand-in server, then the tab host
 * and its home tab. Run alone it is the README's start command, printing each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void settle() {
        Robo.settle();
    }

    @Test
    public void launcherShowsSplashThenTabHostWithHomeDistrict() throws Exception {
        Robo.server();
        Robo.phone();

        Intent launch = Robo.app().getPackageManager().getLaunchIntentForPackage(Robo.app().getPackageName());
        // Class.forName with asSubclass turns the manifest's component name into a class
        // Robolectric can build, and fails the test if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("[splash] " + Robo.screen(splash));

        Intent next = Robo.nextStarted();
        assertEquals(TabHostMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        TabHostMainActivity host = Robolectric.buildActivity(TabHostMainActivity.class, next).setup().get();
        System.out.println("[tabs] " + Robo.screen(host));

        Intent homeIntent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag("名片夹")).getContentAsIntent();
        assertEquals(DefaultWindow.class.getName(), homeIntent.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(DefaultWindow.class, homeIntent).setup().get();
        GridView grid = home.findViewById(R.id.default_grid);
        Robo.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        System.out.println("[home] " + Robo.screen(home));
        assertEquals("天河区", DefaultWindow.areatv.getText().toString());
    }
}
