/*
 * Fetches a playlist over HTTP on AsyncTask's background thread and hands the reader to parse,
 * which checks the header and keeps each non-blank line that does not start with "#". A missing
 * header gives null, and so does a network or read error, which is logged first.
 */
package com.example.m3uparser;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads an M3U/HLS playlist and returns its entries (the URIs, in order), without the tags and
 * comments; null when it can't be read.
 */
public class AsyncParser extends AsyncTask<URL, Void, ArrayList<String>> {

    @Override
    protected ArrayList<String> doInBackground(URL... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) urls[0].openConnection();
            // The stream is read as UTF-8, and the reader is closed before the finally block
            // disconnects.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                return parse(reader);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e("AsyncParser", "playlist not read", e);
            return null;
        }
    }

    static ArrayList<String> parse(BufferedReader reader) throws IOException {
        ArrayList<String> entries = new ArrayList<>();
        String line = reader.readLine();
        // A first line without "#EXTM3U", or an empty stream, is not a playlist: the result is
        // null, not an empty list.
        if (line == null || !line.trim().startsWith("#EXTM3U")) return null;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) entries.add(line);
        }
        return entries;
    }
}
