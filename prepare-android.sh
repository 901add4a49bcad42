#!/usr/bin/env bash
# Run by Maven in generate-sources, from the project's root. Maven puts no AAR on a class path, so
# this unpacks each AAR that copy-dependencies left in target/aar/<scope>/, extracts its classes into
# target/classes (target/test-classes for test scope), and makes R for the app and for each support
# package, with the resource apk that Robolectric reads, by Debian's aapt.
set -euo pipefail
res=()
packages=()
for aar in target/aar/*/*.aar; do
    dir=target/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    out=target/classes
    [ "$(basename "$(dirname "$aar")")" = test ] && out=target/test-classes
    mkdir -p "$out"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
