/*
 * Blocking log event whose HTML title is wrapped in a logError span; Log counts each one as an
 * error.
 */
package com.zensanex.log;

public class EvenementBloquant extends Evenement {

	public EvenementBloquant(String _titre, String description) {
		super(_titre, description);
	}

	@Override
	public String toStringHTML() {
		StringBuffer sb = new StringBuffer();

		sb.append("<span class=\"logError\">");
		sb.append(titre);
		sb.append("</span>");
		sb.append("<br/>");
		sb.append(description);

		return sb.toString();
	}
}
