#!/bin/bash
# Starts the program on the device stand-in (Robolectric): run.sh [taps-file] [frames]
# The app's local files (the save) are kept in target/device between runs; delete it for a new profile.
# PROFILE=<folder> starts from the app files in that folder instead (e.g. a saved profile under taps/profiles).
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test > target/build.log 2>&1 || { cat target/build.log; exit 1; }
exec java -Ddevice.profile="${PROFILE:-}" --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/classpath.txt)" device.Device "$@"
