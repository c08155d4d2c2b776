#!/usr/bin/env bash
# The start command: builds the app, then runs it under Robolectric against the stand-ins.
# Usage: ./start.sh [student|tutor] [screen-name|-] [out.png]    (./start.sh list: the screen names)
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests test-compile
mvn -B -q -f build/app/pom.xml exec:exec -Dexec.executable=java -Dexec.classpathScope=test -Dexec.workingdir="$PWD" \
    -Dexec.args="-Drobolectric.usePreinstrumentedJars=false -cp %classpath co.valmera.start.StartApp $*"
