#!/usr/bin/env bash
# Extracts each copied AAR (target/aar-zips/<artifactId>.zip) into target/aars/<artifactId>/.
set -euo pipefail
target=$1
for zip in "$target"/aar-zips/*.zip; do
    name=$(basename "$zip" .zip)
    out="$target/aars/$name"
    rm -rf "$out" && mkdir -p "$out"
    unzip -q -o "$zip" -d "$out"
done
