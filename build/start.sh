#!/usr/bin/env bash
# Starts the assembled program (build it first with the README's build command) in Equinox.
# Arguments are passed on to the program, e.g. project=/path/to/project/name.link
# The workspace folder is $CAST_WORKSPACE (default: ~/cast-workspace).
set -eu
app=$(cd "$(dirname "$0")" && pwd)/assembly/target/cast
export NO_AT_BRIDGE=1 GDK_BACKEND=x11
# Exit code 23 asks for a restart (e.g. after a workspace conversion): start again, as the platform's launcher does.
code=23
while [ "$code" = 23 ]; do
	code=0
	java -jar "$app"/plugins/org.eclipse.equinox.launcher-*.jar -configuration "$app/configuration" \
		-data "${CAST_WORKSPACE:-$HOME/cast-workspace}" -consoleLog -clean "$@" || code=$?
done
exit "$code"
