#!/usr/bin/env bash
# Run by the build (generate-sources), after Maven has copied each AAR to target/aars:
# makes R.java and the resource apk with Debian's aapt from the app's res/ and each AAR's res/,
# puts each AAR's classes on the class path (target/classes), and tells Robolectric where the apk is.
set -e
t=$PWD/target
res=()
packages=()
for file in "$t"/aars/*.aar; do
    aar=${file%.aar}
    manifest=$aar/AndroidManifest.xml
    unzip -qo "$file" -d "$aar"
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest"))
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$t/classes"
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.welvaza.digiapp
PROPERTIES
