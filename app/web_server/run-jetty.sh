#!/usr/bin/env bash
# Runs the member site (app/web_server/webapps/ROOT) in Jetty 10's own distribution on loopback:
#   app/web_server/run-jetty.sh [PORT]      (default 8080; the site's config/site/site.yml names 127.0.0.1:PORT)
# Jetty home comes from Maven Central (org.eclipse.jetty:jetty-home:10.0.24:tar.gz) into ~/.m2 and is unpacked
# under the build directory; the program's classes and libraries come from the build (run `mvn -DskipTests package` first).
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
repo=$(cd "$base/../.." && pwd)
port=${1:-8080}
build=${BUILD_DIR:-$repo/target}
home=$build/jetty-home-10.0.24
if [ ! -d "$home" ]; then
  tgz=$HOME/.m2/repository/org/eclipse/jetty/jetty-home/10.0.24/jetty-home-10.0.24.tar.gz
  [ -f "$tgz" ] || mvn -q -B dependency:get -Dartifact=org.eclipse.jetty:jetty-home:10.0.24:tar.gz -Dtransitive=false
  tar xzf "$tgz" -C "$build"
fi
cp=$(tr ':' '\n' < "$build/classpath.txt" | grep -v -e '/org/eclipse/jetty/' -e '/javax/servlet/' | paste -sd, -)
exec java -Dwbs.classpath="$build/classes/,$cp" -jar "$home/start.jar" jetty.home="$home" jetty.base="$base" \
  --module=http,deploy jetty.http.host=127.0.0.1 jetty.http.port="$port"
