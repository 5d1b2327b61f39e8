#!/usr/bin/env bash
# Starts the XMPP server XmmpService logs in to (Debian's prosody) for the tests.
# Usage: start.sh DIR [ADDRESS]. DIR receives the config, a self-signed certificate for chat.example,
# the data, log and pid file. It listens on ADDRESS, by default the one stubs/hosts gives chat.example.
# It registers the users of stubs/api-data.json as XmmpService logs in (user id, first 8 characters of
# the token), starts prosody as a daemon (stopping one it started before in DIR) and waits for port 5222.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
domain=chat.example
mkdir -p "$1/data"; dir=$(cd "$1" && pwd)
address=${2:-$(awk -v d=$domain '{for (i = 2; i <= NF; i++) if ($i == d) {print $1; exit}}' "$here/../hosts")}
cfg=$dir/prosody.cfg.lua
sed -e "s#@DIR@#$dir#g" -e "s#@DOMAIN@#$domain#g" -e "s#@ADDRESS@#$address#g" "$here/prosody.cfg.lua.in" > "$cfg"
[ -f "$dir/$domain.crt" ] || openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days 3650 -subj "/CN=$domain" \
  -addext "subjectAltName=DNS:$domain" -keyout "$dir/$domain.key" -out "$dir/$domain.crt" 2>/dev/null
lua5.4 - "$here/../api-data.json" <<'LUA' |
package.path = "/usr/lib/prosody/?.lua;" .. package.path
package.cpath = "/usr/lib/prosody/?.so;" .. package.cpath
for _, u in ipairs(require("util.json").decode(io.open(arg[1]):read("a")).users) do print(u.id, u.token:sub(1, 8)) end
LUA
while read -r user password; do prosodyctl --config "$cfg" register "$user" $domain "$password" </dev/null; done
pid=$(cat "$dir/prosody.pid" 2>/dev/null || true)
if [ -n "$pid" ] && kill -TERM "$pid" 2>/dev/null; then while kill -0 "$pid" 2>/dev/null; do sleep 0.1; done; fi
prosody -D --config "$cfg"
for _ in $(seq 50); do
  (exec 3<>"/dev/tcp/$address/5222") 2>/dev/null && exit 0
  sleep 0.2
done
echo "prosody did not answer on $address:5222 (see $dir/prosody.log)" >&2; exit 1
