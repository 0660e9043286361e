/*
 * Builds a UTF-8 HTML message with JavaMail and sends it through an SMTP session created for that
 * call.
 */
package com.zensanex.utils;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends the HTML reports by mail, through the SMTP server that the setting zensanex.smtp.host
 * names (localhost by default), on the port of zensanex.smtp.port (25 by default).
 */
public class EuMail {

	/**
	 * The name is the subject. A failure is only printed.
	 */
	public static void sendMail(String name, String to, String html)
	{
		try
		{
			Properties properties = new Properties();
			// Settings are read at each call, so a changed system property applies to the next
			// mail.
			properties.put("mail.smtp.host", System.getProperty("zensanex.smtp.host", "localhost"));
			properties.put("mail.smtp.port", System.getProperty("zensanex.smtp.port", "25"));
			MimeMessage message = new MimeMessage(Session.getInstance(properties));
			// setFrom() with no address takes the sender from the session properties or the local
			// address, as JavaMail defines.
			message.setFrom();
			// The recipient string may hold several comma-separated addresses; a malformed one
			// throws and is caught below.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			message.setSubject(name, "UTF-8");
			message.setContent(html, "text/html; charset=UTF-8");
			Transport.send(message);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
