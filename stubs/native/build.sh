#!/bin/sh
# Builds the stand-ins for the native media libraries: each <name>.c here becomes OUTDIR/lib<name>.so.
# Usage: build.sh OUTDIR   (JAVA_HOME is taken from javac when unset)
set -e
[ -n "$1" ] || { echo "usage: $0 OUTDIR" >&2; exit 2; }
dir=$(cd "$(dirname "$0")" && pwd)
[ -n "$JAVA_HOME" ] || JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p "$1"
for src in "$dir"/*.c; do
    name=$(basename "$src" .c)
    gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$1/lib$name.so" "$src"
done
