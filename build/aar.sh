#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res into the resource build), then
# links the app's resources with aapt into R.java and resources.ap_ for Robolectric.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/aar-unpacked" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=(-S "$base/src/main/res")
pkgs=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$aar")
    if ! grep -q 'package="androidx' "$dir/AndroidManifest.xml" && [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -ca 'android/support/' >/dev/null; then
      # built against the old support library: rewrite it to AndroidX first
      [ -f "$target/jetifier-cp.txt" ] || mvn -q -f "$base/build/jetifier.xml" dependency:build-classpath -Dmdep.outputFile="$target/jetifier-cp.txt"
      java -cp "$(cat "$target/jetifier-cp.txt")" "$base/build/Jetify.java" "$aar" "$dir.jetified.aar" 2>/dev/null
      (cd "$dir" && unzip -qo "$dir.jetified.aar")
    fi
    [ -f "$dir/classes.jar" ] && (cd "$target/classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*' 2>/dev/null)
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && (cd "$target/classes" && unzip -qo "$jar" -x 'META-INF/*' 2>/dev/null); done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$base/src/main/assets" "${extra[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" -J "$target/generated-sources/r"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.telrotec.daily
PROPS
