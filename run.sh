#!/usr/bin/env bash
# Builds the game if needed and opens it in MicroEmulator's window at 240x320, with the score
# server stand-in (stubs/ScoreServer.java) on a free local port as the game's HTTP proxy. The
# stand-in stops when the window closes. On a machine with no display: xvfb-run ./run.sh
set -e
cd "$(dirname "$0")"
mvn -B -q compile org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath \
	-Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
rm -f target/scoreserver.port
java -cp "$CP" ScoreServer > target/scoreserver.port &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 1 100); do [ -s target/scoreserver.port ] && break; sleep 0.1; done
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$(head -1 target/scoreserver.port)" -cp "$CP" \
	org.microemu.app.Main --resizableDevice 240 320 --appclassloader system RugbyChallenge_M3
