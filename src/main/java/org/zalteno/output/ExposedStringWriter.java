package org.zalteno.output;

import java.io.Writer;

/**
 * A Writer into a StringBuilder that needs no synchronization; toString() gives what was written.
 */
public class ExposedStringWriter extends Writer
{
	private final StringBuilder builder;

	public ExposedStringWriter()
	{
		builder = new StringBuilder();
	}

	public ExposedStringWriter(int initialSize)
	{
		builder = new StringBuilder(initialSize);
	}

	@Override
	public void write(char[] buffer, int offset, int length)
	{
		builder.append(buffer, offset, length);
	}

	@Override
	public void flush()
	{
	}

	@Override
	public void close()
	{
	}

	@Override
	public String toString()
	{
		return builder.toString();
	}
}
