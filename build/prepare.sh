#!/usr/bin/env bash
# Build step run by the pom at generate-sources: unpacks the AAR libraries (classes onto the class
# path), links the app's and the libraries' resources with aapt2 into com.R, the libraries' R
# classes and target/resources.ap_ (read by Robolectric), and builds the native library `rest`.
# Arguments: the API base URL, the JDK home (for the JNI headers).
set -euo pipefail
base_url="$1"
java_home="$2"
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/res-zips" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/res-zips" "$t/generated-sources/r" "$t/classes" "$t/test-libs" "$t/native"

links=()
packages=()
for scope in compile runtime test; do
    [ -d "$t/aars/$scope" ] || continue
    out="$t/classes"
    [ "$scope" = test ] && out="$t/test-libs"
    for aar in "$t/aars/$scope"/*.aar; do
        name=$(basename "$aar" .aar)
        dir="$t/aar/$name"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        if [ "$scope" != test ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            aapt2 compile --dir "$dir/res" -o "$t/res-zips/$name.zip"
            links+=(-R "$t/res-zips/$name.zip")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done

aapt2 compile --dir src/main/res -o "$t/res-zips/app.zip"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt2 link -o "$t/resources.ap_" --manifest src/main/AndroidManifest.xml -I "$framework" \
    --auto-add-overlay --warn-manifest-validation "${links[@]}" -R "$t/res-zips/app.zip" \
    --java "$t/generated-sources/r" --custom-package com --extra-packages "$extra"

gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -DBASE_URL="\"$base_url\"" -o "$t/native/librest.so" src/main/c/rest.c
