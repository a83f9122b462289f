#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is missing, starts it when it is not running,
# and creates the database and user that src/main/resources/application.properties names.
set -e
if ! command -v mariadbd >/dev/null && ! [ -x /usr/sbin/mariadbd ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
    service mariadb start
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS moocpppk_courses;
CREATE USER IF NOT EXISTS 'moocpppk'@'localhost' IDENTIFIED BY 'moocpppk';
GRANT ALL PRIVILEGES ON moocpppk_courses.* TO 'moocpppk'@'localhost';"
