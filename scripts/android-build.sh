#!/bin/sh
# Run by Maven in generate-sources: $1 = basedir, $2 = build directory, $3 = java.home
# 1. aapt: manifest, res and assets -> R.java and target/android/resources.apk
# 2. com/android/tools/test_config.properties, where Robolectric finds the app
# 3. gcc: stubs/engine.c -> one JNI library for each name that KOTOR's static block loads
# 4. classes.jar out of androidx.test:monitor's AAR
set -eu
BASE=$1
OUT=$2
JHOME=${3:-}
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null 2>&1 && [ -f "$FRAMEWORK_RES" ] || { echo "apt-get install aapt android-framework-res" >&2; exit 1; }

mkdir -p "$OUT/generated-sources/aapt" "$OUT/android"
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" \
  -A "$BASE/src/main/assets" -I "$FRAMEWORK_RES" -J "$OUT/generated-sources/aapt" -F "$OUT/android/resources.apk"

CFG=$OUT/generated-test-resources/robolectric/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/android/resources.apk
android_custom_package=com.bradeno.kotor
PROPS

if [ -z "$JHOME" ] || [ ! -f "$JHOME/include/jni.h" ]; then
  JHOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$OUT/native"
for name in gnustl_shared LzmaLib miniz freetype fmodex fmodexL android_port KOTOR; do
  gcc -shared -fPIC -O2 -Wall -I"$JHOME/include" -I"$JHOME/include/linux" -o "$OUT/native/lib$name.so" "$BASE/stubs/engine.c"
done

mkdir -p "$OUT/aar/monitor"
(cd "$OUT/aar/monitor" && "$JHOME/bin/jar" xf ../monitor.aar classes.jar)
