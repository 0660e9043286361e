/*
 * Static helpers that read a whole file into a StringBuilder, write a string back as UTF-8, and
 * take the extension from a file name.
 */
package com.zensanex.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes whole text files.
 */
public class FileLib {

	/**
	 * The text of a UTF-8 file.
	 */
	public static StringBuilder open(File file) throws IOException
	{
		return new StringBuilder(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * The text of a file in the given charset ("utf8", "latin1"...). A file that cannot be read is
	 * printed and gives an empty text.
	 */
	public static StringBuilder open(File file, String charset)
	{
		try
		{
			// An unknown charset name raises UnsupportedEncodingException, which is an
			// IOException, so it too yields an empty text.
			return new StringBuilder(new String(Files.readAllBytes(file.toPath()), charset));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return new StringBuilder();
		}
	}

	/**
	 * The extension of the file name, without its dot: "a/b.xml" gives "xml", "a/b" gives "".
	 */
	public static String getFileExtention(String path)
	{
		// getName drops the directories, so a dot in a folder does not count and "a.b/c" gives "".
		// The last dot wins, so "x.tar.gz" gives "gz".
		String nom = new File(path).getName();
		return nom.contains(".") ? nom.substring(nom.lastIndexOf('.') + 1) : "";
	}

	/**
	 * Writes the text as UTF-8, replacing the file.
	 */
	public static void save(File file, String content) throws IOException
	{
		// Files.write with no options creates the file or truncates it.
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}
}
