package com.zensanex.log;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.subethamail.smtp.server.SMTPServer;

public class LogTest
{
	@Test
	public void theReportIsMailedToTheSmtpServerOfTheSettings() throws Exception {
		List<String> recus = new ArrayList<String>();
		List<byte[]> donnees = new ArrayList<byte[]>();
		SMTPServer serveur = SMTPServer.port( 0 ).messageHandler( ( context, from, to, data ) -> {
			recus.add( to );
			donnees.add( data );
		} ).build();
		serveur.start();
		try {
			System.setProperty( "zensanex.smtp.host", "127.0.0.1" );
			System.setProperty( "zensanex.smtp.port", String.valueOf( serveur.getPortAllocated() ) );

			Log.getInstance().reset( "Indexation du 3 mars" );
			Log log = Log.getInstance();
			log.ajouterEvenement( new EvenementBloquant( "Article 12", "fichier introuvable" ) );
			log.ajouterEvenement( new EvenementNonBloquant( "Média 7", "légende vide" ) );
			log.ajouterEvenement( new EvenementInformatif( "Fin", "3 articles" ) );
			log.appendln( "3 articles indexés\nen 2 lots" );
			log.append( new IllegalStateException( "index verrouillé" ) );
			log.mailTo( "veille@example.org" );

			assertEquals( 1, donnees.size() );
			assertEquals( "veille@example.org", recus.get( 0 ) );
			MimeMessage message = new MimeMessage( Session.getInstance( new Properties() ), new ByteArrayInputStream( donnees.get( 0 ) ) );
			assertEquals( "Indexation du 3 mars", message.getSubject() );
			assertTrue( message.getContentType().startsWith( "text/html" ) );
			String html = (String) message.getContent();
			assertTrue( html, html.startsWith( "<p style=" ) );
			assertTrue( html, html.contains( "Lancement: " ) );
			assertTrue( html, html.contains( "Durée: " ) );
			assertTrue( html, html.contains( "</p>3 articles indexés<br/>en 2 lots<br/><font color=\"red\">java.lang.IllegalStateException: index verrouillé<br/>" ) );

			// sent again: one header, then the collected text once
			log.mailTo( "second@example.org" );
			assertEquals( 2, donnees.size() );
			String second = (String) new MimeMessage( Session.getInstance( new Properties() ), new ByteArrayInputStream( donnees.get( 1 ) ) ).getContent();
			assertEquals( second, 1, second.split( "Lancement: ", -1 ).length - 1 );
			assertEquals( second, 1, second.split( "3 articles indexés", -1 ).length - 1 );

			assertEquals( 1, log._nb_errors );
			assertEquals( 1, log._nb_warnings );
			String rapport = log.getRapport();
			assertTrue( rapport, rapport.startsWith( "<p>Nombre d'erreurs bloquantes : 1 </p><ul id=\"logDeValidation\">" ) );
			assertTrue( rapport, rapport.contains( "<li class=\"evenementDuLogDeValidation\"><span class=\"logError\">Article 12</span><br/>fichier introuvable</li>" ) );
			assertTrue( rapport, rapport.contains( "<span class=\"logWarning\">Média 7</span>" ) );
			assertTrue( rapport, rapport.endsWith( "<span class=\"logInfo\">Fin</span><br/>3 articles</li></ul>" ) );
		}
		finally {
			serveur.stop();
			System.clearProperty( "zensanex.smtp.host" );
			System.clearProperty( "zensanex.smtp.port" );
		}
	}

	@Test
	public void warningsAloneStillValidateTheArticle() {
		Log.getInstance().reset( "validation" );
		Log log = Log.getInstance();
		log.ajouterEvenement( new EvenementInformatif( "Début", "" ) );
		assertTrue( log.getRapport().startsWith( "<p>Article validé</p>" ) );
		log.ajouterEvenement( new EvenementNonBloquant( "Titre", "sans sous-titre" ) );
		assertTrue( log.getRapport().startsWith( "<p>Nombre d'erreurs non bloquantes : 1 </p><p>Article validé</p>" ) );
	}
}
