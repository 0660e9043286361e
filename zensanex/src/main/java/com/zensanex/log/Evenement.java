/*
 * Log event made of a mutable title and description, printed as plain text or as HTML.
 */
package com.zensanex.log;

public class Evenement {

	public StringBuffer titre;
	public StringBuffer description;

	public Evenement(String _titre, String _description) {
		// A null argument makes the StringBuffer constructor throw NullPointerException.
		this.titre = new StringBuffer(_titre);
		this.description = new StringBuffer(_description);
	}

	@Override
	public String toString() {
		return titre.toString() + "\n" + description.toString();
	}

	public String toStringHTML() {
		return titre.toString() + "<br/>" + description.toString();
	}

}
