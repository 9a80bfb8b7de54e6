#!/usr/bin/env bash
# Makes Maven projects to try the working sets on: one folder per artifactId in the workspace
# folder, each with a pom.xml and an Eclipse .project. Import them in the IDE with
# File > Import... > General > Existing Projects into Workspace, root directory = the workspace.
# Usage: build/ide/make-workspace.sh [WORKSPACE] [ARTIFACT_ID ...]
#   defaults: ~/ide-workspace; core-api core-impl core-tests ui-app
set -eu
workspace=${1:-$HOME/ide-workspace}
[ $# -gt 0 ] && shift
[ $# -gt 0 ] || set -- core-api core-impl core-tests ui-app
for id in "$@"; do
	mkdir -p "$workspace/$id"
	cat > "$workspace/$id/pom.xml" <<POM
<?xml version="1.0" encoding="UTF-8"?>
<project xmlns="http://maven.apache.org/POM/4.0.0">
	<modelVersion>4.0.0</modelVersion>
	<parent><groupId>example</groupId><artifactId>example-parent</artifactId><version>1.0</version></parent>
	<artifactId>$id</artifactId>
</project>
POM
	cat > "$workspace/$id/.project" <<PROJECT
<?xml version="1.0" encoding="UTF-8"?>
<projectDescription>
	<name>$id</name>
	<comment></comment>
	<projects></projects>
	<buildSpec></buildSpec>
	<natures></natures>
</projectDescription>
PROJECT
done
echo "Projects in $workspace: $*"
