/*
 * Checks FileLib reading and writing text: a file written by save reads back unchanged through
 * open with no charset and with "utf8", and a Latin-1 file reads back through "latin1". A missing
 * file gives an empty text from the overload with a charset but an IOException from the other.
 * getFileExtention gives the text after the dot of the file name, or an empty text when the name
 * has none.
 */
package com.zensanex.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class FileLibTest
{
	@Test
	public void testOpenSave() throws Exception
	{
		File dossier = Files.createTempDirectory("zx_files").toFile();
		File utf8 = new File(dossier, "article.xml");
		File latin1 = new File(dossier, "article.sgm");
		try
		{
			FileLib.save(utf8, "<corps>Été à Noël</corps>");
			// The Latin-1 bytes are written directly, so open is tested on a file that save did
			// not write.
			Files.write(latin1.toPath(), "Été".getBytes("ISO-8859-1"));

			assertEquals("<corps>Été à Noël</corps>", FileLib.open(utf8).toString());
			assertEquals("<corps>Été à Noël</corps>", FileLib.open(utf8, "utf8").toString());
			assertEquals("Été", FileLib.open(latin1, "latin1").toString());
			// a missing file gives an empty text, or throws from open(File)
			assertEquals("", FileLib.open(new File(dossier, "absent.xml"), "utf8").toString());
			try
			{
				FileLib.open(new File(dossier, "absent.xml"));
				// AssertionError is not an IOException, so it escapes the catch and fails the test
				// when no exception is thrown.
				throw new AssertionError("open d'un fichier absent");
			}
			catch (IOException e) {}
		}
		finally
		{
			// The files are deleted before the folder, since File.delete does not remove a
			// directory that still has entries.
			utf8.delete();
			latin1.delete();
			dossier.delete();
		}
	}

	@Test
	public void testGetFileExtention()
	{
		assertEquals("xml", FileLib.getFileExtention("//production/bases/CD/textes/xml/T123.xml"));
		assertEquals("sgm", FileLib.getFileExtention("d.1/T123.sgm"));
		// The dot in d.1 belongs to the folder, not the file name, so the result is empty.
		assertEquals("", FileLib.getFileExtention("d.1/T123"));
	}
}
