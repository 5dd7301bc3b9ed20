/*
 * Runs the plug-in's calls once inside Robolectric, in the way the Unity host would, and prints
 * each result for a reader instead of asserting it. It builds an activity, publishes it in
 * UnityPlayer.currentActivity and prints every query method. If the share.image property names a
 * file, it copies that file into the external files dir, then calls share with the copy's path and
 * share.text. Any chooser started in response is unwrapped, and the type, stream, text and flags
 * of the send intent inside it are printed.
 */
package jp.co.evvetia.east;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start: plays the Unity host's part and prints what each of the plug-in's methods gives back.
 * Run: mvn -q test -Dtest=UnityHostExample -Dshare.image=PATH -Dshare.text=WORDS
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;

        System.out.println("getAreNotificationsEnabled: " + EastAndroidPlugin.getAreNotificationsEnabled());
        System.out.println("getDisplayFlags: " + EastAndroidPlugin.getDisplayFlags());
        System.out.println("isRound: " + EastAndroidPlugin.isRound());
        System.out.println("getStableInsetTop: " + EastAndroidPlugin.getStableInsetTop());
        System.out.println("getStableInsetLeft: " + EastAndroidPlugin.getStableInsetLeft());
        System.out.println("getSystemWindowInsetTop: " + EastAndroidPlugin.getSystemWindowInsetTop());
        System.out.println("getSystemWindowInsetLeft: " + EastAndroidPlugin.getSystemWindowInsetLeft());
        System.out.println("getCountryCode: " + EastAndroidPlugin.getCountryCode());

        // The game saves its screenshot in its persistent data path, the external files dir.
        String image = System.getProperty("share.image", "");
        // An empty path stands for "no image", which share handles as a text-only share.
        String path = "";
        if (!image.isEmpty()) {
            // The copy puts the image under the external files dir, because share refuses files
            // outside it. Only the file name is kept, and REPLACE_EXISTING lets repeated runs
            // overwrite an earlier copy.
            File saved = new File(activity.getExternalFilesDir(null), new File(image).getName());
            Files.copy(new File(image).toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
            path = saved.getPath();
        }
        System.out.println("share: " + EastAndroidPlugin.share(path, System.getProperty("share.text", "")));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser is null when share started nothing, for example when it returned false.
        if (chooser == null) {
            System.out.println("no chooser started");
            return;
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // The flags are printed in hex so that bits such as FLAG_GRANT_READ_URI_PERMISSION are
        // easy to read.
        System.out.println("started " + chooser.getAction() + " around " + send.getAction()
                + ": type=" + send.getType()
                + " stream=" + send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class)
                + " text=" + send.getStringExtra(Intent.EXTRA_TEXT)
                + " flags=0x" + Integer.toHexString(send.getFlags()));
    }
}
