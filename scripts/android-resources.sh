#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks every AAR dependency (classes.jar onto the class
# output, res/ for aapt) and runs Debian's aapt over src/main/res and every AAR's res/, writing R.java for the
# app and for each package whose R is imported, and the resource apk that Robolectric reads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=${1:-$base/target}
unpack() { # $1: folder of AARs, $2: class output
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d=$t/aar/unpacked/$name
    if [ ! -d "$d" ]; then mkdir -p "$d" && unzip -qo "$aar" -d "$d"; fi
    [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$2" || [ $? -eq 11 ]; }
    if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2"; done; fi
  done
}
unpack "$t/aar/main" "$t/classes"
# AARs that only the tests use (androidx.test:monitor, which Robolectric brings) go to the test output
mkdir -p "$t/aar/testonly"
for aar in "$t"/aar/test/*.aar; do [ -e "$t/aar/main/$(basename "$aar")" ] || cp "$aar" "$t/aar/testonly/"; done
unpack "$t/aar/testonly" "$t/aar/test-classes"

res_args=(-S "$base/src/main/res")
[ -d "$base/src/main/assets" ] && res_args+=(-A "$base/src/main/assets")
packages=(com.lornevel.student.module.main com.lornevel.stulibrary)
for aar in "$t"/aar/main/*.aar; do
  d=$t/aar/unpacked/$(basename "$aar" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
gen=$t/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$t/resources.ap_"
cfg=$t/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.lornevel.student.offcampus
CFG
