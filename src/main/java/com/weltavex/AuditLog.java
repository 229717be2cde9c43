/*
 * Records audit events as rows in the AL_RECORDS table. createAuditLog is the entry point. It
 * takes the affected employee's ssn, the acting manager's ssn and an event code, and looks up the
 * code's type and name in audittypes. It then reads the manager's name from EMPLOYEE, builds a
 * description, takes the next id from the current maximum, stamps the UTC time and inserts one
 * row. Each database helper opens its own connection through MainAccess.LocalinitialSetup and
 * closes it when its try block ends.
 */
package com.weltavex;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

public class AuditLog {
	
	/**
	 * Each row holds a code, an action type and an event name. For codes 0–11 the table groups are
	 * employee, works-on, dependents and company, in that order within each action. Codes 12 and
	 * 13 are manager login and logout. Lookups parse column 0 rather than indexing by position.
	 */
	private static final String [][] audittypes = { 
            { "0", "UPDATE", "UpdateEmployee"}, 
            { "1", "UPDATE", "UpdateEmployeeWorksOn"},
            { "2", "UPDATE", "UpdateEmployeeDependents"},
            { "3", "UPDATE", "UpdateCompanyTable"},
            { "4", "CREATE", "CreateNewEmployee"},
            { "5", "CREATE", "CreateNewWorksOn"},
            { "6", "CREATE", "CreateNewDependents"},
            { "7", "CREATE", "CreateCompanyTable"},
            { "8", "DELETE", "DeleteEmployee"},
            { "9", "DELETE", "DeleteWorksOn"},
            {"10", "DELETE", "DeleteDependent"},
            {"11", "DELETE", "DeleteCompanyTable"},
            {"12", "LOGGED IN", "ManagerLogin"},
            {"13", "LOGGED OUT", "ManagerLogout"}
	};
	
	/**
	 * Scans linearly for the parsed code and returns the name column, so 5 gives CreateNewWorksOn.
	 * Any code not in the table gives an empty string.
	 */
	public static String getAuditName(int event) {
		String name = "";
		
		for(int i = 0; i < AuditLog.audittypes.length; i++) {
			if (Integer.parseInt(audittypes[i][0]) == event) {
				name = audittypes[i][2];
				break;
			}
		}
		
		return name;
	}
	
	/**
	 * Uses the same scan as getAuditName but returns the type column, so 9 gives DELETE. Unknown
	 * codes give an empty string.
	 */
	public static String getAuditType(int event) {
		String name = "";
		
		for(int i = 0; i < AuditLog.audittypes.length; i++) {
			if (Integer.parseInt(audittypes[i][0]) == event) {
				name = audittypes[i][1];
				break;
			}
		}
		
		return name;
	}
	
	/**
	 * Builds a new formatter on each call and forces the zone to UTC, so the stamp does not depend
	 * on the host's default zone. The text is 24-hour yyyy-MM-dd HH:mm:ss.
	 */
	public static String getCurrentTime() {
		Date currentUtcTime = Date.from( Instant.now() );
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		
		return sdf.format(currentUtcTime);
	}
	
	/**
	 * Uses connection setup argument 1. If no row matches or the query throws, the result stays
	 * "ERROR ERROR". If several rows match, the last one read wins.
	 */
	public static String getAuditUserName(int ssn) {
		Connection conn = MainAccess.LocalinitialSetup(1);
        String sql1 = "SELECT fname AS FIRSTNAME, lname AS LASTNAME "
         		+ "\r\n" + "FROM EMPLOYEE WHERE ssn = " + ssn;
         String fname = "ERROR";
         String lname = "ERROR";

         
         try (conn) {
         	Statement st = conn.createStatement();
         	ResultSet res = st.executeQuery(sql1);
             
             while(res.next())
             {
             	//get strings within the row
             	fname = res.getString("FIRSTNAME");
             	lname = res.getString("LASTNAME");
             }
             res.close();
             st.close();
             conn.close();
         } catch (Exception ex) {
         	System.err.println(ex);
         } 
         	
         return fname + " " + lname;
	}
	
	/**
	 * Returns one more than the largest stored id, so a maximum of 41 gives 42.
	 */
	public static int getAuditID() {
		Connection conn = MainAccess.LocalinitialSetup(2);
        String sql1 = "SELECT MAX(AL_ID_NUMBER) AS NUM FROM AL_RECORDS";
		int idnumber = 0;
		int zeroflag = 0;

         
         try (conn) {
         	Statement st = conn.createStatement();
         	ResultSet res = st.executeQuery(sql1);
             
             while (res.next()) {
            	 idnumber = res.getInt("NUM");
            	 zeroflag = 1;
             }
             res.close();
             st.close();
             conn.close();
         } catch (Exception ex) {
         	System.err.println(ex);
         } 
         
         // A MAX query returns one row even on an empty table, and getInt reads its SQL NULL as 0,
         // so an empty table yields 1. zeroflag stays 0 only when the query throws, and that path
         // also returns 1.
         if (zeroflag == 1) {
        	return ++idnumber;
         } else {
        	return 1;
         }
	}
	
	/**
	 * One call opens three separate connections: one for the id lookup, one for the name lookup
	 * and one for the insert.
	 */
	public static void createAuditLog(int ssn, int mgssn, int event) {
		/*   Retrieve Data information from application fields, populate into log table  */
		int idnumber;
		String eventtype;
		String eventname;
		String time;
		int userid;
		String username;
		String payload;
				
		idnumber = AuditLog.getAuditID();
		eventname = AuditLog.getAuditName(event);
		eventtype = AuditLog.getAuditType(event);
		// Only the stored type column is shortened to LOGIN or LOGOUT. The description still reads
		// LOGGED IN or LOGGED OUT, because getAuditDescription looks the type up again.
		if (eventtype.equalsIgnoreCase("LOGGED IN")) {
			eventtype = "LOGIN";
		} else if (eventtype.equalsIgnoreCase("LOGGED OUT")) {
			eventtype = "LOGOUT";
		}
		time = AuditLog.getCurrentTime();
		// The manager, not the affected employee, is recorded as the user id and user name.
		userid = mgssn;
		username = AuditLog.getAuditUserName(mgssn);
		payload = AuditLog.getAuditDescription(ssn, mgssn, event);
		
		AuditLog.insertAuditLog(idnumber, eventtype, eventname, time,
				  userid, username, payload);
		
		/*   End of information retrieval   */
	}
	
	/**
	 * Binds the seven values by position, so they must match the column order of AL_RECORDS. Any
	 * exception is printed to standard error and not passed on to the caller.
	 */
	public static void insertAuditLog(int idnumber,
									  String eventtype,
									  String eventname,
									  String time,
									  int userid,
									  String username,
									  String payload) {
		Connection conn = MainAccess.LocalinitialSetup(2);
		
		String sql = "INSERT INTO AL_RECORDS VALUES (?, ?, ?, ?, ?, ?, ?)";
		
		
		try (conn) {
			PreparedStatement pt = conn.prepareStatement(sql);
			
			pt.setInt(1, idnumber);
			pt.setString(2, eventtype);
			pt.setString(3, eventname);
			pt.setString(4, time);
			pt.setInt(5, userid);
			pt.setString(6, username);
			pt.setString(7, payload);
			
			pt.executeUpdate();
			pt.close();
			conn.close();
			
		} catch (Exception ex) {
			System.err.println(ex);
		}
	}
	
	/**
	 * Builds all five candidate texts and then picks one. Appending D to the type gives the past
	 * tense, so event 5 for ssn 111 by manager 222 yields "Works On have been CREATED for user 111
	 * by manager 222".
	 */
	public static String getAuditDescription(int ssn, int mgssn, int event) {
		/*   Compose descriptions for each event & replace description attribute  */
		String ustring = "Employee name, ssn, dob, address, sex, salary, superssn, and/or dept no for " +
						ssn + " have been " +
						AuditLog.getAuditType(event) + "D in COMPANY table by manager " + mgssn;
		String wstring = "Works On have been " +
					     AuditLog.getAuditType(event) + "D for user " +
					     ssn + " by manager " + mgssn;
		String dstring = "Dependents have been " +
					     AuditLog.getAuditType(event) + "D for user " +
					     ssn + " by manager " + mgssn;
		String tstring = "COMPANY table has been " +
				 AuditLog.getAuditType(event) + "D by manager " + mgssn;
		String lstring = "Manager " + 
						mgssn + " has " +
						AuditLog.getAuditType(event);
		String description = "NO EVENT PASSED";
		
		// For codes 0–11 the group is the code modulo 4: 0 is employee, 1 works-on, 2 dependents
		// and 3 company. Codes 12 and 13 are manager sessions, and any other code keeps "NO EVENT
		// PASSED".
		if (event == 0 || event == 4 || event == 8) {
			description = ustring;
		} else if (event == 1 || event == 5 || event == 9) {
			description = wstring;
		} else if (event == 2 || event == 6 || event == 10) {
			description = dstring;
		} else if (event == 3 || event == 7 || event == 11) {
			description = tstring;
		} else if (event == 12 || event == 13) {
			description = lstring;
		}
		/*   End of description composition  */
		
		return description;
	}
	

}
