#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes where javac, kotlinc and the tests see
# them, and runs Debian's aapt over the app's res/ and every AAR's res/: R.java for the app's three
# packages and each AAR's package, and the resource apk that Robolectric reads.
set -euo pipefail
aars=$1 classes=$2 testclasses=$3 gen=$4 apk=$5 framework=$6
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$classes" "$testclasses" "$gen"
res_args=() packages="cn.valririo.www.android_printer_setting:cn.valririo.www.valririo_printer_base"
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$aars/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    # Debian's aapt does not read the short form <id name="x"/>
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  fi
  target=$classes
  case "$name" in monitor*) target=$testclasses ;; esac
  [ -f "$dir/classes.jar" ] && (cd "$target" && jar xf "$dir/classes.jar" && rm -rf META-INF)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -I "$framework" -F "$apk" --extra-packages "$packages"
