/*
 * Non-blocking log event whose HTML title is wrapped in a logWarning span; Log counts each one as
 * a warning.
 */
package com.zensanex.log;

public class EvenementNonBloquant extends Evenement {

	public EvenementNonBloquant(String _titre, String description) {
		super(_titre, description);
	}

	@Override
	public String toStringHTML() {
		StringBuffer sb = new StringBuffer();

		sb.append("<span class=\"logWarning\">");
		sb.append(titre);
		sb.append("</span>");
		sb.append("<br/>");
		sb.append(description);

		return sb.toString();
	}

}
