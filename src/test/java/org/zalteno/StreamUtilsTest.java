/*
 * Exercises the stream helpers: byte and char copying with their counts, decoding with a given
 * charset, quiet closing and the line separator constant.
 */
package org.zalteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StreamUtilsTest {

    @Test
    public void copiesAndCountsBytesAndChars() throws IOException {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            // (byte) i wraps every 256, so the data holds every byte value, negative ones
            // included.
            data[i] = (byte) i;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(10000, StreamUtils.copy(new ByteArrayInputStream(data), out));
        assertTrue(java.util.Arrays.equals(data, out.toByteArray()));
        assertEquals(10000L, StreamUtils.copyLarge(new ByteArrayInputStream(data), new ByteArrayOutputStream()));

        StringWriter writer = new StringWriter();
        // The count is in chars: the three umlauts are three chars, though UTF-8 would need six
        // bytes for them.
        assertEquals(3, StreamUtils.copy(new StringReader("äöü"), writer));
        assertEquals("äöü", writer.toString());
    }

    @Test
    public void readsToStringWithTheGivenCharset() throws IOException {
        byte[] utf8 = "Grüße".getBytes(StandardCharsets.UTF_8);
        assertEquals("Grüße", StreamUtils.readToString(new ByteArrayInputStream(utf8), StandardCharsets.UTF_8));
        // Read as ISO-8859-1, each UTF-8 byte becomes one char, so ü's two bytes give Ã¼ and ß's
        // give Ã and U+009F, which shows the charset argument is honoured.
        assertEquals("GrÃ¼Ã\u009Fe", StreamUtils.readToString(new ByteArrayInputStream(utf8), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void closeQuietlyIgnoresNullAndFailingClose() {
        StreamUtils.closeQuietly((Closeable) null);
        final boolean[] closed = {false};
        StreamUtils.closeQuietly(new Closeable() {
            @Override
            public void close() throws IOException {
                closed[0] = true;
                // Throwing after marking makes the test pass only if close is called and its
                // IOException is swallowed.
                throw new IOException("fails");
            }
        });
        assertTrue(closed[0]);
    }

    @Test
    public void lineSeparatorIsWhatPrintlnWrites() {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println();
        printWriter.flush();
        assertEquals(writer.toString(), StreamUtils.LINE_SEPARATOR);
    }
}
