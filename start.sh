#!/usr/bin/env bash
# Starts MAP as a user runs it: the stand-in services, then the MIDlet in MicroEmulator's window
# (under xvfb-run where there is no display). With --headless, MicroEmulator runs it without a window.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8961}
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP=target/classes:$(cat target/classpath.txt)
java -cp "$CP" server.StubServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 1
SETTINGS="-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$PORT -Dmicroedition.location.version=1.0
  -Dmap.gps.track=stubs/track.txt -Dmap.sms.outbox=target/outbox.txt"
if [ "${1:-}" = "--headless" ]; then
  java -Djava.awt.headless=true $SETTINGS -cp "$CP" org.microemu.app.Headless \
    --rms memory --appclassloader system --propertiesjad MAP.jad MAP
elif [ -n "${DISPLAY:-}" ]; then
  java $SETTINGS -cp "$CP" org.microemu.app.Main --appclassloader system --propertiesjad MAP.jad MAP
else
  xvfb-run -a -s "-screen 0 1024x768x24" java $SETTINGS -cp "$CP" org.microemu.app.Main \
    --appclassloader system --propertiesjad MAP.jad MAP
fi
