/*
 * Builds the recent-files list view: compute() gathers Uris from a cache file through getListFiles
 * and getUriList. It then runs a BitmapsProcessor on its own ForkJoinPool to pull a preview image
 * out of each Uri's zip content, and hands both lists to RecycleViewListRecentFiles. The two lists
 * stay index-aligned, so the preview at position i belongs to the Uri at position i, with null
 * where no preview was read. An error on a single Uri is sent to Crashlytics and does not stop the
 * rest.
 */
package br.com.midanix.threads;

import android.content.Context;
import android.content.UriPermission;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import br.com.midanix.views.RecycleViewListRecentFiles;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Scanner;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RecursiveTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class threadGetListFilesRecents extends RecursiveTask<RecycleViewListRecentFiles> {

  private final Context mContext;

  public threadGetListFilesRecents(Context context) {
    mContext = context;
  }

  @Override protected RecycleViewListRecentFiles compute() {
    ArrayList<Uri>                        details          = getUriList();
    BitmapsProcessor                      bitmapsProcessor = new BitmapsProcessor(details);
    ForkJoinPool pool = new ForkJoinPool();
    pool.execute(bitmapsProcessor);
    // Polls every 100 ms until the processor finishes. An interrupt is logged and polling
    // continues, so the loop only ends when the task is done.
    while (!bitmapsProcessor.isDone()) {
      try {
        TimeUnit.MILLISECONDS.sleep(100);
      }
      catch (InterruptedException e) {
        FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }
    pool.shutdown();
    // Because isDone() already holds, join() returns at once with one bitmap entry per Uri in
    // details.
    ArrayList<Bitmap> listPreviews = bitmapsProcessor.join();

    return new RecycleViewListRecentFiles(mContext, listPreviews, details);
  }

  /**
   * Matches each persisted permission to the listed Uris by last path segment, then rebuilds the
   * list. Every listed Uri contributes exactly one entry, in its original order, taken from
   * temp_listFiles when an equal Uri is there.
   */
  private ArrayList<Uri> getUriList() {
    Uri                   persistedUri;
    ArrayList<Uri>        temp_listFiles = new ArrayList<>();
    ArrayList<Uri>        listFiles      = getListFiles();
    List<UriPermission>   persistedUris  = mContext.getContentResolver().getPersistedUriPermissions();

    for (UriPermission uri : persistedUris) {
      persistedUri = uri.getUri();

      for (Uri recentList : listFiles) {
        if (Objects.equals(recentList.getLastPathSegment(), persistedUri.getLastPathSegment())) {
          temp_listFiles.add(persistedUri);
        }
      }
    }

    ArrayList<Uri> return_listFiles = new ArrayList<Uri>();

    for (int i = 0; i < listFiles.size(); i++) {
      // Prefer the persisted Uri when one matches; otherwise keep the listed one.
      boolean found = false;
      for (Uri p: temp_listFiles) {
        if (listFiles.get(i).equals(p)) {
          return_listFiles.add(p);
          found = true;
          break;
        }
      }

      if (!found) {
        return_listFiles.add(listFiles.get(i));
      }
    }

    return return_listFiles;
  }

  private ArrayList<Uri> getListFiles() {
    ArrayList<Uri>  arrayList = new ArrayList<>();
    // The file holds one Uri string per line. When it is absent, the result is an empty list.
    File            file      = new File(mContext.getCacheDir(), "list_recent_files.dat");

    if (file.exists()) {
      try {
        Scanner           myReader = new Scanner(file);
        while (myReader.hasNextLine()) {
          String data = myReader.nextLine();

          // Caps the result at 10 Uris; lines after that are still read but ignored.
          if (arrayList.size() < 10) {
            Uri uri = Uri.parse(data);
            try {
              // Opening for read-write and closing at once tests that the Uri is still reachable
              // with write access; if that throws, the line is logged and dropped. Repeated lines
              // are kept once, at their first position.
              ParcelFileDescriptor src = mContext.getContentResolver().openFileDescriptor(uri, "rw");
              src.close();
              if (!arrayList.contains(uri)) {
                arrayList.add(uri);
              }
            }
            catch (Exception e) {
              FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
              FirebaseCrashlytics.getInstance().recordException(e);
            }
          }
        }
        myReader.close();
      }
      catch (IOException e) {
        FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }

    return arrayList;
  }

  private class BitmapsProcessor extends RecursiveTask<ArrayList<Bitmap>> {
    private final ArrayList<Uri> mListUris;

    public BitmapsProcessor(ArrayList<Uri> listUris) {
      mListUris = listUris;
    }

    /**
     * An empty list gives an empty result, and one Uri is decoded directly. More Uris are split
     * into one single-Uri subtask each; each is joined before the next is forked, so bitmaps come
     * back in Uri order, nulls included.
     */
    @Override protected ArrayList<Bitmap> compute() {
      ArrayList<Bitmap> listBitmaps = new ArrayList<>();

      Bitmap                        bitmap          = null;
      if (mListUris.size() == 1) {
        bitmap = getBitmap(mListUris.get(0));
        listBitmaps.add(bitmap);
      }
      else {
        if (mListUris.size() > 1) {
          BitmapsProcessor t;
          for (Uri uri : mListUris) {
            ArrayList<Uri> tempUri = new ArrayList<>();
            tempUri.add(uri);
            t = new BitmapsProcessor(tempUri);
            t.fork();
            listBitmaps.addAll(t.join());
          }
        }
      }
      return listBitmaps;
    }

    /**
     * Walks the zip entries until one named preview.jpg and decodes it from the stream, which then
     * sits at that entry's data. Returns null when no such entry exists or reading or decoding
     * fails.
     */
    private Bitmap getBitmap(Uri uri) {
      Bitmap bitmap = null;
      try (InputStream         inputStream   = mContext.getContentResolver().openInputStream(uri);
           ZipInputStream      zipInputStream = new ZipInputStream(inputStream)) {
        ZipEntry            zipEntry = zipInputStream.getNextEntry();

        while (zipEntry != null) {
          String entryName = zipEntry.getName();

          if (entryName.equals("preview.jpg")) {
            bitmap = BitmapFactory.decodeStream(zipInputStream);
            break;
          }
          else {
            zipEntry = zipInputStream.getNextEntry();
          }
        }
      }
      catch (Exception e) {
        FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
        FirebaseCrashlytics.getInstance().recordException(e);
      }

      return bitmap;
    }
  }
}
