#!/bin/bash
# Starts the app under Robolectric from its launcher, with the app-list stand-in server beside it on port 8765,
# and prints what the start page and the main screen show.
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests compile
java -cp "target/classes:$(find ~/.m2/repository/com/google/code/gson/gson/2.8.6 -name 'gson-2.8.6.jar')" appserver.AppListServer 8765 &
trap 'kill $! 2>/dev/null' EXIT
sleep 1
mvn -B -q test -Dtest=AppStartRun -Dsurefire.failIfNoSpecifiedTests=false | grep -v '^\[Robolectric\]'
