#!/usr/bin/env bash
# Unpacks the AndroidX and SDK AARs that Maven copied into target/aar, puts their classes on the
# class path (target/classes, or target/test-classes for test-only AARs), and runs Debian's aapt once
# to make every R class and the resource table that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
out="$target/generated-sources/r"
mkdir -p "$out" "$target/classes" "$target/test-classes/com/android/tools" "$target/aar-unpacked"

res_args=()
packages=()
unpack() {  # $1 aar file, $2 class output folder
    local name dir pkg
    name=$(basename "$1" .aar)
    dir="$target/aar-unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
        fi
        # Debian's aapt rejects <id name="x"/> in values files.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
}
for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar/test/*.aar; do
    [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

modules="com.welvodor.breader.commonlib:com.welvodor.breader.bookview:com.welvodor.breader.bookstore:com.welvodor.breader.bookshelf:com.welvodor.breader.usercenter:com.melrevia.common"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$out" -M src/main/AndroidManifest.xml -S src/main/res \
    -A src/main/assets "${res_args[@]}" -I "$framework" --extra-packages "${extra:+$extra:}$modules" -F "$target/resources.ap_"

root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$root/$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.bikann.htreader
PROPS
