#!/bin/sh
# Links src/main/res (first, so it wins) with the res of each unpacked AAR: R classes for
# com.talletra.sdk.common and each AAR package, and the resource apk that Robolectric loads.
# Usage: aapt.sh <framework-res.apk> <unpacked AARs> <R source folder> <apk>
set -e
cd "$(dirname "$0")/.."
res="-S src/main/res"; pkgs=""
for d in "$2"/*/; do
    [ -d "$d/res" ] || continue
    res="$res -S $d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    pkgs="$pkgs${pkgs:+:}$pkg"
done
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
mkdir -p "$3"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" $res $assets \
    --custom-package com.talletra.sdk.common --extra-packages "$pkgs" -J "$3" -F "$4"
