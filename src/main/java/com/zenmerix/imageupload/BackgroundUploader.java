/*
 * An AsyncTask that uploads one file to the server as a multipart/form-data POST with a
 * fixed-length body, while an optional progress dialog counts kilobytes sent. onPreExecute sizes
 * and shows the dialog. doInBackground writes an empty "metadata" part, then the file part header,
 * the file bytes and the closing boundary, and publishes progress after each 1 KB chunk. It then
 * reads the JSON reply and reports through CallbackImg. Because those callbacks are called inside
 * doInBackground, they run on the worker thread and not on the UI thread. onPostExecute closes the
 * dialog.
 */
package com.zenmerix.imageupload;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import com.zenmerix.network.ApiCall;

import org.json.JSONObject;

public class BackgroundUploader extends AsyncTask<Void, Integer, Void> implements DialogInterface.OnCancelListener {

    private ProgressDialog progressDialog;
    /**
     * Defaults to true, so the first constructor always shows a dialog and leaves access_token at
     * 0.
     */
    boolean isProgressbar = true;
    private File file;
    private String url;
    Context context;
    CallbackImg callback;
    String fileName;
    int access_token;


    /**
     * Uses the file's own name as the upload filename.
     */
    public BackgroundUploader(String url, File file, Context context, CallbackImg callback) {
        this.url = url;
        this.file = file;
        this.context = context;
        this.callback = callback;
        this.fileName = file.getName();
    }

    /**
     * The caller picks the filename sent in the part header, can turn off the dialog, and supplies
     * the integer sent as the authtoken and mediaType headers and as the part's mediaType
     * attribute.
     */
    public BackgroundUploader(String url, File file, String fileName, Context context, boolean isProgressbar, int access_token, CallbackImg callback) {
        this.url = url;
        this.file = file;
        this.context = context;
        this.callback = callback;
        this.isProgressbar = isProgressbar;
        this.fileName = fileName;
        this.access_token = access_token;
    }


    @Override
    protected void onPreExecute() {

        if (isProgressbar) {
            progressDialog = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("Uploading...");
            progressDialog.setProgressNumberFormat("%1d KB / %2d KB");
            progressDialog.setCancelable(false);
            progressDialog.setProgressNumberFormat("%1d KB / %2d KB");
            // The cast applies to file.length() before the division, so the maximum is whole
            // kilobytes rounded down: a 3,500-byte file gives 3.
            progressDialog.setMax((int) file.length() / 1024);
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // This call is static, so it turns off redirect following for every HttpURLConnection
        // created afterwards in the process, not just this one.
        HttpURLConnection.setFollowRedirects(false);
        HttpURLConnection connection = null;
        String boundary = "---------------------------boundary";
        String title = file.getName();

        // The closing delimiter ends the multipart body; the boundary ends with "--" only here.
        String tail = "\r\n--" + boundary + "--\r\n";
        try {
            connection = (HttpURLConnection) new URL(ApiCall.serverUrl(url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Replaces the file's own name with the fileName field, which is the name the server
            // sees.
            title = fileName;
            connection.setRequestProperty("Authorization", "YOUR_AUTHORIZATION_KEY");
            connection.setRequestProperty("authtoken", String.valueOf(access_token));
            connection.setRequestProperty("mediaType", String.valueOf(access_token));


            connection.setDoOutput(true);
            // This part has a header but an empty value.
            String head = "--" + boundary + "\r\n" +
                    "Content-Disposition: form-data; name=\"metadata\"\r\n\r\n" +
                    "\r\n";
            String metadata = "--" + boundary + "\r\n" +
                    "Content-Disposition: form-data; name=\"file\";mediaType=\"" + access_token + "\"; filename=\"" + title + "\"\r\n" +
                    "Content-Type: application/x-www-form-urlencoded\r\n" +
                    "Content-Transfer-Encoding: binary\r\n";
            // The file part's declared length covers the file bytes plus the closing tail; for a
            // 10,000-byte file it is 10,000 plus the tail's character count.
            long fullLength = tail.length() + file.length();
            String dataHead = metadata + "Content-length: " + fullLength + "\r\n" + "\r\n";
            // The total body length is the header text plus the file and tail. Because writeBytes
            // writes one byte per char, character counts equal byte counts here.
            long fullDataLength = (head + dataHead).length() + fullLength;
            connection.setRequestProperty("Content-length", "" + (fullDataLength));
            // In fixed-length streaming mode the bytes written must exactly match this total, or
            // HttpURLConnection throws when the stream is closed. Any change to head, dataHead or
            // tail must keep the count correct.
            connection.setFixedLengthStreamingMode((int) fullDataLength);
            connection.connect();
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(head + dataHead);
            out.flush();
            int progress = 0;
            int bytesRead = 0;
            int bufferSize = 1024;
            byte buf[] = new byte[bufferSize];
            BufferedInputStream bufInput = new BufferedInputStream(new FileInputStream(file));
            // Progress is reported in whole kilobytes sent so far: after 2,500 bytes it publishes
            // 2, which matches the dialog's maximum.
            while ((bytesRead = bufInput.read(buf)) != -1) {
                out.write(buf, 0, bytesRead);
                out.flush();
                progress += bytesRead;
                publishProgress(progress / 1024);
            }
            bufInput.close();
            out.writeBytes(tail);
            out.flush();
            out.close();
            // Only an HTTP 200 reply has its body read. The lines are joined without separators
            // before the JSON is parsed, and the body's own "status_code" then chooses between
            // onSuccess with the raw text and onError with the "message" field.
            if (connection.getResponseCode() == 200) {
                BufferedReader br;

                br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                JSONObject jsonResponse = new JSONObject(sb.toString());


                if (jsonResponse.getString("status_code").equalsIgnoreCase("200")) {
                    callback.onSuccess(sb.toString());
                } else {
                    callback.onError(jsonResponse.getString("message"));
                }
            }
            else {
                callback.onError("Error in uploading File");
            }

            System.out.print("Completed");
        } catch (Exception e) {
            callback.onError("Error in uploading File");
            System.out.print("error");
        } finally {
            // The connection is released after both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        if (isProgressbar) {
            // values[0] holds the kilobyte count from publishProgress.
            progressDialog.setProgress(values[0]);
        }


    }

    @Override
    protected void onPostExecute(Void result) {
        if (isProgressbar)
            progressDialog.dismiss();
        // The reference is cleared whether or not a dialog was shown.
        progressDialog = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel(true) may interrupt the worker thread while it is writing the upload.
        cancel(true);
        if (isProgressbar)
            dialog.dismiss();
    }
}
