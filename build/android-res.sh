#!/usr/bin/env bash
# Android step of the Maven build, run by exec-maven-plugin in generate-sources.
#  1. unpacks the AARs that maven-dependency-plugin copied to target/aar/main and
#     target/aar/test, and unzips their classes.jar (and libs/*.jar) into
#     target/classes or target/test-classes, so javac and surefire see them;
#  2. rewrites three aapt2-only idioms in the AAR res/ into aapt 1 form;
#  3. runs Debian's aapt (v10) on the app's res/ first, then every AAR's res/:
#     R.java for the app package, for each library package with resources and
#     for any extra package named, plus the resource APK (target/resources.ap_);
#  4. writes com/android/tools/test_config.properties into target/test-classes:
#     Robolectric reads it to find the manifest and the resource APK.
# Usage: android-res.sh BUILD_DIR MANIFEST RES_DIR FRAMEWORK_RES_APK APP_PACKAGE [EXTRA_R_PACKAGE...]
set -euo pipefail
target=$1 manifest=$2 res=$3 framework=$4 app_package=$5
shift 5

unpack() { # $1: folder of *.aar, $2: folder the classes go to
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qq -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qq -o "$jar" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

# Same meaning, aapt 1 syntax: <id name="x"/> -> <item type="id" name="x"/>;
# no format= on android: attrs inside declare-styleable; forward "@id/x"
# references in layouts -> "@+id/x".
for f in "$target"/aar/main/*/res/values*/*.xml; do
  [ -e "$f" ] || continue
  sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' "$f"
done
for f in "$target"/aar/main/*/res/layout*/*.xml; do
  [ -e "$f" ] || continue
  sed -i -e 's#"@id/#"@+id/#g' "$f"
done

args=(package -f -m --auto-add-overlay -M "$manifest" -I "$framework" -S "$res")
packages=
for dir in "$target"/aar/main/*/; do
  if [ -d "$dir/res" ]; then args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n '/[[:space:]]package="/{s/.*[[:space:]]package="\([^"]*\)".*/\1/p;q}' "$dir/AndroidManifest.xml")
    packages=${packages:+$packages:}$pkg
  fi
done
for pkg in "$@"; do packages=${packages:+$packages:}$pkg; done
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt "${args[@]}" -J "$target/generated-sources/r" --extra-packages "$packages" \
  -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
PROPS
