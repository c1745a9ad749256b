#!/usr/bin/env bash
# The start: the stand-in for the vendor's servers (stubs/cloud), started once in the background,
# then the app under Robolectric with the settings that point it at the stand-in.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -q -f stubs/httpclientandroidlib/pom.xml install
mkdir -p target/cloud
# a stand-in that this checkout started is reused; else one is started here
running=
for pid in $(pgrep -f 'target/cloud/classes Cloud' || true); do
	[ "$(readlink /proc/$pid/cwd)" = "$PWD" ] && running=$pid
done
if [ -z "$running" ]; then
	javac -d target/cloud/classes stubs/cloud/*.java
	java -cp target/cloud/classes Cloud target/cloud > target/cloud/cloud.log 2>&1 &
	until grep -q '^cloud stand-in:' target/cloud/cloud.log; do
		kill -0 $! 2>/dev/null || { cat target/cloud/cloud.log; exit 1; }
		sleep 1
	done
fi
echo "Cloud stand-in up. The codes (validation pictures, SMS, e-mail) are the lines that begin with CODE in target/cloud/cloud.log"
mvn -B -q test -Dtest=StartApp -Dcloud.hosts="$PWD/target/cloud/hosts" -Dcloud.trustStore="$PWD/target/cloud/trust.p12"
