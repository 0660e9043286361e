/*
 * Informational log event whose HTML title is wrapped in a logInfo span; Log adds it to no
 * counter.
 */
package com.zensanex.log;

public class EvenementInformatif extends Evenement {

	public EvenementInformatif(String _titre, String description) {
		super(_titre, description);
	}

	@Override
	public String toStringHTML() {
		StringBuffer sb = new StringBuffer();

		sb.append("<span class=\"logInfo\">");
		sb.append(titre);
		sb.append("</span>");
		sb.append("<br/>");
		sb.append(description);

		return sb.toString();
	}
}
