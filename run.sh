#!/usr/bin/env bash
# Starts one of the program's main classes on the build's classpath: ./run.sh MAIN-CLASS [ARGS...]
# (builds first when target/ has no classpath yet).
here=$(cd "$(dirname "$0")" && pwd)
[ -f "$here/target/classpath.txt" ] || mvn -q -B -f "$here/pom.xml" -DskipTests package || exit 1
exec java --add-exports java.desktop/sun.swing.table=ALL-UNNAMED \
  -cp "$here/target/classes:$(cat "$here/target/classpath.txt")" "$@"
