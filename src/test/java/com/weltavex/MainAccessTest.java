/*
 * Drives one full console session through App.main with scripted input and captured output, then
 * checks the audit rows it added.
 */
package com.weltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class MainAccessTest {

	@Test
	public void consoleSession() {
		int before = MainAccess.getAuditLogTable().size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		// The script is a non-numeric ssn, a login, event 9 for 5552, a one-word line, log, and
		// logout; only the login, the event and the logout add rows.
		System.setIn(new ByteArrayInputStream("abc\n900000001\n9 5552\n9\nlog\nlogout\n".getBytes()));
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
		try {
			App.main(new String[0]);
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		List<AuditLogTable> rows = MainAccess.getAuditLogTable();
		// Rows past the earlier count belong to this session, assuming nothing else writes to the
		// table meanwhile.
		List<AuditLogTable> added = rows.subList(before, rows.size());

		assertEquals(Arrays.asList("LOGIN", "DELETE", "LOGOUT"),
				added.stream().map(AuditLogTable::getEvtype).collect(Collectors.toList()));
		assertEquals("Works On have been DELETED for user 5552 by manager 900000001", added.get(1).getPayload());
		// Printed rows join their fields with " | ", so each line begins with the id, type and
		// name.
		assertTrue(out.toString().contains(added.get(0).getIdnumber() + " | LOGIN | ManagerLogin"));
		assertTrue(out.toString().contains(added.get(1).getIdnumber() + " | DELETE | DeleteWorksOn"));
		assertTrue(err.toString().contains("ssn is not a number: abc"));
		assertTrue(err.toString().contains("Not <event code> <employee ssn>, log or logout: 9"));
	}

}
