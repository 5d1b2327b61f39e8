#!/usr/bin/env bash
# Makes the stand-in servers' self-signed key and the trust store the tests use (once, into target/stub-tls).
set -euo pipefail
dir=${1:-target}/stub-tls
[ -f "$dir/truststore.jks" ] && exit 0
rm -rf "$dir" && mkdir -p "$dir"
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.example" \
  -ext "SAN=dns:api.example,dns:app.example,dns:eventapp.example,dns:tickets.example,dns:api2.events-app.example" \
  -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore "$dir/server.p12" -storepass changeit -rfc -file "$dir/server.crt"
keytool -importcert -noprompt -alias server -file "$dir/server.crt" -keystore "$dir/truststore.jks" \
  -storetype JKS -storepass changeit
