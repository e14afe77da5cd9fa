#!/usr/bin/env bash
# Stand-in for the phone's Wi-Fi (no real network): a network namespace holding the
# stand-in reception server (server.py) at 10.77.0.1/24, joined by a veth pair to this
# machine's 10.77.0.2/24. Needs root and iproute2.
# Usage: lan.sh up [server.py options]  |  lan.sh down
set -u
ns=opd-lan
here=$(dirname "$0")

down() {
  pids=$(ip netns pids $ns 2>/dev/null) && [ -n "$pids" ] && kill $pids
  ip netns del $ns 2>/dev/null
  ip link del opd-phone 2>/dev/null
  return 0
}

case "${1:-}" in
up)
  shift
  down
  if ip -4 -o addr | grep -Eq 'inet (10\.|172\.(1[6-9]|2[0-9]|3[01])\.|192\.168\.)'; then
    echo "lan.sh: this machine already has a site-local IPv4; refusing" >&2
    exit 1
  fi
  set -e
  ip netns add $ns
  ip link add opd-phone type veth peer name opd-server netns $ns
  ip addr add 10.77.0.2/24 dev opd-phone
  ip link set opd-phone up
  ip -n $ns addr add 10.77.0.1/24 dev opd-server
  ip -n $ns link set opd-server up
  ip netns exec $ns python3 "$here/server.py" 10.77.0.1 8080 "$@" >/tmp/opd-server.log 2>&1 &
  for _ in $(seq 50); do
    (exec 3<>/dev/tcp/10.77.0.1/8080) 2>/dev/null && exit 0
    sleep 0.1
  done
  echo "lan.sh: the stand-in server did not start (see /tmp/opd-server.log)" >&2
  exit 1
  ;;
down) down ;;
*) echo "usage: lan.sh up [server.py options] | lan.sh down" >&2; exit 2 ;;
esac
