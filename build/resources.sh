#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, unpacks their classes into
# target/classes, runs Debian's aapt over src/main/res and the AARs' res (R.java into
# target/generated-sources/r, compiled resources into target/resources.ap_) and writes the
# test_config.properties that tells Robolectric where the manifest and resources are.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/generated-test-resources/com/android/tools"

res_args=() packages=()
stamp=$t/aar/.unpacked
if [ ! -f "$stamp" ] || [ -n "$(find "$t/aars" -newer "$stamp" -name '*.aar')" ]; then
  rm -rf "$t/aar"; mkdir -p "$t/aar" "$t/classes"
  for a in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"
    done
  done
  rm -rf "$t/classes/META-INF"
  touch "$stamp"
fi
for d in "$t"/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$t/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" -I "$framework" -A "$root/src/main/assets" \
  ${extra:+--extra-packages "$extra"} -F "$t/resources.ap_"
# BuildConfig and Manifest are the app's own classes
rm -f "$t/generated-sources/r/cn/com/callatro/shibei/Manifest.java"
cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=cn.com.callatro.shibei
PROPS
