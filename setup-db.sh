#!/bin/bash
# Installs Debian's MariaDB server when it is missing, starts it and loads the schema; safe to run twice.
set -e
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null && [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
service mariadb start
mariadb < src/main/resources/schema.sql
