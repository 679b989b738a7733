/*
 * Input stream wrapper that changes bytes from the source as they are read. Only read() is
 * overridden, so InputStream's default bulk reads, which call read() for each byte, get the same
 * replacement.
 */
package com.galvirio.reader;

import java.io.IOException;
import java.io.InputStream;

final class SpaceReplacingStream extends InputStream {
    final InputStream source;
    final EpubBookSource owner;

    SpaceReplacingStream(EpubBookSource epubBookSource, InputStream in) {
        owner = epubBookSource;
        source = in;
    }

    // Replaces every '&' with a space
    @Override
    public final int read() throws IOException {
        int charAsInt = source.read();
        if (charAsInt == 38)
            charAsInt = 32;
        return charAsInt;
    }
}
