/*
 * Reads a column of the current ResultSet row without throwing: text is trimmed, with null or an
 * error giving "", and integers give 0 on error.
 */
package com.zensanex.utils;

import java.sql.ResultSet;

public class DbLib {

	public synchronized static String getField(ResultSet rs, String field) {
		try{
			String res = rs.getString(field);
			if (res == null)
				return "";
			else
				return res.trim();
		} catch(Exception e) {
			return "";
		}
	}

	public synchronized static int getIntField(ResultSet rs, String field) {
		try{
			return rs.getInt(field);
		} catch(Exception e) {
			return 0;
		}
	}

}
