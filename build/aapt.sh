#!/usr/bin/env bash
# Unpacks the support library AARs, puts their classes into the class output and makes R with
# aapt for the app, its two libraries and every AAR package. Args: aar dir, R dir, classes dir, apk.
set -euo pipefail
aars=$1 rdir=$2 classes=$3 apk=$4
root=$(pwd)
mkdir -p "$rdir" "$classes" "$aars/x"
res=() packages=nl.galritra.wonen.woontodo.monliaccount:com.example.monlinps
for aar in "$aars"/*.aar; do
    dir=$aars/x/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then (cd "$classes" && jar xf "$dir/classes.jar"); fi
    fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
mkdir -p "$(dirname "$apk")/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" --extra-packages "$packages" -F "$apk"
