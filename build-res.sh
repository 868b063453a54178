#!/bin/sh
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies copied every AAR to target/aar.
# 1. unpack each AAR; copy its classes.jar (+ libs/*.jar) contents into target/classes -> on javac's and surefire's class path
# 2. aapt: app res + every AAR's res -> target/resources.ap_, R.java for the app and every library package -> target/r
# 3. com/android/tools/test_config.properties for Robolectric's binary resources mode
set -e
T="$PWD/target"
mkdir -p "$T/classes" "$T/r" "$T/test-classes/com/android/tools"
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else mkdir -p "$2" && (cd "$2" && jar xf "$1"); fi; }
ARGS=""; PKGS=""; [ -d src/main/assets ] && ARGS="-A src/main/assets"
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}"
  [ -d "$d" ] || unz "$aar" "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$T/classes"; done
  # dirchooser's activity extends the pre-AndroidX AppCompatActivity, a name exactly as long as AndroidX's: a one-class Jetifier
  case "$d" in */library-3.2) LC_ALL=C sed -i 's#android/support/v7/app/AppCompatActivity#androidx/appcompat/app/AppCompatActivity#g' "$T/classes/net/rdrei/android/dirchooser/DirectoryChooserActivity.class" ;; esac
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && ARGS="$ARGS -S $d/res"
  [ -s "$d/R.txt" ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $ARGS \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PKGS#:}" -J "$T/r" -F "$T/resources.ap_"
echo "android_resource_apk=$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
