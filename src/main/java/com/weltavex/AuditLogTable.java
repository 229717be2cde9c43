/*
 * Holds one audit log row as seven strings, one per AL_RECORDS column, with plain getters and
 * setters and no validation or conversion. The id and user id are strings here, although AuditLog
 * writes them as ints.
 */
package com.weltavex;

public class AuditLogTable {
 
	/*   Columns for Audit Log table */
	private String idnumber;
	private String evtype;
	private String evname;
	private String timestamp;
	private String userid;
	private String username;
	private String payload;

	/**
	 * Stores the arguments in column order (id, type, name, timestamp, user id, user name,
	 * description) without checking for null or empty values.
	 */
	public AuditLogTable(String idnumber,
						 String evtype,
						 String evname,
						 String timestamp,
						 String userid,
						 String username,
						 String payload) {
		this.idnumber = idnumber;
		this.evtype = evtype;
		this.evname = evname;
		this.timestamp = timestamp;
		this.userid = userid;
		this.username = username;
		this.payload = payload;
	}
	
	/*  Get Functions  */
	public String getIdnumber() {
		return idnumber;
	}

	public String getEvtype() {
		return evtype;
	}

	public String getEvname() {
		return evname;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getPayload() {
		return payload;
	}
	
	/*   Set functions   */
	public void setIdnumber(String idnumber) {
		// The setters overwrite a field directly and accept any value, including null.
		this.idnumber = idnumber;
	}

	public void setEvtype(String evtype) {
		this.evtype = evtype;
	}

	public void setEvname(String evname) {
		this.evname = evname;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}	

}
