#!/usr/bin/env bash
# Test-only TLS material for the stand-in server (stubs/server), made fresh and never committed.
# Usage: scripts/test-tls.sh DIR   (Maven generate-test-resources)
#   DIR/server.p12      key pair + self-signed cert for the three app hosts, localhost and 127.0.0.1
#   DIR/truststore.p12  that cert alone (surefire: -Djavax.net.ssl.trustStore, PKCS12, changeit)
#   DIR/hosts           the three app hosts -> 127.0.0.1 (surefire: -Djdk.net.hosts.file)
set -euo pipefail
DIR=${1:?dir}; PASS=changeit
HOSTS="ws.loyaltyhub.example api2.loyaltyhub.example api2.loyalty-host.example"
KEYTOOL=${KEYTOOL:-keytool}
[ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/keytool" ] && KEYTOOL="$JAVA_HOME/bin/keytool"

mkdir -p "$DIR"
SAN="dns:localhost,ip:127.0.0.1"
for h in $HOSTS; do SAN="$SAN,dns:$h"; done
if [ -f "$DIR/truststore.p12" ] && [ -f "$DIR/server.p12" ] && [ -f "$DIR/hosts" ] && [ "$(cat "$DIR/san" 2>/dev/null)" = "$SAN" ]; then
  exit 0
fi
rm -f "$DIR/server.p12" "$DIR/truststore.p12" "$DIR/server.cer"
"$KEYTOOL" -genkeypair -noprompt -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=${HOSTS%% *}" -ext "SAN=$SAN" \
  -keystore "$DIR/server.p12" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS"
"$KEYTOOL" -exportcert -noprompt -alias server -keystore "$DIR/server.p12" -storepass "$PASS" -file "$DIR/server.cer"
"$KEYTOOL" -importcert -noprompt -alias server -file "$DIR/server.cer" \
  -keystore "$DIR/truststore.p12" -storetype PKCS12 -storepass "$PASS"
# With jdk.net.hosts.file set, the JVM resolves names from this file only.
{ echo "127.0.0.1 localhost"; for h in $HOSTS; do echo "127.0.0.1 $h"; done; } > "$DIR/hosts"
echo "$SAN" > "$DIR/san"
echo "test TLS material in $DIR"
