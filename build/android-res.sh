#!/usr/bin/env bash
# Android resources under Maven: unpacks the AndroidX/Material AARs that maven-dependency-plugin
# copied to target/aars, puts their classes on the class path, patches their res/ for Debian's
# aapt (API 29 framework), runs aapt to make R for the app and every library package and the
# resources apk Robolectric loads, and writes Robolectric's test_config.properties.
# Usage: android-res.sh main|test   (run by the pom; see BUILD-NOTES)
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack AARs of $1 into $2, their classes into $3
    local aar name
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        rm -rf "$2/$name"
        mkdir -p "$2/$name"
        unzip -q -o "$aar" -d "$2/$name"
        if [ -f "$2/$name/classes.jar" ]; then unzip -q -o "$2/$name/classes.jar" -d "$3"; fi
        for jar in "$2/$name"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$3"; fi
        done
    done
}

if [ "$1" = test ]; then
    unpack "$target/test-aars" "$target/test-aars-unpacked" "$target/test-classes"
    exit 0
fi

rm -rf "$target/aars-unpacked" "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/aar-res" "$target/generated-sources/r" "$target/robolectric-config/com/android/tools"
unpack "$target/aars" "$target/aars-unpacked" "$target/classes"

res_args=(-S "$base/src/main/res")
packages=()
for dir in "$target/aars-unpacked"/*; do
    [ -d "$dir/res" ] || continue
    name=$(basename "$dir")
    cp -r "$dir/res" "$target/aar-res/$name"
    # aapt1 patches: <id name=".."/> form, and no format= on re-declared android: attrs
    find "$target/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    res_args+=(-S "$target/aar-res/$name")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# lowest priority: every @+id/ named in any res XML, as library layouts use ids before defining them
mkdir -p "$target/aar-res/zz-ids/values"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "$base/src/main/res" "$target/aar-res" 2>/dev/null \
        | sed 's#@+id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > "$target/aar-res/zz-ids/values/ids.xml"
res_args+=(-S "$target/aar-res/zz-ids")

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -A "$base/src/main/assets" -I "$framework" \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.pelrebex.worldclock
PROPS
