/*
 * Two static helpers with no shared state. httpGet reads a whole URL response into memory, and
 * bmpToByteArray compresses a bitmap into JPEG bytes.
 */
package org.cocos2dx.cpp;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

    // GET 请求, 返回应答内容; 失败返回 null
    public static byte[] httpGet(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 10 seconds, so a server that doesn't answer ends in null rather
            // than a blocked thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // read gives -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                // Runs after the stream is closed, whether reading finished or threw.
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e("Util", "httpGet " + url + " : " + e.getMessage());
            // Every failure gives null, including an HTTP error status such as 404, for which
            // getInputStream throws.
            return null;
        }
    }

    // 图片压缩为字节
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 85 on the 0 to 100 scale; JPEG keeps no alpha channel, so transparent pixels
        // lose their transparency.
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (needRecycle) {
            // Recycling comes after compress, because a recycled bitmap can no longer be
            // compressed or drawn.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
