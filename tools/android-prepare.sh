#!/bin/sh
# Prepare Android AARs and resources for a plain-Maven build (no Gradle, no SDK).
#
#  1. unzip every AAR that maven-dependency-plugin:copy-dependencies copied to
#     AAR_DIR/<scope>/<name>.aar into AAR_DIR/<scope>/<name>/
#  2. put the classes of its classes.jar (and libs/*.jar) into CLASSES
#     (compile/provided/runtime scope) or TEST_CLASSES (test scope); both are
#     on Maven's compile/test class paths already
#  3. aapt: compile the app's res/ plus every AAR's res/ into one resource APK
#     (for Robolectric's binary resources mode) and generate R.java for the app
#     package and, via --extra-packages, for every AAR's package
#
# Usage: android-prepare.sh MANIFEST APP_RES AAR_DIR CLASSES TEST_CLASSES GEN_DIR OUT_APK MIN_SDK TARGET_SDK
# Env:   AAPT (default: aapt), ANDROID_FRAMEWORK_RES (default: Debian's framework-res.apk)
set -eu
manifest=$1 app_res=$2 aar_dir=$3 classes=$4 test_classes=$5 gen=$6 out=$7 min_sdk=$8 target_sdk=$9
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

for tool in "$AAPT" unzip; do
  if ! command -v "$tool" >/dev/null 2>&1; then
    echo "android-prepare.sh: '$tool' not found; run: sh tools/install-build-deps.sh" >&2
    exit 1
  fi
done
if [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-prepare.sh: $FRAMEWORK_RES not found; run: sh tools/install-build-deps.sh" >&2
  exit 1
fi

mkdir -p "$classes" "$test_classes"
set --                      # collects aapt's "-S <dir>" arguments
extra=                      # colon-separated AAR packages for --extra-packages
for scope in compile provided runtime test; do
  for aar in "$aar_dir/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    lib=${aar%.aar}
    rm -rf "$lib"
    unzip -q -o "$aar" -d "$lib"
    dest=$classes
    [ "$scope" = test ] && dest=$test_classes
    for jar in "$lib/classes.jar" "$lib"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
    [ "$scope" = test ] && continue      # test-only AARs: classes only
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && extra="${extra:+$extra:}$pkg"
    [ -d "$lib/res" ] || continue
    # aapt2 shorthand that Debian's aapt (aapt1) rejects: <id name="x"/> -> <item type="id" name="x"/>
    find "$lib/res" -path '*/values*/*.xml' -exec \
      sed -i 's|<id \(name="[^"]*"\)[[:space:]]*/>|<item type="id" \1/>|g' {} +
    set -- "$@" -S "$lib/res"
  done
done

rm -rf "$gen"
mkdir -p "$gen" "$(dirname "$out")"
[ -n "$extra" ] && set -- "$@" --extra-packages "$extra"
# The app's res comes first: the first -S wins; --auto-add-overlay takes
# resources that only the libraries define.
exec "$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$FRAMEWORK_RES" \
  --min-sdk-version "$min_sdk" --target-sdk-version "$target_sdk" \
  -J "$gen" -F "$out" -S "$app_res" "$@"
