#!/usr/bin/env bash
# Start command: builds the app and starts it under Robolectric (its host here) with the content stand-in serving it.
#   tools/start.sh                                  launcher intent to SplashScreen
#   tools/start.sh <activity class> [key=value ...] that activity with those intent extras
#                                                   (a class name starting with "." is under com.ixnonor.crafts;
#                                                    values are strings, but true/false and int:N (an integer);
#                                                    args.url=... puts url into the Bundle extra "args")
# Prints the texts of the screen it ends on and the path of its PNG screenshot (target/screens/).
# LAUNCH_SECONDS sets how long the app runs before the screenshot (default 12).
set -euo pipefail
cd "$(dirname "$0")/.."
activity=${1:-com.ixnonor.crafts.activity.SplashScreen}
[[ $activity == .* ]] && activity=com.ixnonor.crafts$activity
shift || true
extras=$(IFS=';'; echo "$*")
mvn -q -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false -Dlaunch.activity="$activity" \
  -Dlaunch.extras="$extras" -Dlaunch.seconds="${LAUNCH_SECONDS:-12}"
