#!/usr/bin/env bash
# Starts the content stand-in in its own background process: setup, then
#   java stubs/content-server/ContentServer.java stubs/content-server/data OUT/server.p12 contentstub
# waits until 127.0.0.1:443 and :80 answer, writes OUT/server.pid. Log: OUT/server.log, POSTs: OUT/posts.log.
# OUT = first argument, default <repo>/target/content-server. With WATCH_PID set, the server ends when that process ends.
set -euo pipefail
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
OUT="$("$HERE/setup.sh" "${1:-}" | tail -n 1)"
PID_FILE="$OUT/server.pid"

if [ -f "$PID_FILE" ] && kill -0 "$(cat "$PID_FILE")" 2>/dev/null; then
  echo "content server already running (pid $(cat "$PID_FILE"))"
  exit 0
fi

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
if port_open 443 || port_open 80; then
  echo "127.0.0.1:80 or :443 is already taken by another process" >&2
  exit 1
fi

CONTENT_SERVER_OUT="$OUT" setsid nohup java -Dcontent.server.out="$OUT" -Dcontent.server.watch="${WATCH_PID:-}" "$HERE/ContentServer.java" \
  "$HERE/data" "$OUT/server.p12" contentstub > "$OUT/server.log" 2>&1 < /dev/null &
echo $! > "$PID_FILE"

for _ in $(seq 1 120); do
  if port_open 443 && port_open 80; then
    echo "content server started (pid $(cat "$PID_FILE")), log $OUT/server.log"
    exit 0
  fi
  if ! kill -0 "$(cat "$PID_FILE")" 2>/dev/null; then
    echo "content server exited; see $OUT/server.log" >&2
    cat "$OUT/server.log" >&2
    rm -f "$PID_FILE"
    exit 1
  fi
  sleep 0.5
done
echo "content server did not answer on 127.0.0.1:443 and :80 within 60 s; see $OUT/server.log" >&2
exit 1
