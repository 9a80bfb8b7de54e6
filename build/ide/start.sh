#!/usr/bin/env bash
# Starts the assembled IDE host (build it first: mvn -B -f build/ide/pom.xml package) with the
# working-sets plug-in (004) under the current DISPLAY.
# Usage: build/ide/start.sh [WORKSPACE] [more IDE arguments]; the workspace defaults to ~/ide-workspace.
set -eu
ide=$(cd "$(dirname "$0")" && pwd)/target/ide
workspace=${1:-$HOME/ide-workspace}
[ $# -gt 0 ] && shift
export NO_AT_BRIDGE=1 GDK_BACKEND=x11
exec java -jar "$ide"/plugins/org.eclipse.equinox.launcher-*.jar -configuration "$ide/configuration" \
	-data "$workspace" -consoleLog -clean "$@"
