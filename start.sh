#!/usr/bin/env bash
# Starts SMSMyPosition in MicroEmulator's window on a resizable 360x640 device, with the
# geo-service stand-in on loopback. The JVM settings come from one settings file:
#   ./start.sh [settings file]      (default: stubs/settings.properties)
set -e
cd "$(dirname "$0")"
settings=${1:-stubs/settings.properties}

mvn -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
classpath="target/classes:$(cat target/classpath.txt)"

properties=()
while IFS= read -r line || [ -n "$line" ]; do
  case "$line" in ''|'#'*) continue ;; esac
  properties+=("-D$line")
done < "$settings"
port=$(sed -n 's/^http.proxyPort=//p' "$settings")

java -cp "$classpath" geoservice.GeoService "$port" stubs/geo &
server=$!
trap 'kill $server 2>/dev/null' EXIT

java -cp "$classpath" "${properties[@]}" org.microemu.app.Main \
  --resizableDevice 360 640 org.jalsanix.smsmyposition.SMSMyPosition
