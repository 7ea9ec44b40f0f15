#!/bin/bash
# Prepares a local MariaDB for the dao tests and the MysqlDAO example:
# installs mariadb-server (Debian) if missing, starts it on 127.0.0.1:3306 if it is
# not running (no systemd needed), then creates database daotest and user dao
# (password daopass) with all rights on it. Safe to run more than once. Run as root.
set -e
DB=daotest DB_USER=dao DB_PASS=daopass

if ! command -v mariadbd-safe >/dev/null; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server </dev/null
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
    install -d -o mysql -g mysql /run/mysqld
    mariadbd-safe --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &
    for i in $(seq 60); do
        mariadb-admin ping >/dev/null 2>&1 && break
        sleep 1
    done
    mariadb-admin ping
fi

mariadb <<SQL
CREATE DATABASE IF NOT EXISTS $DB;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
GRANT ALL PRIVILEGES ON $DB.* TO '$DB_USER'@'localhost', '$DB_USER'@'127.0.0.1';
SQL
echo "MariaDB ready: jdbc:mysql://127.0.0.1:3306/$DB?useSSL=false user $DB_USER"
