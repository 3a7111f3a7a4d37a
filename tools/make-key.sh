#!/usr/bin/env bash
# The TieServer replacement's self-signed key (tieserver.jks) and the trust store that trusts it
# (tieserver-trust.jks), made once under target/ for the host names that stubs/hosts points here.
#   $1 = ${project.build.directory}
set -euo pipefail
T=$1
[ -f "$T/tieserver-trust.jks" ] && exit 0
mkdir -p "$T"
rm -f "$T/tieserver.jks" "$T/tieserver.cer"
keytool -genkeypair -alias tieserver -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=service.example" -ext "SAN=dns:*.service.example,dns:support.tormemex.example,dns:localhost" \
  -keystore "$T/tieserver.jks" -storepass changeit -keypass changeit -storetype JKS 2>/dev/null
keytool -exportcert -alias tieserver -keystore "$T/tieserver.jks" -storepass changeit -file "$T/tieserver.cer" 2>/dev/null
keytool -importcert -noprompt -alias tieserver -file "$T/tieserver.cer" \
  -keystore "$T/tieserver-trust.jks" -storepass changeit -storetype JKS 2>/dev/null
