/*
 * Static stream helpers copy bytes from an input stream to an output stream, or characters from a
 * reader to a writer, read a whole stream into a string, and close a resource while discarding any
 * IOException. Each copy runs through the same chain: the int-returning copy calls copyLarge,
 * which allocates a 4096-element buffer and passes it to copyWithBuffer, which loops until read
 * returns -1. readToString decodes bytes by wrapping the stream in a reader for the given charset.
 * The copy methods never close the streams they are given.
 */
package org.zalteno;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.output.StringBuilderWriter;

public class StreamUtils
{
	/** the file separator character of the operating system */
	public static final char FILE_SEPARATOR = File.separatorChar;
	/** The line separator string of the operating system. */
	public static final String LINE_SEPARATOR;

	/**
	 * Writes one println into an in-memory writer and keeps the output, so LINE_SEPARATOR matches
	 * exactly what PrintWriter emits.
	 */
	static
	{   // line separator as written by PrintWriter.println()
		StringBuilderWriter stringWriter = new StringBuilderWriter(4);
		PrintWriter writer = new PrintWriter(stringWriter);
		writer.println();
		LINE_SEPARATOR = stringWriter.toString();
		writer.close();
	}

	public static void closeQuietly(InputStream input)
	{
		// The cast selects the Closeable overload; without it, this call would resolve to this
		// same method.
		closeQuietly((Closeable) input);
	}

	/**
	 * A null argument returns at once, and an IOException from close is swallowed, so a caller
	 * cannot tell whether the close failed.
	 */
	public static void closeQuietly(Closeable closeable)
	{
		if (closeable == null)
			return;

		try {
			closeable.close();
		} catch (IOException ex) {
			// ignored
		}
	}

	public static String readToString(InputStream input, Charset charset) throws IOException
	{
		// The whole decoded stream is held in memory, and the stream is read to its end but left
		// open.
		StringBuilderWriter stringWriter = new StringBuilderWriter();
		copy(input, stringWriter, charset);
		return stringWriter.toString();
	}

	/** @return the number of bytes copied, or -1 if it does not fit into an int */
	public static int copy(InputStream input, OutputStream output) throws IOException
	{
		long count = copyLarge(input, output);
		// A count above Integer.MAX_VALUE, such as a 3 GB stream, returns -1 instead of a wrapped
		// negative number, though every byte is still copied.
		if (count > Integer.MAX_VALUE)
			return -1;
		return (int) count;
	}

	public static long copyLarge(InputStream input, OutputStream output)
		throws IOException
	{
		return copyWithBuffer(input, output, new byte[4096]);
	}

	public static long copyWithBuffer(InputStream input, OutputStream output, byte[] buffer) throws IOException
	{
		long count = 0;
		int n;
		// Only the n elements filled by each read are written; for example, a 10000-byte stream
		// read in full chunks writes 4096, 4096 and then 1808.
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	public static void copy(InputStream input, Writer writer, Charset charset) throws IOException
	{
		// Charsets.toCharset maps a null charset to the platform default.
		InputStreamReader reader = new InputStreamReader(input, Charsets.toCharset(charset));
		copy(reader, writer);
	}

	/** @return the number of chars copied, or -1 if it does not fit into an int */
	public static int copy(Reader reader, Writer writer) throws IOException
	{
		long count = copyLarge(reader, writer);
		// Uses the same -1 rule as the byte copy, but counts chars.
		if (count > Integer.MAX_VALUE)
			return -1;

		return (int) count;
	}

	public static long copyLarge(Reader reader, Writer writer) throws IOException
	{
		return copyWithBuffer(reader, writer, new char[4096]);
	}

	public static long copyWithBuffer(Reader reader, Writer writer, char[] buffer) throws IOException
	{
		long count = 0;
		int n;
		while (-1 != (n = reader.read(buffer))) {
			writer.write(buffer, 0, n);
			count += n;
		}

		return count;
	}
}
