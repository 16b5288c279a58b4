/*
 * Splits an input stream into its lines of text in a named charset.
 */
package com.solnorix.utils.io.thirdparty;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class LineReader {
    private LineReader() {
    }

    /**
     * Reads every line of the stream, without line ends; the stream stays open.
     */
    public static List<String> readLines(InputStream in, String charset) throws IOException {
        // An unknown charset name throws UnsupportedEncodingException here. The reader is never
        // closed, which leaves the caller's stream open.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
        List<String> lines = new ArrayList<>();
        String line;
        // readLine splits on \n, \r or \r\n and drops them, so "a\nb\n" gives ["a","b"] and an
        // empty stream gives an empty list.
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        return lines;
    }
}
