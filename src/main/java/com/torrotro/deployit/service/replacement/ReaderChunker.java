/*
 * Feeds the replacer its input in bounded pieces. Each next reads a block of up to CHUNK_SIZE
 * characters into a buffer, cuts the buffer where no placeholder spans the cut, and hands out the
 * front part. The rest stays in the buffer for the next call. The buffer is the only state shared
 * between calls, and it grows past one block while no cut can be made.
 */
package com.torrotro.deployit.service.replacement;

import com.torrotro.deployit.exception.RuntimeIOException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Splits the input in consecutive chunks of about CHUNK_SIZE characters. A chunk never ends inside
 * a placeholder: the text from an unclosed start delimiter, or from a part of one at the end, moves
 * to the next chunk.
 */
class ReaderChunker {

    static final int CHUNK_SIZE = 64 * 1024;

    private final Reader in;
    private final String startDelimiter;
    private final String endDelimiter;
    private final StringBuilder buffer = new StringBuilder();
    private boolean endOfInput;

    ReaderChunker(Reader in, String delimiters) {
        this.in = in;
        // Delimiters come as a start and an end separated by one space, as in the default of
        // Placeholders.
        String[] startAndEnd = delimiters.split(" ");
        this.startDelimiter = startAndEnd[0];
        this.endDelimiter = startAndEnd[1];
    }

    /**
     * @return the next chunk, or null when the input is used up
     */
    public Reader next() {
        int end;
        do {
            read();
            end = endOfInput ? buffer.length() : safeEnd();
        } while (end == 0 && !endOfInput);
        if (end == 0) {
            // Null only once the input is used up and the buffer is empty; at the end of input,
            // the whole rest of the buffer forms one chunk, an unclosed placeholder included.
            return null;
        }
        String chunk = buffer.substring(0, end);
        buffer.delete(0, end);
        return new StringReader(chunk);
    }

    private void read() {
        char[] chars = new char[CHUNK_SIZE];
        int total = 0;
        try {
            int count;
            // Reads until a full block or the end of input, since a reader may return fewer
            // characters than asked for.
            while (total < CHUNK_SIZE && (count = in.read(chars, total, CHUNK_SIZE - total)) != -1) {
                total += count;
            }
        } catch (IOException e) {
            throw new RuntimeIOException("Cannot read the input", e);
        }
        // Only a short block proves the end of input; an input of exactly CHUNK_SIZE characters
        // needs one more read, which returns nothing.
        endOfInput = total < CHUNK_SIZE;
        buffer.append(chars, 0, total);
    }

    private int safeEnd() {
        int lastStart = buffer.lastIndexOf(startDelimiter);
        int lastEnd = buffer.lastIndexOf(endDelimiter);
        // With a start delimiter at 100 and the last end delimiter at 40, the cut is at 100, and
        // the open placeholder goes to the next chunk.
        if (lastStart > lastEnd) {
            return lastStart;
        }
        // Otherwise the cut falls after the last end delimiter or before the final
        // start-length-minus-one characters, whichever is later: a 65536-character buffer with no
        // delimiters cuts at 65535, holding back a final brace that may begin a split start
        // delimiter.
        return Math.max(lastEnd + endDelimiter.length(), buffer.length() - (startDelimiter.length() - 1));
    }
}
