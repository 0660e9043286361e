/*
 * Command-line entry point that rebuilds the three senior web indexes. It reads connection
 * settings from system properties, lets options override them, and stores them in the two static
 * connection holders before any build runs. It then calls IndexBuilder for the progressive, index
 * and full-text builds in that order, printing each one's duration.
 */
package com.zensanex.indexation;

import com.zensanex.utils.DatabaseConnection;

import java.util.ArrayList;
import java.util.Date;

import zensanex.util.SeniorPostgresConnection;

public class Indexation
{
	public static String usage()
	{
		return "usage :";
	}

	
	public static void main(String[] args) 
	{
		String url = System.getProperty("zensanex.senior.url", "jdbc:postgresql://db.example:5432/eu");
		String login = System.getProperty("zensanex.senior.login", "eu");
		String password = System.getProperty("zensanex.senior.password", "<PASSWORD>");
		// Defaults used when no -i or -fl option is given; the index root is the current
		// directory.
		String indexPath = "./";
		String flexlistPath = "/home/source/wss/flexion/flexion.txt";
		
		ArrayList<String> params = new ArrayList<String>();
		
		// arguments not starting with "-" are appended to the preceding option; those before the
		// first option are ignored
		int param_index = -1;
		for(int i = 0; i != args.length; i++)
		{
			if(args[i].startsWith("-"))
			{
				param_index++;
				params.add(args[i]);
			}
			else if(param_index >= 0)
				params.set(param_index, params.get(param_index)+" "+args[i]);
		}

		// Options are matched by prefix, so any option starting with "-i" also sets the index
		// path. For example, args {"-i", "out", "-login", "x"} become params ["-i out", "-login
		// x"], giving indexPath "out" and login "x".
		for(int i = 0; i != params.size(); i++)
		{

			if(params.get(i).startsWith("-fl"))
			{
				// replaceAll takes a regular expression and removes every occurrence of the option
				// text, not only the leading one.
				flexlistPath = params.get(i).replaceAll("-fl ", "");
			}
			if(params.get(i).startsWith("-i"))
			{
				indexPath = params.get(i).replaceAll("-i ", "");
			}
			if(params.get(i).startsWith("-login"))
			{
				login = params.get(i).replaceAll("-login ", "");
			}
			if(params.get(i).startsWith("-password"))
			{
				password = params.get(i).replaceAll("-password ", "");
			}
			if(params.get(i).startsWith("-host"))
			{
				// The -host value replaces the whole JDBC URL, not just the host part.
				url = params.get(i).replaceAll("-host ", "");
			}
		}


		// The settings are stored before the IndexBuilder is created, so every build below runs
		// after them.
		SeniorPostgresConnection.setHost(url);
		SeniorPostgresConnection.setLogin(login);
		SeniorPostgresConnection.setPassword(password);
		SeniorPostgresConnection.setBase("eu");
		DatabaseConnection.setConnectionInfos(url, login, password);

		
		IndexBuilder builder = new IndexBuilder();
		
		// When either path is empty, nothing is built and the usage is printed.
		if (flexlistPath.equals("") || indexPath.equals(""))
			System.out.println(usage());
		else
		{
			System.out.println("host : "+url);
			System.out.println("login : "+login);
			System.out.println("password : ****");
			System.out.println("path index : "+indexPath);
			System.out.println("path fexlist: "+flexlistPath);
			Date debutPrv;
			Date debutIdx;
			Date debutFT;
			Date fin;
			Date debut = new Date();
			System.out.println("Création de l'index recherche progressive");
			debutPrv = new Date();
			// Each build writes to its own "-66" subdirectory of the index root and is timed
			// separately.
			builder.buildFrProgressiveIndex(indexPath+"/progressiveSearchIndex-66", flexlistPath);
			fin = new Date();
			System.out.println("terminé : "+IndexBuilder.getDuree(debutPrv, fin));
			System.out.println("Création de l'index index");
			debutIdx = new Date();
			builder.buildWebSeniorIndex(indexPath+"/index-66");
			fin = new Date();
			System.out.println("terminé : "+IndexBuilder.getDuree(debutIdx, fin));
			System.out.println("Création de l'index full text");
			debutFT = new Date();
			builder.buildWebSeniorFullText(indexPath+"/fullText-66", indexPath+"/taxonomy-66");
			fin = new Date();
			System.out.println("terminé : "+IndexBuilder.getDuree(debutFT, fin));
			// The total runs from the first start time to the end of the last build.
			System.out.println("total : "+IndexBuilder.getDuree(debut, fin));
		}
		
		
	}
}
