/*
 * Replaces the local conference database file with a fresh copy from the API. The database is
 * closed, then the gzip-compressed response body is decompressed straight into the database path,
 * and the database is reopened in an outer finally block whether or not the download worked. The
 * result is true only after the whole stream has been written; any exception is logged and gives
 * false.
 */
package com.galvotor.dbext;

import android.content.Context;

import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorService;
import com.galvotor.config.Config;
import com.galvotor.util.DBUtils;
import com.galvotor.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import okhttp3.ResponseBody;

public class ConferenceDbDownloader
{
    public static final String CONFERENCE_ID_KEY = "conference_id";
    private Context mContext;
    private Config mConfig;

    private static final String TAG = "ConferenceDbDownloader";

    public ConferenceDbDownloader(Config config) {
     this.mConfig = config;
     this.mContext = config.getContext();
    }

    public boolean execute()
    {
        Log.v(TAG, "Started downloading");

        boolean result = false;
        GalvotorService service = Galvotor.getInstance(mConfig.getAppConfig().getApiConfig()).getService();
        DBUtils.closeDB(mContext, mConfig.getDbName());
        try {
            // A null conference id fails at intValue, and the outer catch turns that into a false
            // result.
            ResponseBody body = service.downloadDB(mConfig.getConferenceId().intValue()).body();
            String dbPath = null;

            InputStream input = null;
            InputStream responseInput = null;
            FileOutputStream fileOutput = null;

            int progressIncrement =  0;

            try {
                responseInput = new BufferedInputStream(body.byteStream());

                // Decompression happens while reading, so the bytes written are the uncompressed
                // database.
                input = new GZIPInputStream(responseInput);

                dbPath = mContext.getDatabasePath(mConfig.getDbName()).getAbsolutePath();
                // FileOutputStream truncates any existing file at this path before writing.
                fileOutput = new FileOutputStream(dbPath);

                long contentLength = body.contentLength();
                // contentLength is the compressed size, or -1 when unknown, which leaves
                // progressIncrement at 0. For 1000 bytes, fileLength is 3000 and the increment is
                // 300.
                long fileLength = contentLength * 3;
                Log.v(TAG, "Length = " + contentLength);
                Log.v(TAG, "Type = " + body.contentType());

                if(fileLength > 0) {
                    progressIncrement = (int) (fileLength / 10);
                }

                byte data[] = new byte[8192];
                int count;

                // A read may return fewer than 8192 bytes, so only count bytes are written each
                // time.
                while ((count = input.read(data, 0, 8192)) != -1) {
                    fileOutput.write(data, 0, count);
                }
                result = true;
            } finally {

                // Closing the GZIPInputStream also closes the stream it wraps.
                if (input != null)
                    input.close();

                if(responseInput != null)
                    responseInput.close();

                if (fileOutput != null){
                    fileOutput.flush();
                    fileOutput.close();
                }

            }
            Log.v(TAG, "Finished downloading");
        } catch(Exception ex) {
            // The error is not rethrown; callers see only false.
            Log.e(TAG, ex.toString(), ex);
        } finally {
            DBUtils.reopenDB(mContext, mConfig.getDbName());
        }
        return result;
    }
}
