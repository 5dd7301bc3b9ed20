/*
 * These tests call EastAndroidPlugin's static methods against a Robolectric activity that start()
 * builds and publishes through UnityPlayer.currentActivity, which is where the plug-in finds its
 * activity. Each test first sets up Robolectric's state: the notification manager, the default
 * display, the system bars, resource qualifiers or the default locale. It then checks the value
 * the plug-in reports. The share tests unwrap, through sent(), the chooser the activity was asked
 * to start. The last test checks that the generated resource classes and the manifest match the
 * resources and manifest that are packaged.
 */
package jp.co.evvetia.east;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.Display;

import com.unity3d.player.UnityPlayer;

import jp.fentavan.touhoulostword_android.Manifest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.SystemBars;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

/** Each job called as the Unity host calls it, with UnityPlayer.currentActivity set. */
@RunWith(RobolectricTestRunner.class)
public class EastAndroidPluginTest {

    private Activity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its window and display
        // exist before the plug-in queries them.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // insetsOfShownSystemBars calls start() again, which replaces both this field and the
        // published activity with a fresh one.
        UnityPlayer.currentActivity = activity;
    }

    // Notification state

    @Test
    public void notificationsOffWhenAppOrChannelIsOff() {
        // Notifications are allowed by default, so the first check expects true. Creating channel
        // "east_channel" at IMPORTANCE_NONE then turns the result off, so the plug-in's answer
        // depends on that channel as well as on the app-wide switch.
        assertTrue(EastAndroidPlugin.getAreNotificationsEnabled());
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(
                new NotificationChannel("east_channel", "n", NotificationManager.IMPORTANCE_NONE));
        assertFalse(EastAndroidPlugin.getAreNotificationsEnabled());
    }

    @Test
    public void notificationsOffAppWide() {
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(EastAndroidPlugin.getAreNotificationsEnabled());
    }

    // Display flags

    @Test
    public void displayFlagsOfDefaultDisplay() {
        // The two flags are OR'd, and the plug-in is expected to return the combined bit mask
        // unchanged.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setFlags(Display.FLAG_SECURE | Display.FLAG_ROUND);
        assertEquals(Display.FLAG_SECURE | Display.FLAG_ROUND, EastAndroidPlugin.getDisplayFlags());
    }

    // Round screen, insets

    @Test
    public void squareScreen() {
        assertFalse(EastAndroidPlugin.isRound());
    }

    /**
     * The "round" qualifier makes the resource configuration report a round screen, which
     * isRound() is expected to follow.
     */
    @Test
    @Config(qualifiers = "round")
    public void roundScreen() {
        assertTrue(EastAndroidPlugin.isRound());
    }

    @Test
    @Config(qualifiers = "land")
    public void insetsOfShownSystemBars() {
        // The bars are shown before start() builds a new activity, so that activity's insets are
        // computed with the bars present; both top and left are expected to be nonzero, and the
        // stable and system-window values are expected to match.
        SystemBars.show(true);
        try {
            start();
            assertTrue(EastAndroidPlugin.getStableInsetTop() > 0);
            assertTrue(EastAndroidPlugin.getStableInsetLeft() > 0);
            assertEquals(EastAndroidPlugin.getStableInsetTop(), EastAndroidPlugin.getSystemWindowInsetTop());
            assertEquals(EastAndroidPlugin.getStableInsetLeft(), EastAndroidPlugin.getSystemWindowInsetLeft());
        } finally {
            // The bars are hidden again even if an assertion fails, so later tests in the run see
            // no bars.
            SystemBars.show(false);
        }
    }

    // Share sheet

    private Intent sent() {
        // Reading the started intent consumes it, so each successful share call needs exactly one
        // sent() call. If nothing was started, chooser is null and the test fails here.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void sharesImageThroughFileProviderWithText() throws Exception {
        // The file sits in the external files dir, which is served as "external_files". The
        // expected URI is the provider authority, then that path name, then the file name.
        File image = new File(activity.getExternalFilesDir(null), "shot.png");
        assertTrue(image.createNewFile());
        assertTrue(EastAndroidPlugin.share(image.getPath(), "hi"));
        Intent send = sent();
        assertEquals("image/*", send.getType());
        assertEquals("content://jp.fentavan.touhoulostword_android.eastfileprovider/external_files/shot.png",
                send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
        // The read grant lets the app that receives the intent open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void sharesTextAloneWhenImageIsMissing() {
        // An empty path and a path to a missing file both fall back to a text/plain send with no
        // stream.
        for (String path : new String[] {"", "/no/such.png"}) {
            assertTrue(EastAndroidPlugin.share(path, "hi"));
            Intent send = sent();
            assertEquals("text/plain", send.getType());
            assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
            assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void sharesNothingWithoutActivityOrContent() throws Exception {
        // The temp file lies outside the external files dir, so sharing it with empty text is
        // refused. A missing file with null text, nulls for both, and a null activity are also
        // refused, and the last check confirms that none of these calls started anything.
        File outside = File.createTempFile("shot", ".png");
        assertFalse(EastAndroidPlugin.share(outside.getPath(), ""));
        assertFalse(EastAndroidPlugin.share("/no/such.png", null));
        assertFalse(EastAndroidPlugin.share(null, null));
        UnityPlayer.currentActivity = null;
        assertFalse(EastAndroidPlugin.share("", "hi"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Country code

    @Test
    public void countryOfDefaultLocale() {
        // The country comes from the default locale. JAPAN has the country "JP", while JAPANESE
        // sets only a language, so the expected result is "".
        Locale.setDefault(Locale.JAPAN);
        assertEquals("JP", EastAndroidPlugin.getCountryCode());
        Locale.setDefault(Locale.JAPANESE);
        assertEquals("", EastAndroidPlugin.getCountryCode());
    }

    // The R classes and Manifest agree with the resources and manifest that ship.

    @Test
    public void resourceClassesMatchShippedResources() throws Exception {
        Resources resources = activity.getResources();
        for (Class<?> type : new Class<?>[] {jp.co.evvetia.east.eastsharelib.R.xml.class,
                jp.fentavan.touhoulostword_android.R.string.class,
                jp.fentavan.touhoulostword_android.R.mipmap.class,
                jp.fentavan.touhoulostword_android.resources.R.string.class}) {
            // Each public int field must resolve to a resource whose entry name equals the field's
            // name.
            for (Field field : type.getFields()) {
                assertEquals(field.getName(), resources.getResourceEntryName(field.getInt(null)));
            }
        }
        // getPermissionInfo throws NameNotFoundException when the permission is not declared, and
        // that fails the test.
        activity.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
    }
}
