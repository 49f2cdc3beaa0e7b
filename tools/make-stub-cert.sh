#!/bin/sh
# Makes the stand-in servers' self-signed certificate (once per build directory): a key store the
# servers use and a trust store the test JVM trusts. Names: every host in stubs/hosts.
# Usage: make-stub-cert.sh HOSTS_FILE OUT_DIR
set -eu
hosts=$1 out=$2
[ -f "$out/trust.p12" ] && exit 0
mkdir -p "$out"
san=$(sed -e 's/#.*//' "$hosts" | awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}')
keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
  -keystore "$out/server.p12" -storepass changeit -keypass changeit -dname CN=stubs -ext "SAN=$san"
keytool -exportcert -alias stubs -keystore "$out/server.p12" -storepass changeit -file "$out/stubs.cer"
keytool -importcert -noprompt -alias stubs -file "$out/stubs.cer" -storetype PKCS12 \
  -keystore "$out/trust.p12" -storepass changeit
