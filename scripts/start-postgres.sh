#!/usr/bin/env bash
# Installs Debian's PostgreSQL if it is missing, starts its cluster and creates the admin service's
# role and databases (adminservice for the service, adminservice_test for the tests). Safe to run again.
set -euo pipefail

if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
version=$(ls /usr/lib/postgresql | sort -n | tail -n 1)
pg_lsclusters -h | grep -q "^$version main" || pg_createcluster "$version" main
pg_ctlcluster "$version" main status >/dev/null || pg_ctlcluster "$version" main start

psql_postgres() { su postgres -c "psql -v ON_ERROR_STOP=1 -tAc \"$1\""; }
[ -n "$(psql_postgres "SELECT 1 FROM pg_roles WHERE rolname = 'adminservice'")" ] ||
    psql_postgres "CREATE ROLE adminservice LOGIN PASSWORD 'adminservice'"
for db in adminservice adminservice_test; do
    [ -n "$(psql_postgres "SELECT 1 FROM pg_database WHERE datname = '$db'")" ] ||
        psql_postgres "CREATE DATABASE $db OWNER adminservice"
done
