/*
 * Exercises SollaVoSDK's static helpers against Robolectric's package manager, toasts and
 * clipboard. AppActivity is started first so the SDK has an activity to work with. Each check
 * reads the intent the SDK started back from ShadowActivity. Names ending in .exe resolve to
 * com.sollavo.game and its AppActivity, other names are launched as packages, and every method
 * takes its strings as byte arrays.
 */
package org.sollavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SollaVoSDKTest {

    AppActivity activity;
    ShadowActivity shadow;

    @Before
    public void start() {
        // A fresh AppActivity for each test. setup runs onCreate, so InitParam has been called
        // before any check.
        activity = StartTest.start(new Intent(Intent.ACTION_MAIN));
        shadow = shadowOf(activity);
    }

    @Test
    public void startApp() {
        byte[] param = {9, 9};
        // With a length of 2, the game starts with the param attached as the rnparam extra.
        assertTrue(SollaVoSDK.StartApp("Game.exe".getBytes(), param, 2));
        Intent game = shadow.getNextStartedActivity();
        assertEquals(new ComponentName("com.sollavo.game", "org.cocos2dx.cpp.AppActivity"), game.getComponent());
        assertEquals(Intent.ACTION_MAIN, game.getAction());
        // assertEquals compares arrays by reference, so the extra must be the very array that was
        // passed in.
        assertEquals(param, game.getByteArrayExtra("rnparam"));

        ComponentName other = new ComponentName("com.other.app", "com.other.app.Main");
        // Gives com.other.app an activity with a MAIN/LAUNCHER filter, which the second StartApp
        // call then starts.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        assertTrue(SollaVoSDK.StartApp("com.other.app".getBytes(), param, 2));
        Intent launch = shadow.getNextStartedActivity();
        assertEquals(other, launch.getComponent());
        assertEquals(param, launch.getByteArrayExtra("rnparam"));

        // A package with no launcher activity returns false and shows a toast. A length of 0 also
        // returns false, and no activity is started.
        assertFalse(SollaVoSDK.StartApp("com.missing.app".getBytes(), param, 2));
        assertEquals("打开游戏失败", ShadowToast.getTextOfLatestToast());
        assertFalse(SollaVoSDK.StartApp("Game.exe".getBytes(), param, 0));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void installedGames() {
        // The installed package info lets the SDK see com.sollavo.game at version 12; the name
        // Game.exe resolves to that package.
        shadowOf(activity.getPackageManager()).installPackage(new PackageInfo() {{
            packageName = "com.sollavo.game";
            versionCode = 12;
        }});
        assertTrue(SollaVoSDK.isExistApk("Game.exe".getBytes()));
        assertEquals(12, SollaVoSDK.getApkVersionCode("Game.exe".getBytes()));
        assertFalse(SollaVoSDK.isExistApk("Other.exe".getBytes()));
        // An unknown package gives version 0 rather than an error.
        assertEquals(0, SollaVoSDK.getApkVersionCode("com.sollavo.other".getBytes()));
    }

    @Test
    public void installApk() throws Exception {
        File apk = File.createTempFile("update", ".apk");
        // The temp file exists, so the installer is started with a file URI and the APK MIME type.
        assertTrue(SollaVoSDK.installApk(apk.getPath().getBytes()));
        Intent installer = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        assertTrue(apk.delete());
        // Once the file is gone, installApk returns false without starting anything.
        assertFalse(SollaVoSDK.installApk(apk.getPath().getBytes()));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void callPhoneAndOpenWeb() {
        // Each call starts one activity, and getNextStartedActivity reads them back in order.
        SollaVoSDK.callPhone("10086".getBytes());
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        SollaVoSDK.openWeb("http://example.com/news".getBytes());
        Intent web = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://example.com/news", web.getDataString());
    }

    @Test
    public void toastAndCopy() {
        // Only the toast text is checked; the boolean argument's effect is not.
        SollaVoSDK.toastMsg("房间已满".getBytes(), true);
        assertEquals("房间已满", ShadowToast.getTextOfLatestToast());

        assertTrue(SollaVoSDK.copyString("房间号 8848".getBytes()));
        // copyString put the text as the first item of the primary clip, which is where it is read
        // back.
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("房间号 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
