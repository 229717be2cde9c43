/*
 * Tests AuditLog.createAuditLog against the live databases and reads results back through
 * MainAccess.getAuditLogTable. record compares the table before and after one call, checks the new
 * row's id and UTC timestamp, and returns the other columns for comparison. setEmployees first
 * resets the EMPLOYEE rows that the expected user names come from.
 */
package com.weltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class AuditLogTest {

	static final int MANAGER = 900000001;
	static final int ABSENT = 900000002;

	static String utcNow() {
		return LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/* Records one event and checks its id and time; returns its other columns */
	static List<String> record(int ssn, int mgssn, int event) {
		List<AuditLogTable> before = MainAccess.getAuditLogTable();
		// orElse(0) makes an empty table expect id 1; the new row is taken as the last one, which
		// holds because the list is in id order.
		int maxid = before.stream().mapToInt(row -> Integer.parseInt(row.getIdnumber())).max().orElse(0);
		String start = utcNow();
		AuditLog.createAuditLog(ssn, mgssn, event);
		List<AuditLogTable> after = MainAccess.getAuditLogTable();
		AuditLogTable row = after.get(after.size() - 1);

		assertEquals(before.size() + 1, after.size());
		assertEquals(String.valueOf(maxid + 1), row.getIdnumber());
		assertTrue(row.getTimestamp().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Comparing strings works as comparing times because the fixed-width format sorts in time
		// order; start is read before the call and the upper bound after it.
		assertTrue(row.getTimestamp().compareTo(start) >= 0 && row.getTimestamp().compareTo(utcNow()) <= 0);
		return Arrays.asList(row.getEvtype(), row.getEvname(), row.getUserid(), row.getUsername(), row.getPayload());
	}

	/* MANAGER has one EMPLOYEE row, ABSENT none */
	@Before
	public void setEmployees() throws Exception {
		Connection conn = MainAccess.LocalinitialSetup(1);
		// Deleting both ssns first removes rows left by earlier runs, so the insert cannot
		// duplicate MANAGER and ABSENT stays missing.
		PreparedStatement pt = conn.prepareStatement("DELETE FROM EMPLOYEE WHERE ssn IN (?, ?)");
		pt.setInt(1, MANAGER);
		pt.setInt(2, ABSENT);
		pt.executeUpdate();
		pt = conn.prepareStatement("INSERT INTO EMPLOYEE (fname, lname, ssn) VALUES ('Ada', 'Byron', ?)");
		pt.setInt(1, MANAGER);
		pt.executeUpdate();
		conn.close();
	}

	@Test
	public void recordsEmployeeEventAndLogin() {
		// The user name is the manager's fname and lname, and the ssn argument appears only in the
		// payload.
		assertEquals(Arrays.asList("CREATE", "CreateNewEmployee", "900000001", "Ada Byron",
				"Employee name, ssn, dob, address, sex, salary, superssn, and/or dept no for 5551 "
				+ "have been CREATED in COMPANY table by manager 900000001"), record(5551, MANAGER, 4));
		assertEquals(Arrays.asList("LOGIN", "ManagerLogin", "900000001", "Ada Byron",
				"Manager 900000001 has LOGGED IN"), record(MANAGER, MANAGER, 12));
	}

	@Test
	public void unknownManagerAndEventCode() {
		// An unknown manager gives "ERROR ERROR", and an unknown event code gives an empty type
		// and name.
		assertEquals(Arrays.asList("", "", "900000002", "ERROR ERROR", "NO EVENT PASSED"), record(5551, ABSENT, 99));
	}

	/* With both tables gone every query fails, and each still closes its connection: one left open, or
	   dropped unclosed when collected, counts */
	@Test
	public void closesConnectionsWhenQueriesFail() throws Exception {
		Connection conn = MainAccess.LocalinitialSetup(2);
		Statement st = conn.createStatement();
		// Aborted clients plus open sessions, with the minus 1 excluding this test's own
		// connection; less the baseline, it counts the connections the calls below left unclosed.
		String unclosed = "SELECT VARIABLE_VALUE + (SELECT COUNT(*) - 1 FROM information_schema.PROCESSLIST)"
				+ " FROM information_schema.GLOBAL_STATUS WHERE VARIABLE_NAME = 'ABORTED_CLIENTS'";
		ResultSet res = st.executeQuery("SHOW GLOBAL STATUS LIKE 'Aborted_clients'");
		res.next();
		int aborted = res.getInt(2);
		// Renamed through the audit connection with the schema named, so both queries fail; the
		// finally block restores the names even if a call throws.
		st.execute("RENAME TABLE AL_RECORDS TO AL_HIDDEN, company.EMPLOYEE TO company.EMPLOYEE_HIDDEN");
		try {
			AuditLog.createAuditLog(5551, MANAGER, 4);
			MainAccess.getAuditLogTable();
		} finally {
			st.execute("RENAME TABLE AL_HIDDEN TO AL_RECORDS, company.EMPLOYEE_HIDDEN TO company.EMPLOYEE");
		}
		long deadline = System.currentTimeMillis() + 3000;
		int left;
		do {
			// Polls every 100 ms for up to 3 seconds, which gives the server time to drop sessions
			// before the count is taken.
			Thread.sleep(100);
			res = st.executeQuery(unclosed);
			res.next();
			left = res.getInt(1) - aborted;
		} while (left > 0 && System.currentTimeMillis() < deadline);
		conn.close();
		assertEquals(0, left);
	}

}
