#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven puts no AAR on a class path: this unpacks every AAR
# that copy-dependencies left in target/aars, puts its classes.jar and libs/*.jar into
# target/classes, then links src/main/res with each AAR's res through Debian's aapt into R
# (target/generated-sources/r) and target/resources.ap_, which Robolectric reads through
# com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
overlays=()
packages=()
for aar in "$t"/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes"; fi
  done
  if [ -d "$d/res" ]; then overlays+=(-S "$d/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${overlays[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.solnonex\n' \
  "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$t/test-classes/com/android/tools/test_config.properties"
