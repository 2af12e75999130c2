#!/bin/sh
# aapt.sh JAR_TOOL FRAMEWORK_RES_APK   (run from the project dir, after dependency:copy-dependencies)
# Unpacks each AAR in target/aar-files, puts its classes.jar (+ libs/*.jar) into target/classes,
# links src/main/res over every AAR's res with aapt1 (R.java for the app and every library
# package that has resources), writes target/resources.ap_ and Robolectric's test config.
set -eu
command -v aapt >/dev/null && [ -f "$2" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
jar=$1; fw=$2; t=$(pwd)/target
x() { if command -v unzip >/dev/null; then unzip -qo "$1"; else "$jar" xf "$1"; fi; }  # unzip if present: faster
res="-S src/main/res"; pkgs=""
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
for a in "$t"/aar-files/*.aar; do
  d="$t/aar/$(basename "$a" .aar)"
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && x "$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$t/classes" && x "$j")
  done
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    # aapt2-only syntax that aapt1 rejects: <id name=..> and format= on android: attrs in styleables
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $res -A src/main/assets -I "$fw" \
  -J "$t/generated-sources/r" --extra-packages "${pkgs#:}" \
  -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOP
android_resource_apk=$t/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.fenririx.children
EOP
