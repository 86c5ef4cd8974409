/*
 * Downloads an update APK to a local file on a background thread while a modal progress dialog
 * shows the percentage. When the download succeeds, SollaVoSDK.installApk is called with the file
 * on the UI thread. showDownloadDialog must run on the UI thread because it creates and shows the
 * dialog. The worker thread reaches the dialog only through runOnUiThread.
 */
package org.sollavo.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 下载新版APK: 显示进度对话框, 下载完成后安装
public class UpdateAPK {

    private final Activity activity;
    private final String path;														// APK的本地存放地址
    private final String url;														// APK的下载地址
    private ProgressDialog dialog;

    public UpdateAPK(Activity activity, String path, String url) {
        this.activity = activity;
        this.path = path;
        this.url = url;
    }

    // 显示下载对话框并启动下载线程
    public void showDownloadDialog() {
        dialog = new ProgressDialog(activity);
        dialog.setTitle("正在更新");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        // Not cancelable, so the user can't close the dialog while the file is still being
        // written.
        dialog.setCancelable(false);
        dialog.show();
        new Thread(new Runnable() {
            public void run() {
                final boolean done = download();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        if (done) {
                            // The path goes over as bytes, the form installApk takes, and only
                            // when download returned true.
                            SollaVoSDK.installApk(path.getBytes());
                        }
                    }
                });
            }
        }).start();
    }

    private boolean download() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                // -1 when the server sends no length.
                long total = conn.getContentLengthLong();
                long count = 0;
                int shown = 0;
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    count += n;
                    // Percent of the bytes counted so far: 25000 of 100000 gives 25. With no known
                    // length it stays 0.
                    final int progress = total > 0 ? (int) (count * 100 / total) : 0;
                    // Only a rise in the percentage posts an update, so the UI thread gets at most
                    // about 100 updates rather than one for each buffer.
                    if (progress > shown) {
                        shown = progress;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                dialog.setProgress(progress);
                            }
                        });
                    }
                }
                // With an unknown length, any finished read counts as success. Otherwise a body
                // shorter than its declared length fails.
                return total < 0 || count == total;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e("UpdateAPK", "下载失败: " + e.getMessage());
            return false;
        }
    }
}
