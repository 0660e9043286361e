/*
 * Common type for full-text results; it adds nothing to Resultat.
 */
package com.zensanex.recherche.display;

public class ResultatFullText extends Resultat
{
}
