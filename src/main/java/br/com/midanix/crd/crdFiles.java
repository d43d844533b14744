/*
 * Stores and moves app files. It appends encoded bitmaps to a temporary data file, builds zip
 * archives from a file or directory tree, extracts archives into a target folder, empties the
 * temporary folder, copies streams, and opens a JSON GET request as a Scanner. Zipping runs from
 * saveZipFile through zipSubDir, which walks directories recursively, to zipEntryFile, which
 * writes each file as one entry. All three share a resumeLen that trims a leading path from entry
 * names. During extraction, isInsideDir checks each entry's resolved path before anything is
 * written, and several methods log errors to Crashlytics instead of throwing.
 */
package br.com.midanix.crd;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class crdFiles {

    private static final int BUFFER_SIZE = 2048;

    /**
     * Appends one line per call to files_temp/bitmaps.dat: the count, "(", the Base64 text and
     * ")". Bitmaps with alpha are stored as PNG and others as JPEG at full quality. The files_temp
     * folder must already exist; otherwise the open fails and the IOException is only logged.
     */
    public static void saveBitmapsOrigs(@NonNull Context context, @NonNull Bitmap bmp, int mCount) {
        File fileD = new File(context.getFilesDir(), "files_temp/bitmaps.dat");
        try (FileOutputStream fileOutputStream = new FileOutputStream(fileD, true);
             OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8);
             BufferedWriter writer = new BufferedWriter(outputStreamWriter)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (bmp.hasAlpha()) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            } else {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            }
            byte[] bb = baos.toByteArray();
            baos.reset();
            writer.append(String.valueOf(mCount)).append("(");
            // NO_WRAP keeps line breaks out of the encoding, so each bitmap stays on exactly one
            // line.
            writer.append(Base64.encodeToString(bb, Base64.NO_WRAP));
            writer.append(")");
            writer.newLine();
            writer.close();
            outputStreamWriter.close();
            fileOutputStream.close();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns false only for null arguments. Otherwise it writes the archive and returns true, and
     * IOExceptions propagate to the caller. Closing the ZipOutputStream also closes outStream.
     */
    public static boolean saveZipFile(File fileOrigin, OutputStream outStream, int resumeLen) throws IOException {
        if (fileOrigin == null || outStream == null) {
            return false;
        }
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(outStream))) {
            if (fileOrigin.isDirectory()) {
                zipSubDir(out, fileOrigin, resumeLen);
            } else {
                try (BufferedInputStream bi = new BufferedInputStream(Files.newInputStream(fileOrigin.toPath()))) {
                    zipEntryFile(bi, out, fileOrigin, resumeLen);
                }
            }
        }
        return true;
    }

    /**
     * Works like the stream version but opens fileDest itself, replacing any existing file.
     */
    public static boolean saveZipFile(File fileOrigin, File fileDest, int resumeLen) throws IOException {
        if (fileOrigin == null || fileDest == null) {
            return false;
        }
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(fileDest.toPath())))) {
            if (fileOrigin.isDirectory()) {
                zipSubDir(out, fileOrigin, resumeLen);
            } else {
                try (BufferedInputStream bi = new BufferedInputStream(Files.newInputStream(fileOrigin.toPath()))) {
                    zipEntryFile(bi, out, fileOrigin, resumeLen);
                }
            }
        }
        return true;
    }

    /**
     * Directories produce no entries of their own, so empty folders are left out of the archive. A
     * file that fails to read is logged and skipped, and the walk continues. If listFiles returns
     * null, this level ends without any error.
     */
    private static void zipSubDir(@NonNull ZipOutputStream out, @NonNull File dirToZip, int resumeLen) throws IOException {
        File[] files = dirToZip.listFiles();
        if (files == null) {
            return;
        }
        for ( File file : files ) {
            if (file.isDirectory()) {
                zipSubDir(out, file, resumeLen);
            } else {
                try (BufferedInputStream bi = new BufferedInputStream(Files.newInputStream(file.toPath()))) {
                    zipEntryFile(bi, out, file, resumeLen);
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    private static void zipEntryFile(BufferedInputStream bi, ZipOutputStream out, File file, int resumeLen) throws IOException {
        byte[] data = new byte[BUFFER_SIZE];
        // resumeLen is the length of the base path, and the extra character drops the separator.
        // For example, base "/data/app" (9 characters) and file "/data/app/img/a.png" give the
        // entry "img/a.png". A resumeLen too large for the path throws
        // StringIndexOutOfBoundsException.
        String unmodifiedFilePath = file.getAbsolutePath().substring(resumeLen + 1);
        ZipEntry entry = new ZipEntry(unmodifiedFilePath);
        // Keeps the file's modification time in the archive.
        entry.setTime(file.lastModified());
        out.putNextEntry(entry);
        int count;
        while ((count = bi.read(data, 0, BUFFER_SIZE)) != -1) {
            out.write(data, 0, count);
        }
        out.closeEntry();
    }

    // Returns false once the whole archive was read, or when a directory entry points outside destinyPath;
    // true when the arguments are missing or reading failed.
    public static boolean openZipFile(InputStream inputStream, String destinyPath) throws IOException {
        if (inputStream == null || destinyPath == null) {
            return true;
        }
        boolean completed = false;
        // destinyDir is the reference directory for the containment checks below.
        File destinyDir = new File(destinyPath, "");
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(inputStream))) {
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                if (!ze.isDirectory()) {
                    File fmd = new File(destinyPath, ze.getName());
                    // A file entry that escapes the target, such as "../x", throws
                    // SecurityException. It is not an IOException, so it reaches the caller
                    // instead of being logged.
                    if (!isInsideDir(destinyDir, fmd)) {
                        throw new SecurityException();
                    }
                    File parent = fmd.getParentFile();
                    if (parent != null && !parent.isDirectory()) {
                        // Only SecurityException is caught here. An IOException from creating the
                        // directories falls to the outer handler and aborts extraction.
                        try {
                            // Every missing folder on the parent path is created.
                            Files.createDirectories(Paths.get(parent.getPath()));
                        } catch (SecurityException e) {
                            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    byte[] data = new byte[BUFFER_SIZE];
                    try (FileOutputStream fos = new FileOutputStream(fmd)) {
                        int count;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so each file gets only its own bytes.
                        while ((count = zis.read(data)) != -1) {
                            fos.write(data, 0, count);
                        }
                        fos.close();
                    }
                } else {
                    File fdc = new File(destinyPath, ze.getName());
                    if (!isInsideDir(destinyDir, fdc)) {
                        // Unlike a file entry, an escaping directory entry stops extraction with
                        // false, without an exception, and entries already written stay in place.
                        return false;
                    }
                    if (!fdc.exists()) {
                        try {
                            Files.createDirectory(Paths.get(fdc.getPath()));
                        } catch (SecurityException e) {
                            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
            }
            zis.closeEntry();
            completed = true;
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return !completed;
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved before the check. The
     * separator is added to the prefix so that "/a/bc" does not count as inside "/a/b".
     */
    private static boolean isInsideDir(@NonNull File dir, @NonNull File target) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(dirPath)) {
            return true;
        }
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * Empties the temporary folder under the app's files directory; errors are logged.
     */
    public static void deleteFilesTemp(@NonNull Context context) {
        File fileD = new File(context.getFilesDir(), "files_temp");
        try {
            deleteFiles(fileD);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Recursively deletes each file below the given path; the directories themselves stay in
     * place.
     */
    public static void deleteFiles(File fileOrDirectory) throws IOException {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFiles(child);
                }
            }
        } else {
            Files.deleteIfExists(fileOrDirectory.toPath());
        }
    }

    /**
     * Copies in 1 KB chunks until the end of the input, then closes both streams. Neither stream
     * is closed if a read or write throws.
     */
    public static void copyFile(@NonNull InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }

    /**
     * Sends a GET with JSON headers and a five-second connect timeout, then returns a Scanner over
     * the URL's response stream. The caller owns the Scanner and must close it.
     */
    public static @NonNull Scanner getScanner(String url) throws IOException {
        URL object = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) object.openConnection();
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Content-type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        connection.setDoOutput(true);
        connection.setConnectTimeout(5000);
        connection.connect();
        return new Scanner(object.openStream());
    }
}
