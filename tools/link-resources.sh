#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes or target/test-classes) and links
# src/main/res with their resources through aapt, giving R.java and the resource APK Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aars/x
resdirs=() ; pkgs=()
unpack() { # aar, classes dir
  local aar=$1 out=$T/aars/x/$(basename "$1" .aar)
  if [ ! -d "$out" ]; then mkdir -p "$out"; unzip -qo "$aar" -d "$out"; fi
  if [ ! -d "$out/classes" ]; then
    mkdir -p "$out/classes"
    [ -f "$out/classes.jar" ] && unzip -qo "$out/classes.jar" -d "$out/classes"
    for j in "$out"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out/classes"; done
  fi
  cp -r "$out/classes/." "$2/"
  echo "$out"
}
for aar in $T/aars/main/*.aar; do
  out=$(unpack "$aar" $T/classes)
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    resdirs+=(-S "$out/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $T/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes >/dev/null
done
pkgs+=(com.razorpay at.markushi.ui)
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  "${assets[@]}" -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
rm -f $T/generated-sources/r/com/norvinex/Manifest.java # src/main/java holds com.norvinex.Manifest
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.norvinex
P
