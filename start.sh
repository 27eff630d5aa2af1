#!/usr/bin/env bash
# Starts every part in the build in the stand-in host (host.Host) and runs each line of standard input as
# a command of the op player "Dev". Game files (config/, world/) go to run/target/game.
set -euo pipefail
cd "$(dirname "$0")"
export JAVA_HOME="$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)"
mvn -q -B install -DskipTests >&2
mvn -q -B -pl run dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
mkdir -p run/target/game
cd run/target/game
exec "$JAVA_HOME/bin/java" -cp "$(cat ../classpath.txt)" host.Host .
