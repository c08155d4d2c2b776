#!/usr/bin/env bash
# Makes R.java for co.april2019.bgt, co.valmera.app and every library package with resources, and the resource
# APK and manifest that Robolectric loads (named in com/android/tools/test_config.properties).
set -euo pipefail
root=$1      # the checkout
target=$2    # this module's target/
aars=$root/build/aars/target/aars
args=(-S "$root/src/main/res")
packages=co.valmera.app
for aar in "$aars"/*; do
    [ -d "$aar/res" ] && args+=(-S "$aar/res")
    if [ -s "$aar/R.txt" ]; then
        packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml")"
    fi
done
mkdir -p "$target/generated-sources/r" "$target/test-config/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$packages"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=co.april2019.bgt
PROPS
