/*
 * Fetches JSON text over HTTP or from the app's assets, and parses text into a JSONObject. Each
 * method catches its own errors and returns a fallback: null for the fetch and the parse, and an
 * empty or partial string for assets. Callers must therefore check results rather than catch
 * exceptions.
 */
package ie.velrato.android.rtejr.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static final String JSON_SAMPLE = "mock_rte_config.json";

    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * Returns the whole response body as a string, or null on a malformed URL, a non-200 status or
     * any read error.
     */
    public static String getJsonString(String urlLink) {
        HttpURLConnection conn = null;
        String jsonString = null;
        try {
            URL url = new URL(urlLink);
            conn = (HttpURLConnection) url.openConnection();

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK)
                throw new IOException("Error code: "+responseCode);

            InputStream inputStream = conn.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int byteRead = -1;

            // Copies the body one byte at a time until the stream reports end of data with -1.
            while ((byteRead = inputStream.read()) != -1) {
                outputStream.write(byteRead);
            }

            byte[] result = outputStream.toByteArray();
            // The bytes are decoded with the platform default charset.
            jsonString = new String(result);
        } catch (IOException ioe) {
            Log.e(TAG,"Failed to get JSON string");
            ioe.printStackTrace();
        } finally {
            // The connection is disconnected on both the success and the failure paths.
            if (conn != null)
                conn.disconnect();
        }
        return jsonString;
    }

    /**
     * Returns null when the text is not valid JSON.
     */
    public static JSONObject convertToJsonObject(String string) {
        JSONObject object = null;
        try {
            object = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static String getJsonFromAssets(Context context, String assetJson) {
        String json = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetJson), "UTF-8"));
            String mLine = reader.readLine();
            while (mLine != null) {
                // Lines are joined with no separator, so line breaks are dropped from the result.
                json = json + mLine;
                mLine = reader.readLine();
            }
        } catch (IOException io) {
            // On failure, json keeps whatever was read so far, which is empty if opening the asset
            // itself failed.
            io.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }
}
