package org.zalteno;

import java.nio.charset.Charset;

public class Charsets
{
	/** @return the given charset, or the platform default for null */
	public static Charset toCharset(Charset charset)
	{
		return charset == null ? Charset.defaultCharset() : charset;
	}
}
