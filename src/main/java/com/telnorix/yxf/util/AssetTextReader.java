/*
 * Reads two text assets, one named emoji and one named dadatu, into lists of lines decoded as
 * UTF-8. Both methods follow the same path: open the asset, add each line in order, close the
 * reader, and on any IOException return null rather than a partial list.
 */
package com.telnorix.yxf.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AssetTextReader {

    public static List<String> loadEmojiList(Context context)
    {
        List<String> emojiList = null;
        try {
            emojiList = new ArrayList<String>();
            InputStream inStream = context.getResources().getAssets().open("emoji");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
            String line = null;
            // readLine strips the line terminator, so each entry holds only the text, and blank
            // lines are kept as empty strings.
            while ((line = reader.readLine()) != null) {
                emojiList.add(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Dropping the list discards any lines already read, so callers get either every line
            // or null, never a part.
            emojiList = null;
        }

        return emojiList;
    }

    public static List<String> loadDadatuList(Context context)
    {
        List<String> dadatuList = null;
        try {
            dadatuList = new ArrayList<String>();
            InputStream inStream = context.getResources().getAssets().open("dadatu");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                dadatuList.add(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            dadatuList = null;
        }

        return dadatuList;
    }
}
