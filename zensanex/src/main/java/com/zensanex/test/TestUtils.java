/*
 * Loads a stored reference sample, <folder><testName>.txt, as text for comparison. A missing or
 * unreadable file does not throw: it returns a message naming the test instead, so an assertEquals
 * against it fails and shows that message.
 */
package com.zensanex.test;

import com.zensanex.utils.FileLib;

import java.io.File;

public class TestUtils
{

    public static String getMasterSample(String folder, String testName)
    {
        File sampleFile = new File(folder + testName + ".txt");
        if (sampleFile.exists() && sampleFile.isFile())
        {
            try
            {
                return FileLib.open(sampleFile).toString();
            }
            catch (Exception e)
            {
                StringBuffer sb = new StringBuffer();
                sb.append("chargement du fichier sample master pour le test "
                        + testName + "impossible\n");
                sb.append(e.getMessage());
                return sb.toString();
            }
        }
        else
        {
            return "pas de fichiers sample master pour le test  " + testName
                    + "\n";
        }

    }
}
