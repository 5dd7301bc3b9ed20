/*
 * Static helpers that Unity calls to reach Android APIs. Each method reads
 * UnityPlayer.currentActivity when it is called, and apart from constants they share no state. The
 * notification check combines the app-wide notification switch with the importance of one channel.
 * The display and inset getters read flags and window insets from the current window. share builds
 * an ACTION_SEND intent that can carry an image, text or both, and posts the chooser launch to the
 * UI thread. getCountryCode reads the default locale.
 */
package jp.co.evvetia.east;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Locale;

/**
 * Unity から呼ばれる Android 向けユーティリティ。
 *
 * <p>すべて static メソッドとして提供し、{@link UnityPlayer#currentActivity} を介して
 * Android API にアクセスする。
 */
public class EastAndroidPlugin {

    /**
     * Tag used by every log call in share.
     */
    private static final String TAG = "EastAndroidPlugin";

    /** ゲーム通知用の NotificationChannel ID。 */
    private static final String CHANNEL_ID = "east_channel";

    /**
     * FileProvider の authority に付けるサフィックス。
     * パッケージ名に連結して authority を組み立てる。
     */
    private static final String SHARE_FILEPROVIDER_AUTHORITY_SUFFIX = ".eastfileprovider";

    /** 通知が有効か判定する。
     *  通知チャンネルの importance が NONE の場合も無効とみなす。 */
    public static boolean getAreNotificationsEnabled() {
        Context context = UnityPlayer.currentActivity;
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        // Channels exist only from API 26. On older devices, or when no channel with CHANNEL_ID
        // has been created yet, the result is the app-wide switch alone. For example,
        // notifications on with channel importance NONE gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            NotificationChannel channel = manager.getNotificationChannel(CHANNEL_ID);
            if (channel != null) {
                return managerCompat.areNotificationsEnabled()
                        && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            }
        }
        return managerCompat.areNotificationsEnabled();
    }

    /** デフォルトディスプレイの {@code Display.getFlags()} の値を返す。 */
    public static int getDisplayFlags() {
        Context context = UnityPlayer.currentActivity;
        WindowManager wm = context.getSystemService(WindowManager.class);
        // Returns the raw flag bits of the default display, and the caller decodes them.
        return wm.getDefaultDisplay().getFlags();
    }

    /** 丸型スクリーンを持つデバイスか判定する。 */
    public static boolean isRound() {
        Activity activity = UnityPlayer.currentActivity;
        // Insets are read from the decor view's root insets, which are the values applied to the
        // whole window.
        return activity.getWindow().getDecorView()
                .getRootWindowInsets().isRound();
    }

    /**
     * Stable insets are given in pixels and assume the system bars are shown, so they stay fixed
     * when the bars hide.
     */
    public static int getStableInsetTop() {
        Activity activity = UnityPlayer.currentActivity;
        return activity.getWindow().getDecorView()
                .getRootWindowInsets().getStableInsetTop();
    }

    public static int getStableInsetLeft() {
        Activity activity = UnityPlayer.currentActivity;
        return activity.getWindow().getDecorView()
                .getRootWindowInsets().getStableInsetLeft();
    }

    /**
     * System window insets follow the bars currently visible, so they can differ from the stable
     * values when the bars are hidden.
     */
    public static int getSystemWindowInsetTop() {
        Activity activity = UnityPlayer.currentActivity;
        return activity.getWindow().getDecorView()
                .getRootWindowInsets().getSystemWindowInsetTop();
    }

    public static int getSystemWindowInsetLeft() {
        Activity activity = UnityPlayer.currentActivity;
        return activity.getWindow().getDecorView()
                .getRootWindowInsets().getSystemWindowInsetLeft();
    }

    /**
     * ACTION_SEND インテントを組み立て、{@link Intent#createChooser} で OS の共有シートを開く。
     *
     * <ol>
     *   <li>Activity が無ければ false を返す</li>
     *   <li>画像ファイルがあれば FileProvider 経由の content URI を生成する</li>
     *   <li>画像もテキストも無ければ false を返す</li>
     * </ol>
     *
     * @param imagePath 画像ファイルのフルパス。
     * @param text      共有する文字列。空文字列または null の場合は画像のみを共有する。
     * @return 共有シートの起動を依頼した場合は true
     */
    public static boolean share(String imagePath, String text) {
        // The activity is read once and captured by the Runnable below, so the chooser starts from
        // the same activity that built the URI.
        Activity activity = UnityPlayer.currentActivity;

        if (activity == null) {
            Log.w(TAG, "share: currentActivity is null");
            return false;
        }

        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // TextUtils.isEmpty treats null and "" alike, so both mean no text.
        boolean hasEmptyText     = TextUtils.isEmpty(text);
        Uri     imageUri         = null;
        if (!TextUtils.isEmpty(imagePath)) {
            File imageFile = new File(imagePath);
            // A missing file is only logged, so the share can still go ahead with text alone.
            if (imageFile.exists()) {
                try {
                    // authority はパッケージ名にサフィックスを連結したもの
                    String authority = activity.getPackageName() + SHARE_FILEPROVIDER_AUTHORITY_SUFFIX;
                    // getUriForFile throws IllegalArgumentException when the file lies outside the
                    // provider's configured paths. The exception is caught so that a text-only
                    // share can continue.
                    imageUri = FileProvider.getUriForFile(
                            activity,
                            authority,
                            imageFile);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "share: FileProvider.getUriForFile failed", e);
                    imageUri = null;
                }
            } else {
                Log.w(TAG, "share: image file not found: " + imagePath);
            }
        }

        if (imageUri != null) {
            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // 受け取り側アプリが content:// URI を読めるよう読み取り権限を付与する
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // 画像が無い場合はテキストのみ
            sendIntent.setType("text/plain");
        }
        if (!hasEmptyText) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        }

        // 画像・テキストのどちらも無ければ共有しない
        if (imageUri == null && hasEmptyText) {
            Log.w(TAG, "share: nothing to share");
            return false;
        }

        // A null title leaves the chooser with its default title.
        Intent chooser = Intent.createChooser(sendIntent, null);
        // startActivity は UI スレッドで実行する
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These exceptions are raised later on the UI thread, so they cannot reach the
                // caller and are only logged.
                try {
                    activity.startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "share: no activity found to handle ACTION_SEND", e);
                } catch (IllegalStateException e) {
                    Log.e(TAG, "share: activity is finishing or destroyed", e);
                }
            }
        });
        // True means the launch was posted, not that it succeeded: startActivity may still throw,
        // or the user may cancel.
        return true;
    }

    public static String getCountryCode() {
        // Locale.getCountry returns an empty string when the default locale has no region.
        return Locale.getDefault().getCountry();
    }
}
