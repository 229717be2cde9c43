-- The two databases that MainAccess.LocalinitialSetup opens, and the user that db.properties names.
CREATE DATABASE IF NOT EXISTS company;
CREATE DATABASE IF NOT EXISTS auditlog;
CREATE USER IF NOT EXISTS 'manager'@'localhost' IDENTIFIED BY 'manager';
GRANT ALL ON company.* TO 'manager'@'localhost';
GRANT ALL ON auditlog.* TO 'manager'@'localhost';

CREATE TABLE IF NOT EXISTS company.EMPLOYEE (
	fname VARCHAR(50),
	lname VARCHAR(50),
	ssn INT
);

-- Columns in the order AuditLog.insertAuditLog binds them.
CREATE TABLE IF NOT EXISTS auditlog.AL_RECORDS (
	AL_ID_NUMBER INT,
	AL_EVENT_TYPE VARCHAR(20),
	AL_EVENT_NAME VARCHAR(50),
	AL_TIME VARCHAR(19),
	AL_USER_ID INT,
	AL_USER_NAME VARCHAR(101),
	AL_PAYLOAD VARCHAR(255)
);
