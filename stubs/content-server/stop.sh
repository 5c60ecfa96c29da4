#!/usr/bin/env bash
# Stops the content stand-in started by start.sh (pid in OUT/server.pid; OUT as for start.sh).
set -uo pipefail
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
REPO="$(cd "$HERE/../.." && pwd)"
OUT="${1:-$REPO/target/content-server}"
PID_FILE="$OUT/server.pid"
[ -f "$PID_FILE" ] || { echo "content server not running (no $PID_FILE)"; exit 0; }
PID="$(cat "$PID_FILE")"
if kill -0 "$PID" 2>/dev/null; then
  kill "$PID"
  for _ in $(seq 1 40); do kill -0 "$PID" 2>/dev/null || break; sleep 0.25; done
  kill -0 "$PID" 2>/dev/null && kill -9 "$PID"
fi
rm -f "$PID_FILE"
echo "content server stopped (pid $PID)"
