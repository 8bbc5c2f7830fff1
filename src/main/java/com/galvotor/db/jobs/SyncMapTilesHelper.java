/*
 * Finds the per-conference tiles folder, reports whether it already holds anything, and extracts a
 * zip stream into it. SyncMapTilesJob uses the check to skip a download and the unzip to install
 * one.
 */
package com.galvotor.db.jobs;

import com.galvotor.db.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The conference's map tiles live unzipped under filesDir/<conference id>/, the local paths that
 * SyncMapsJob rewrites tile URLs to.
 */
public class SyncMapTilesHelper {
  private AppConfig mConfig;

  public SyncMapTilesHelper(AppConfig config) {
    mConfig = config;
  }

  public File getTilesDir() {
    // Named after the session's conference id, so each conference gets its own folder.
    return new File(mConfig.getFilesDir(), String.valueOf(mConfig.getSession().getConferenceId()));
  }

  public boolean compressedTilesExist() {
    // list() returns null when the folder does not exist; any entry at all, even an empty
    // subfolder, counts as tiles present.
    String[] files = getTilesDir().list();
    return files != null && files.length > 0;
  }

  /**
   * Unzips the tiles archive into the tiles folder. Entries that would land outside it are
   * refused.
   */
  public int unzipTiles(InputStream zipStream) throws IOException {
    File dir = getTilesDir();
    // The trailing separator stops a sibling folder with the same prefix from passing the check.
    // For example, with folder 12, an entry ../123/a resolves into folder 123, which does not
    // start with the path of 12 plus the separator.
    String dirPath = dir.getCanonicalPath() + File.separator;
    int count = 0;
    ZipInputStream zip = new ZipInputStream(zipStream);
    try {
      ZipEntry entry;
      byte[] buffer = new byte[8192];
      while ((entry = zip.getNextEntry()) != null) {
        File file = new File(dir, entry.getName());
        if (!file.getCanonicalPath().startsWith(dirPath)) {
          throw new IOException("Bad tile entry: " + entry.getName());
        }
        if (entry.isDirectory()) {
          file.mkdirs();
          continue;
        }
        // Creates parent folders for file entries, since an archive need not list its directories
        // first.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
          int n;
          while ((n = zip.read(buffer)) > 0) {
            out.write(buffer, 0, n);
          }
        } finally {
          out.close();
        }
        // Only files are counted; directory entries continue before reaching this.
        count++;
      }
    } finally {
      zip.close();
    }
    return count;
  }
}
