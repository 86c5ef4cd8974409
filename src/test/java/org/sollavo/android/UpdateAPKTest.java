/*
 * Runs SollaVoSDK.onUpdateApk end to end against a local HTTP server. The APK downloads on
 * UpdateAPK's worker thread while the test pumps the main looper until the progress dialog closes.
 * The test then checks the file written and the install intent. A missing file must still end with
 * the dialog closed and no installer started.
 */
package org.sollavo.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateAPKTest {

    HttpServer server;

    @After
    public void stop() {
        // The server was bound to port 0, a free port that the test reads back for the URL;
        // stopping it frees that port.
        server.stop(0);
    }

    // Runs the UI thread's work until the download dialog has closed.
    Intent update(String name, File path) throws Exception {
        AppActivity activity = StartTest.start(new Intent(Intent.ACTION_MAIN));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + name;
        SollaVoSDK.onUpdateApk(url.getBytes(), path.getPath().getBytes());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling the looper runs the progress and dismiss runnables that the worker posts with
        // runOnUiThread; without it the dialog never closes. The loop gives up after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; dialog.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void downloadsAndInstalls() throws Exception {
        byte[] apk = new byte[100000];
        // A fixed seed makes the 100000 bytes the same on every run.
        new Random(5188).nextBytes(apk);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/new.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        File path = new File(Files.createTempDirectory("update").toFile(), "new.apk");

        Intent installer = update("/new.apk", path);
        assertArrayEquals(apk, Files.readAllBytes(path.toPath()));
        assertEquals(Uri.fromFile(path), installer.getData());
        // The server has no /missing.apk context, so it answers 404. getInputStream then throws,
        // download returns false, and no installer starts.
        assertNull(update("/missing.apk", path));
    }
}
