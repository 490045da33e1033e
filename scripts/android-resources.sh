#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AARs that target/aars and target/test-aars hold, puts
# their classes on the class paths, and runs aapt once for R.java and the resource apk.
#   target/classes        AAR classes for javac and Surefire
#   target/aar-classes    the same classes, for the Kotlin compiler
#   target/test-classes   classes of test-only AARs
#   target/generated-sources/r   R.java for the app and every library package
#   target/resources.ap_  the resources that Robolectric loads
set -euo pipefail
framework_res=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/aar-classes" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/aar-classes" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

res_args=()
packages="com.app.main:com.umeng.umzid"
unpack() { # aar, class folders...
  local aar=$1 dir="$t/aar/$(basename "$1" .aar)"; shift
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # a library built against the support library gets the AndroidX names (scripts/jetify.py)
    if unzip -p "$jar" | grep -a -c 'android/support/' >/dev/null; then python3 scripts/jetify.py "$jar"; fi
    for out in "$@"; do unzip -qq -o "$jar" -d "$out"; done
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 rejects the short <id name="x"/> form
    find "$dir/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages="$packages:$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
}
for aar in "$t"/aars/*.aar; do unpack "$aar" "$t/classes" "$t/aar-classes"; done
for aar in "$t"/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$t/test-classes"; done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework_res" -J "$t/generated-sources/r" \
  --custom-package com.jf.wifi.polarshadow --extra-packages "$packages" \
  -F "$t/resources.ap_"
