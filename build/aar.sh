#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that the pom lists, puts their classes
# in target/classes (the test-only ones in their own folder, for surefire), links the app's
# resources with theirs through Debian's aapt (R.java and the resource APK), and writes the config
# that tells Robolectric where those are. Called by the pom, with its folders in the environment.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$AAR_DIR/x" "$TEST_AAR_CLASSES"
mkdir -p "$AAR_DIR/x" "$R_DIR" "$CLASSES" "$TEST_AAR_CLASSES" "$TEST_CLASSES/com/android/tools"
res=(-S "$base/src/main/res")
packages=()
n=0
for aar in $(tr ':' '\n' < "$AAR_DIR/all.txt"); do
  n=$((n + 1))
  dir="$AAR_DIR/x/$n" # numbered: two AARs are both called runtime
  unzip -qo "$aar" -d "$dir"
  dest=$TEST_AAR_CLASSES
  if tr ':' '\n' < "$AAR_DIR/main.txt" | grep -qxF "$aar"; then
    dest=$CLASSES
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
  done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$FRAMEWORK_RES" --extra-packages "$extra" -J "$R_DIR" -F "$AAR_DIR/resources.ap_"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$AAR_DIR/resources.ap_
android_custom_package=lanbevik.com.gamepadtest
PROPS
