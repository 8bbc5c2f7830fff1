#!/usr/bin/env bash
# Build step (Maven generate-sources): unpacks the AARs that copy-dependencies left in target/aars,
# puts their classes in target/classes, and runs Debian's aapt over the app's and the AARs' resources
# to make R for com.galvotor and each library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aar && mkdir -p target/aar target/classes target/generated-sources/r
res_args=() ; pkgs=()
for aar in target/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=target/aar/$name
  mkdir -p "$dir" && (cd "$dir" && jar xf "../../../$aar")
  [ -f "$dir/classes.jar" ] && (cd target/classes && jar xf "../aar/$name/classes.jar")
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && (cd target/classes && jar xf "../../$jar"); done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf target/classes/META-INF
extra=$(IFS=: ; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ \
  ${extra:+--extra-packages "$extra"}
