#!/usr/bin/env bash
# The start command: the app in Robolectric as a launcher starts it (PregnancyApplication, then
# SplashActivity and the screens it opens), with the stub server as its REST server; prints the
# texts of the screen it lands on and saves a picture of it (target/start-screen.png, or -Dstart.png=FILE).
# Extra arguments go to Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
python3 tools/android-deps.py
mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
