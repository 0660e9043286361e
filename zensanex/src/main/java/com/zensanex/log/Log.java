/*
 * Process-wide singleton that gathers run output into an HTML body buffer and keeps typed
 * validation events with error and warning counts. append and appendln write text or stack traces
 * into the body. mailTo puts a header with the start time and elapsed duration in front of the
 * body and sends it through EuMail. getRapport turns the events into a verdict and an HTML list.
 * reset swaps in a fresh instance, so references taken earlier keep pointing at the old one.
 */
package com.zensanex.log;

import com.zensanex.utils.EuMail;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class Log {

	StringBuffer sb;
	StringBuffer header;
	String name;
	Date debut;

	ArrayList<Evenement> evenements;
	public int _nb_errors = 0;
	public int _nb_warnings = 0;

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private volatile static Log instance;

	private Log() {
		debut = new Date();
		sb = new StringBuffer();
		header = new StringBuffer();
		evenements = new ArrayList<Evenement>();
		name = "log";
	}

	public final static Log getInstance() {
		if (Log.instance == null) {
			synchronized (Log.class) {
				if (Log.instance == null) {
					Log.instance = new Log();
				}
			}
		}
		return Log.instance;
	}

	/**
	 * The current object is left untouched; callers must call getInstance again to reach the new,
	 * named instance.
	 */
	public void reset(String name) {
		synchronized (Log.class) {
			Log.instance = new Log();
			Log.instance.name = name;
		}
	}

	public void ajouterEvenement(Evenement evenement) {
		evenements.add(evenement);
		if (evenement instanceof EvenementBloquant) {
			_nb_errors++;
		}
		if (evenement instanceof EvenementNonBloquant) {
			_nb_warnings++;
		}
	}

	public void mailTo(String to) {
		// Cleared first because the body is appended onto header itself, which would otherwise
		// pile up across calls.
		header.setLength(0);
		header.append("<p style='color:#3f6ea1;display:block;border:1px solid #e8e8e8;font-family:Calibri;'>");
		header.append("Lancement: " + DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(debut));
		header.append("<br/>");
		header.append( getDuree() );
		header.append("</p>");

		com.zensanex.utils.EuMail.sendMail(name, to, header.append(sb).toString());
	}

	public String getDuree() {
		Date now = new Date();
		// Example: 3725042 ms gives 3725 s and 42 ms, then 1 heures, 2 minutes and 5 secondes;
		// zero parts are omitted.
		int temps = (int) (now.getTime() - debut.getTime());

		StringBuffer sb = new StringBuffer();
		sb.append("Durée: ");

		int secondes = temps / 1000;
		int millisecondes = temps - (secondes * 1000);
		if (secondes >= 3600) {
			int heures = secondes / 3600;
			secondes = secondes - (heures * 3600);
			sb.append(heures).append(" heures ");
		}
		if (secondes >= 60) {
			int minutes = secondes / 60;
			secondes = secondes - (minutes * 60);
			sb.append(minutes).append(" minutes ");
		}
		if (secondes >= 1) {
			sb.append(secondes).append(" secondes ");
		}
		if (millisecondes >= 1) {
			sb.append(millisecondes).append(" ms");
		}

		System.out.println(sb.toString());
		sb.append("<br/>");
		return sb.toString();
	}

	public void append(Object e) {
		// Only Exception subclasses get the red stack trace; Error and other objects use toString,
		// and null throws NullPointerException.
		if (e instanceof Exception) {
			sb.append("<font color=\"red\">");
			OutputStream os = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(os);
			((Throwable) e).printStackTrace(ps);
			sb.append(os.toString().replaceAll("\n", "<br/>"));
			sb.append("</font>");
		} else {
			sb.append(e.toString().replaceAll("\n", "<br/>"));
		}
	}

	public void appendln(Object e) {
		if (e instanceof Exception) {
			sb.append("<font color=\"red\">");
			OutputStream os = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(os);
			((Throwable) e).printStackTrace(ps);
			sb.append(os.toString().replaceAll("\n", "<br/>")).append("<br/>");
			sb.append("</font>");
		} else {
			sb.append(e.toString().replaceAll("\n", "<br/>")).append("<br/>");
		}
	}

	public String getRapport() {
		StringBuffer sb = new StringBuffer();

		// Errors take precedence: with 2 errors and 3 warnings, only the error count appears and
		// there is no validation line.
		if (_nb_errors > 0) {
			sb.append("<p>Nombre d'erreurs bloquantes : " + _nb_errors + " </p>");
		} else if (_nb_warnings > 0) {
			sb.append(
					"<p>Nombre d'erreurs non bloquantes : " + _nb_warnings + " </p><p>Article validé</p>");
		} else {
			sb.append("<p>Article validé</p>");
		}

		Iterator<Evenement> iter = evenements.iterator();
		sb.append("<ul id=\"logDeValidation\">");
		while (iter.hasNext()) {
			sb.append("<li class=\"evenementDuLogDeValidation\">");
			Evenement evenement = iter.next();
			sb.append(evenement.toStringHTML());
			sb.append("</li>");
		}
		sb.append("</ul>");

		return sb.toString();
	}

}
