package com.ixtavik.catdanhinhanh.cutpaste.Utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a JSON feed over HTTP and returns its body as text.
 */
public class JsonData {
    /**
     * Method 1 is a GET, the only request that the app makes. Returns the body, or null when the
     * server can't be reached or answers with an error.
     */
    public String makeServiceCall(String url, int method) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = is.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            is.close();
            conn.disconnect();
            return body.toString("UTF-8");
        } catch (IOException e) {
            Log.e("JsonData", "makeServiceCall: " + e);
            return null;
        }
    }
}
