/*
 * Reads a raw resource into a String line by line, decoding with the default charset and appending
 * '\n' after every line. As a result, line endings become '\n' and any non-empty text ends with
 * one.
 */
package com.syvolio.live.liveshow.beauty.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * RawResourceReader 资源读取
 */
public class RawResourceReader {

    public static String readRawResource(Context context, int id) {
        InputStream inputStream = context.getResources().openRawResource(id);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        String line;
        StringBuilder body = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                body.append(line);
                body.append('\n');
            }
        } catch (IOException e) {
            // A read error yields null rather than partial text; the finally block still closes
            // the reader and ignores any error from closing.
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
        return body.toString();
    }
}
