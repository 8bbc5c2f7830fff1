/*
 * Lets the user email debug information. launch shows a progress dialog and starts a background
 * task that copies the app database into a dbs folder under the config's files directory, gzips
 * the copy and builds a content URI for the archive from the conference provider's base URI. Back
 * on the main thread, the task hides the dialog and either opens an email chooser with that URI
 * attached or shows a failure toast.
 */
package com.galvotor.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvotor.config.AppInfo;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class EmailDebugInfoSetting extends Setting {
    private static final String TAG = "EmailDebugInfoSetting";
    private static final String TAG_DB_COPY_DIALOG = "TAG_DB_COPY_DIALOG";

    /**
     * Does the copy and compression off the main thread; a null result means some step failed.
     */
    private class DbCopyTask extends AsyncTask<Void, Void, Uri> {

        private File targetDb;
        private File srcDb;

        /**
         * Paths are resolved when the task is built, on the calling thread, because this needs
         * getActivity(). For a database named x.db, the copy goes to dbs/x.db and the archive to
         * dbs/x.db.gz.
         */
        public DbCopyTask() {
            srcDb = new File(getActivity().getDatabasePath(
                    getConfig().getDbName()).getAbsolutePath()
            );

            File workingDir = new File(getConfig().getFilesDir(), "dbs");
            workingDir.mkdirs();
            targetDb = new File(workingDir, getConfig().getDbName());
        }

        @Override
        protected Uri doInBackground(Void... params) {
            Uri uri = null;

            try {
                // gzipFile reads the copy made here, never srcDb itself.
                try (InputStream srcIs = new FileInputStream(srcDb);
                     OutputStream dstOs = new FileOutputStream(targetDb)) {
                    byte[] buf = new byte[1024];
                    int len;

                    // read returns -1 at end of stream, which ends the loop; try-with-resources
                    // closes both streams even if a write throws.
                    while ((len = srcIs.read(buf)) > 0) {
                        dstOs.write(buf, 0, len);
                    }
                }

                String in = targetDb.toString();
                String out = targetDb.toString() + ".gz";
                gzipFile(in, out);

                // Relative path of the archive, dbs/<db name>.gz, matching where gzipFile wrote it
                // under the files directory.
                String uriPath = "/dbs/" + getConfig().getDbName() + ".gz";

                // build the URI for the compressed DB file
                uri = ConferenceProvider.BASE_CONTENT_URI.buildUpon()
                        .appendPath(uriPath).build();
            } catch (IOException e) {
                // Any failure leaves uri null, and onPostExecute turns that into the failure
                // toast.
                Log.e(TAG, e.toString(), e);

            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);

            }

            return uri;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            // The task can finish after the activity is gone; then nothing is shown and no email
            // is started.
            if (getActivity() != null) {

                getActivity().hideDialog(TAG_DB_COPY_DIALOG);

                if (uri != null) {
                    launchEmailIntent(uri);

                } else {
                    Toast.makeText(getActivity(), "Failed to extract debug information", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    @Override
    public void launch() {
        getActivity().showProgressDialog(TAG_DB_COPY_DIALOG,
                "Extracting Debug Information", true);
        new DbCopyTask().execute();
    }

    /**
     * Streams inputPath into a gzip file at outputPath in 1 KB chunks and overwrites any existing
     * file there; finish writes the gzip trailer before the streams close.
     */
    public void gzipFile(String inputPath, String outputPath) throws Exception {
        byte[] buffer = new byte[1024];

        try (GZIPOutputStream gzos =
                     new GZIPOutputStream(new FileOutputStream(outputPath));
             FileInputStream in =
                     new FileInputStream(inputPath)) {
            int len;
            while ((len = in.read(buffer)) > 0) {
                gzos.write(buffer, 0, len);
            }

            gzos.finish();
        }
    }

    /**
     * Builds an ACTION_SEND intent to the support address with the subject "Android - <conference
     * subdomain> - Issue/Request" and a prefilled HTML body.
     */
    public void launchEmailIntent(Uri uri) {
        Intent it = new Intent(
                Intent.ACTION_SEND,
                Uri.fromParts("mailto", "support@eventhost.example", null));

        it.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@eventhost.example"});
        it.putExtra(
                Intent.EXTRA_SUBJECT,
                "Android - " + getConfig().getConference().getSubdomain() + " - Issue/Request");
        it.setType("message/rfc822");

        AppInfo appInfo = new AppInfo(getConfig().getContext());
        String versionString =
                "<p><b>Version</b>: " + appInfo.getVersionName() + "/" + appInfo.getVersionCode() + "</p>";
        String host = getConfig().getConference().getHost();
        // A production build with a non-empty conference host links to that host; otherwise the
        // link joins the config's subdomain and domain with a dot after the http scheme.
        String baseUrl = (getConfig().isProduction() && !TextUtils.isEmpty(host)) ?
                "http://" + host :
                "http://" + getConfig().getSubdomain() + "." + getConfig().getDomain();
        String websiteString = "<p><b>Website</b>: <a href=\"" + baseUrl + "\">" + baseUrl + "</a></p>";
        // Html.fromHtml turns the markup into styled text, so mail apps that accept it show bold
        // labels and a clickable website link.
        it.putExtra(Intent.EXTRA_TEXT,
                Html.fromHtml(
                        "<p>Please enter your issue description here</p>" +
                                "<p><b>--</b></p>" +
                                "<p>Project: Mobile<p>\r\n" +
                                "<p>Attached is debug information that Eventhost will use to analyze the issue " +
                                " I am having. Eventhost will keep this information confidential and will not share it " +
                                "with anyone else.</p>\r\n" +
                                versionString +
                                "<p><b>API Version</b>: 8</p>" +
                                websiteString)
        );

        // Apps that receive the attachment need access to the content URI, so every activity that
        // resolves this intent gets read and write grants before the chooser opens.
        if (uri != null) {
            it.putExtra(Intent.EXTRA_STREAM, uri);
            List<ResolveInfo> resolvedActivities =
                    getActivity().getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : resolvedActivities) {
                String packageName = info.activityInfo.packageName;
                getActivity().grantUriPermission(
                        packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }

        // createChooser always shows the picker, even when a default mail app is set.
        getFragment().startActivity(Intent.createChooser(it, "Send email..."));
    }
}
