#!/usr/bin/env bash
# Installs MariaDB where it is missing, starts it where it is not running, creates the database
# "titus" with the user titus/titus (root logs in only through the socket) and loads the schema and
# the seed data of this folder. Run as root; safe to run again (the data is loaded anew).
set -e
cd "$(dirname "$0")"

if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mysqladmin ping >/dev/null 2>&1; then
	service mariadb start || start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
	for i in $(seq 1 30); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi

mysql <<SQL
CREATE DATABASE IF NOT EXISTS titus CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'titus'@'localhost' IDENTIFIED BY 'titus';
CREATE USER IF NOT EXISTS 'titus'@'127.0.0.1' IDENTIFIED BY 'titus';
GRANT ALL ON titus.* TO 'titus'@'localhost';
GRANT ALL ON titus.* TO 'titus'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
mysql titus < schema.sql
mysql titus < data.sql
echo "database titus ready"
