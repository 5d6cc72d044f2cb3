#!/usr/bin/env bash
# Starts the admin service on http://localhost:8080 with PostgreSQL and the two stand-ins from stubs/
# (introspection on :8091, audit on :8092). Ctrl-C stops all three.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/start-postgres.sh
mvn -B -q install -DskipTests
java stubs/IntrospectionServer.java &
java stubs/AuditServer.java &
trap 'kill $(jobs -p) 2>/dev/null' EXIT
java -jar 001_adminservice/target/adminservice-1.0.0.jar
