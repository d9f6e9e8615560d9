#!/bin/bash
# Unzips the AARs that Maven copied to target/aar, puts their classes in target/classes and
# compiles src/main/res with their resources through aapt into R classes and target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar/x && mkdir -p $T/aar/x $T/classes $T/test-classes $T/generated-sources/r
res=() pkgs=()
for aar in $T/aar/*.aar; do
    d=$T/aar/x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# the test libraries' AARs (androidx.test) only bring classes
for aar in $T/aar-test/*.aar; do
    unzip -p "$aar" classes.jar > $T/aar/x/test.jar && unzip -qo $T/aar/x/test.jar -d $T/test-classes -x 'META-INF/*' 2>/dev/null
done
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
    -A src/main/assets -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.selnera.ejemplo
PROPS
