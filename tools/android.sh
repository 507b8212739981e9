#!/bin/bash
# Build step run by Maven at initialize: unpacks the AARs that dependency:copy-dependencies put in
# target/aars (classes into target/classes, androidx.test's into target/test-classes), then has
# Debian's aapt make R and the resource table target/app.ap_ from src/main/res and the AARs' res.
set -eu
T=target
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res=() pkgs=()
unpack() { # aar, classes dir
  local d=$T/aar/$(basename "$1" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$1")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && jar xf "$OLDPWD/$j")
  done
  [ "$2" = $T/classes ] || return 0
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 knows <item type="id"> only, not the newer <id name=...> form
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ "$pkg" != androidx.core ]; then pkgs+=("$pkg"); fi
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-classes; done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package com.lanmedex.followapp_core \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/app.ap_
# aapt writes a Manifest class beside each R; the app keeps its own Manifest.java
find $T/generated-sources/r -name Manifest.java -delete
