#!/usr/bin/env bash
# Maven puts no aar on a classpath. This unpacks the aars copied into $1 and puts their classes
# into $2. Given $3 and $4, it then runs aapt on the app's and the aars' resources: R sources go
# into $3, in the package that the sources import, and the resource apk that Robolectric reads to $4.
set -euo pipefail
aars=$1 classes=$2
res=() pkgs=()
mkdir -p "$classes"
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$classes" && jar xf "$dir/classes.jar"); fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
[ $# -gt 2 ] || exit 0
mkdir -p "$3"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$3" --custom-package evvovia.formalsuit.menformalphotoeditor \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$4"
