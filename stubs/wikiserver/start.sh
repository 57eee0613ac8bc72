#!/bin/bash
# Starts the stand-in wiki server (WikiServer.java beside this script) on 127.0.0.1:443 in the background.
# Usage: start.sh <buildDir> <dataDir>
# Makes in <buildDir>, when missing: wikiserver.p12 (its self-signed certificate for namu.wiki and search.namu.wiki)
# and wikiserver-trust.p12 (the trust store holding that certificate), both with the password "changeit";
# writes <buildDir>/hosts (namu.wiki and search.namu.wiki at 127.0.0.1); unless the instance named by
# <buildDir>/wikiserver.pid still runs, starts one (log in <buildDir>/wikiserver.log) and waits until it listens.
# A JVM reaches it with -Djdk.net.hosts.file=<buildDir>/hosts -Djavax.net.ssl.trustStore=<buildDir>/wikiserver-trust.p12
# -Djavax.net.ssl.trustStorePassword=changeit. Stop it with: kill "$(cat <buildDir>/wikiserver.pid)"
set -e
mkdir -p "$1"
build=$(cd "$1" && pwd)
data=$(cd "$2" && pwd)
password=changeit

if [ ! -f "$build/wikiserver.p12" ]; then
  rm -f "$build/wikiserver-trust.p12"
  keytool -genkeypair -alias wikiserver -keyalg RSA -keysize 2048 -validity 3650 -dname CN=namu.wiki \
    -ext SAN=dns:namu.wiki,dns:search.namu.wiki -storetype PKCS12 -keystore "$build/wikiserver.p12" \
    -storepass $password -keypass $password
fi
if [ ! -f "$build/wikiserver-trust.p12" ]; then
  keytool -exportcert -rfc -alias wikiserver -keystore "$build/wikiserver.p12" -storepass $password -file "$build/wikiserver.pem"
  keytool -importcert -noprompt -alias wikiserver -file "$build/wikiserver.pem" -storetype PKCS12 \
    -keystore "$build/wikiserver-trust.p12" -storepass $password
fi
printf '127.0.0.1 localhost\n127.0.0.1 namu.wiki\n127.0.0.1 search.namu.wiki\n' > "$build/hosts"

if [ -f "$build/wikiserver.pid" ] && kill -0 "$(cat "$build/wikiserver.pid")" 2>/dev/null; then
  echo "wiki server already running (pid $(cat "$build/wikiserver.pid"))"
  exit 0
fi

setsid java "$(dirname "$0")/WikiServer.java" "$data" "$build/wikiserver.p12" $password \
  > "$build/wikiserver.log" 2>&1 < /dev/null &
pid=$!
echo $pid > "$build/wikiserver.pid"
for i in $(seq 150); do
  if ! kill -0 $pid 2>/dev/null; then
    cat "$build/wikiserver.log" >&2
    echo "wiki server did not start (is port 443 held by another instance?)" >&2
    rm -f "$build/wikiserver.pid"
    exit 1
  fi
  if grep -qs listening "$build/wikiserver.log" && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
    echo "wiki server running (pid $pid), data $data"
    exit 0
  fi
  sleep 0.2
done
echo "wiki server did not answer in 30 s" >&2
exit 1
