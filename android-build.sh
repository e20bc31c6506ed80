#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars, links the resources with Debian's aapt into target/resources.ap_ and every R, and
# writes the test config that Robolectric reads in its binary resource mode.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = aars/main or aars/test, $2 = the classes folder their jars go to
    mkdir -p "$2"
    for aar in "$target/$1"/*.aar; do
        dir=$target/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
        if [ -d "$dir/res" ]; then resources+=(-S "$dir/res"); fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    done
}

resources=()
packages=()
unpack aars/main "$target/classes"
main_resources=("${resources[@]}")
main_packages=("${packages[@]}")
unpack aars/test "$target/test-classes"

# aapt1 rejects three forms that these AARs use: rewrite the unpacked copies.
find "$target/unpacked" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
    -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
find "$target/unpacked" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i \
    -e 's/"@id\//"@+id\//g' {} +

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    "${main_resources[@]}" -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${main_packages[*]}")" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.camera.measurement.AR.ruler.app
EOF
