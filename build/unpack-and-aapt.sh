#!/bin/bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes on the class paths,
# and runs Debian's aapt to make R (for the app and each library with resources) and the
# resource APK that Robolectric reads. Argument: the android-all jar that Maven resolved.
set -e
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/unpacked
res_args=()
packages=()
for aar in $(find $T/aars/main -name '*.aar' | sort); do
  dir=$T/unpacked/${aar#$T/aars/}
  dir=${dir%.aar}
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d $T/classes
  done
  if [ -n "$(find "$dir/res" -mindepth 1 -maxdepth 1 -type d 2>/dev/null)" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $(find $T/aars/test -name '*.aar' 2>/dev/null); do
  dir=$T/unpacked/${aar#$T/aars/}
  dir=${dir%.aar}
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
  unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d $T/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" --output-text-symbols $T -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.selvoto.in
PROPS
echo "org.robolectric\\:android-all\\:15-robolectric-14663667-2=$1" > $T/test-classes/robolectric-deps.properties
