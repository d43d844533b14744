package br.com.midanix.crd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

/**
 * String helpers: project names from a Uri and the pieces Texto.separateTexto splits a text into.
 */
public class crdString {

    /**
     * Display name of the file behind the Uri, without a ".crd" ending. A content Uri is asked
     * for its display name; otherwise, or when that gives nothing, the last segment of the path
     * is used.
     */
    @SuppressLint("Range")
    public static String getFileName(Context context, Uri uri) {
        String result = null;
        if (Objects.equals(uri.getScheme(), "content")) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }

        if (result == null) {
            result = uri.getPath();
            if (result != null) {
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
        }

        // "drawing.crd" gives "drawing"; callers append the extension again where they need it.
        if (result != null && result.toLowerCase(Locale.ROOT).endsWith(".crd")) {
            result = result.substring(0, result.length() - 4);
        }
        return result;
    }

    /**
     * Splits the text into lines. Each '\n' stays at the end of the line it closes, and blank
     * lines stay with the line before them, so the pieces joined give the text back and each
     * piece starts at its own character offset (separateTexto walks the character rects by the
     * piece lengths).
     */
    public static String[] arrayOfLines(String text) {
        return splitAfter(text, true);
    }

    /**
     * Splits the text into words the same way: the whitespace after a word stays with it, so the
     * pieces joined give the text back.
     */
    public static String[] arrayOfWord(String text) {
        return splitAfter(text, false);
    }

    /**
     * One piece per char of the text, matching the one rect per char of Texto.
     */
    public static String[] arrayOfChar(String text) {
        String[] chars = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            chars[i] = String.valueOf(text.charAt(i));
        }
        return chars;
    }

    /**
     * A new piece starts at a character that is no break but follows one, once the piece so far
     * holds something besides breaks. Breaks are '\n' for lines and any whitespace for words.
     */
    private static String[] splitAfter(String text, boolean lines) {
        ArrayList<String> pieces = new ArrayList<>();
        int start = 0;
        boolean hasContent = false;
        for (int i = 0; i < text.length(); i++) {
            if (!isBreak(text.charAt(i), lines)) {
                if (hasContent && isBreak(text.charAt(i - 1), lines)) {
                    pieces.add(text.substring(start, i));
                    start = i;
                }
                hasContent = true;
            }
        }
        pieces.add(text.substring(start));
        return pieces.toArray(new String[0]);
    }

    private static boolean isBreak(char c, boolean lines) {
        return lines ? c == '\n' : Character.isWhitespace(c);
    }

}
