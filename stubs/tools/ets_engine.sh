#!/bin/sh
# Stand-in for the ETS database engine (the program bmsuite.cfg's etsdbeng names): runs
# ets.EtsEngine from the build (target/) with H2. Usage: ets_engine.sh -ga <database file>
root=$(cd "$(dirname "$(readlink -f "$0")")/../.." && pwd)
exec java -cp "$root/target/bmsuite.jar:$root/target/classes:$root/target/lib/h2.jar" ets.EtsEngine "$@"
