#!/usr/bin/env bash
# Build step that pom.xml runs: unpacks the AARs that Maven copied to target/aar-main and
# target/aar-test, puts their classes on the class path (target/classes, target/test-classes), and
# has Debian's aapt make R (for the app and each AAR with resources) and the resource apk that
# Robolectric loads (target/resources.ap_).
set -eu
cd "$(dirname "$0")"
t=$PWD/target
res=(-S src/main/res)
packages=
for kind in main test; do
  into=$t/classes
  [ $kind = test ] && into=$t/test-classes
  mkdir -p "$into"
  for aar in "$t"/aar-$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$into" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    if [ $kind = main ] && [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
  done
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay ${packages:+--extra-packages "${packages#:}"} \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
