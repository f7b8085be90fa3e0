/*
 * Sends a form POST with a UTF-8 body and reads the whole reply as UTF-8 text; getJSON builds on
 * getString and parses that text as a JSON array. A failure at any step, a status other than 200,
 * or an unparsable reply ends as null, and exceptions are logged with the url.
 */
package com.qualario.agscontrols.util;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP requests: the url-encoded params are posted to the url and the answer is returned
 * as text or as a JSON array, or null on any failure. Call it off the UI thread.
 */
public class JSONHelper
{
    public static String getString(String url, String params)
    {
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            OutputStream os = connection.getOutputStream();
            // A null params posts an empty body.
            os.write((params == null ? "" : params).getBytes("UTF-8"));
            os.close();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;

            InputStream is = connection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = is.read(buffer)) > 0)
                baos.write(buffer, 0, n);
            is.close();

            return baos.toString("UTF-8");
        }
        catch (Exception e)
        {
            LogHelper.e("JSONHelper " + url, e);
            return null;
        }
        finally
        {
            // Also runs on the early null return for a non-200 status, so the connection is
            // released on every path.
            if (connection != null)
                connection.disconnect();
        }
    }

    public static JSONArray getJSON(String url, String params)
    {
        String result = getString(url, params);
        if (result == null)
            return null;

        try
        {
            // A reply whose top level is a JSON object rather than an array throws here and gives
            // null.
            return new JSONArray(result);
        }
        catch (Exception e)
        {
            LogHelper.e("JSONHelper " + url, e);
            return null;
        }
    }
}
