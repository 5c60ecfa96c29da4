#!/usr/bin/env bash
# Makes, under OUT (first argument, default <repo>/target/content-server):
#   hosts           the app's hosts as 127.0.0.1          (-Djdk.net.hosts.file=OUT/hosts)
#   server.p12      the server's key pair, SAN = those hosts (PKCS12, password "contentstub")
#   truststore.p12  that certificate as a trusted entry       (-Djavax.net.ssl.trustStore=OUT/truststore.p12,
#                                                              password "changeit", type PKCS12)
# Idempotent: the stores are made again only when missing or when the host list changed.
set -euo pipefail
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
REPO="$(cd "$HERE/../.." && pwd)"
OUT="${1:-$REPO/target/content-server}"
mkdir -p "$OUT"
OUT="$(cd "$OUT" && pwd)"

HOSTS=(content.example plans-api.example forking.example splash.example console.example api.example
       app.example media.example deeplink.example recipes.example share.example)
# any further host that has a folder of data is added too
for d in "$HERE"/data/*.*/; do
  [ -d "$d" ] && h="$(basename "$d")" && [[ " ${HOSTS[*]} " != *" $h "* ]] && HOSTS+=("$h")
done

hosts_text="$(for h in "${HOSTS[@]}"; do echo "127.0.0.1 $h"; done)"
if [ ! -f "$OUT/hosts" ] || [ "$(cat "$OUT/hosts")" != "$hosts_text" ]; then
  echo "$hosts_text" > "$OUT/hosts"
  rm -f "$OUT/server.p12" "$OUT/truststore.p12" "$OUT/server.crt"
fi

if [ ! -f "$OUT/server.p12" ] || [ ! -f "$OUT/truststore.p12" ]; then
  rm -f "$OUT/server.p12" "$OUT/truststore.p12" "$OUT/server.crt"
  san="$(printf 'dns:%s,' "${HOSTS[@]}")dns:localhost,ip:127.0.0.1"
  keytool -genkeypair -alias content-server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=content.example, O=Content stand-in" -ext "SAN=$san" \
    -storetype PKCS12 -keystore "$OUT/server.p12" -storepass contentstub -keypass contentstub -noprompt
  keytool -exportcert -alias content-server -keystore "$OUT/server.p12" -storepass contentstub -rfc -file "$OUT/server.crt"
  keytool -importcert -alias content-server -file "$OUT/server.crt" \
    -storetype PKCS12 -keystore "$OUT/truststore.p12" -storepass changeit -noprompt
fi
echo "$OUT"
