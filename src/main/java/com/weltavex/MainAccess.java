/*
 * Runs a manager console: a numeric ssn login, then each line records an audit event through
 * AuditLog, prints every AL_RECORDS row, or logs out. LocalinitialSetup maps a database number to
 * a new connection that the caller must close. getNumber turns bad numeric text into a
 * FormInputException, which main reports per line without ending the session.
 */
package com.weltavex;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

public class MainAccess {

	/**
	 * Opens a new connection to database 1 (company) or 2 (audit log) at the JDBC URL that
	 * db.properties gives for that number. Returns null if it cannot connect.
	 */
	public static Connection LocalinitialSetup(int db) {
		// The key is "db" plus the number, so db 2 reads property db2; a missing file or key
		// throws here and ends in the null below.
		try (InputStream in = MainAccess.class.getResourceAsStream("/db.properties")) {
			Properties settings = new Properties();
			settings.load(in);
			return DriverManager.getConnection(settings.getProperty("db" + db));
		} catch (Exception ex) {
			System.err.println(ex);
			return null;
		}
	}

	public static List<AuditLogTable> getAuditLogTable() {
		/*   Read every audit record, in id order   */
		Connection conn = MainAccess.LocalinitialSetup(2);
		String sql1 = "SELECT * FROM AL_RECORDS ORDER BY AL_ID_NUMBER";
		List<AuditLogTable> records = new ArrayList<>();

		// Try-with-resources allows a null connection; createStatement then throws
		// NullPointerException, which is caught below, and the list comes back empty.
		try (conn) {
			Statement st = conn.createStatement();
			ResultSet res = st.executeQuery(sql1);

			while (res.next()) {
				// Columns are read by position, so the column order of AL_RECORDS must match the
				// constructor's parameters.
				records.add(new AuditLogTable(res.getString(1), res.getString(2), res.getString(3),
						res.getString(4), res.getString(5), res.getString(6), res.getString(7)));
			}
			res.close();
			st.close();
		} catch (Exception ex) {
			System.err.println(ex);
		}

		return records;
	}

	public static int getNumber(String field, String text) throws FormInputException {
		try {
			// A sign is accepted, but text like "12a" or a value past the int range fails; for
			// example getNumber("ssn", "abc") throws "ssn is not a number: abc".
			return Integer.parseInt(text);
		} catch (NumberFormatException ex) {
			throw new FormInputException(field + " is not a number: " + text);
		}
	}

	public static void main(String[] args) {
		/*   Manager console: login, events, audit log view, logout   */
		Scanner in = new Scanner(System.in);
		int mgssn = 0;
		boolean loggedin = false;

		while (!loggedin) {
			System.out.println("Manager ssn:");
			// If input ends before a valid ssn, the method exits without writing any record.
			if (!in.hasNextLine()) {
				return;
			}
			try {
				mgssn = MainAccess.getNumber("ssn", in.nextLine().trim());
				loggedin = true;
			} catch (FormInputException ex) {
				System.err.println(ex.getMessage());
			}
		}
		AuditLog.createAuditLog(mgssn, mgssn, 12);
		System.out.println("Type <event code> <employee ssn>, log or logout:");

		while (in.hasNextLine()) {
			String line = in.nextLine().trim();
			String[] words = line.split("\\s+");
			try {
				if (line.equals("logout")) {
					break;
				} else if (line.equals("log")) {
					for (AuditLogTable row : MainAccess.getAuditLogTable()) {
						System.out.println(String.join(" | ", row.getIdnumber(), row.getEvtype(), row.getEvname(),
								row.getTimestamp(), row.getUserid(), row.getUsername(), row.getPayload()));
					}
				} else if (line.isEmpty()) {
					throw new FormInputException("Empty line");
				} else if (words.length != 2) {
					throw new FormInputException("Not <event code> <employee ssn>, log or logout: " + line);
				} else {
					// Both numbers are parsed before createAuditLog, so a bad line writes nothing.
					int event = MainAccess.getNumber("Event code", words[0]);
					AuditLog.createAuditLog(MainAccess.getNumber("ssn", words[1]), mgssn, event);
				}
			} catch (FormInputException ex) {
				System.err.println(ex.getMessage());
			}
		}
		// Reached on logout or at end of input, so code 13 closes every session that logged in.
		AuditLog.createAuditLog(mgssn, mgssn, 13);
	}

}
