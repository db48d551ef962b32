#!/usr/bin/env bash
# Links the app's resources with those of its AARs through Debian's aapt, for the Maven build (pom.xml, generate-sources).
# - each AAR in TARGET/aars gets its classes.jar (and libs/*.jar) unpacked into TARGET/classes, so it is on the
#   compile and test class path;
# - src/main/res, then the res of each AAR, are linked against Debian's framework-res.apk: R for com.fennovel.app
#   and the --extra-packages goes to TARGET/generated-sources/r, the resource package to TARGET/resources.ap_;
# - TARGET/test-classes/com/android/tools/test_config.properties tells Robolectric where that package is.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/../.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=()
packages=com.fennovel.jmuxkit:com.fennovel.jmsmartutils:com.fennovel.map:com.bririrel.common
for aar in $(ls -r "$target"/aars/*.aar); do
    dir="$target/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
        # Kotlin modules of different AARs can share a file name (rxbinding 3 and 4): keep each under the AAR's name
        [ -f "$jar" ] && for m in $(unzip -Z1 "$jar" 'META-INF/*.kotlin_module' 2>/dev/null); do
            unzip -p "$jar" "$m" > "$target/classes/META-INF/$(basename "$dir")_$(basename "$m")"; done
    done
    if [ -n "$(find "$dir/res" -type f 2>/dev/null | head -1)" ]; then
        # newer AARs write <id name="x"/>, which this aapt reads only as <item type="id" name="x"/>
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' {} +
        res+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.fennovel.app
PROPS
