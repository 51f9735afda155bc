#!/usr/bin/env bash
# Android steps Maven has no plugin for, run in generate-sources:
# 1. unpacks the AARs that maven-dependency-plugin listed (target/aar-main.txt, target/aar-test.txt):
#    their classes into target/classes (test-only ones into target/test-classes), their res for aapt;
# 2. aapt makes the R classes (also under each AAR's package and the app's other R packages) and the
#    resource apk with the assets;
# 3. writes the config Robolectric reads from the class path.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.yh.compres.sjgszhgc
OTHER_R_PACKAGES="com.yh.compres.app com.yh.compres.resource com.yh.compres.cookbook com.yh.compres.recipes com.yh.compres.planner com.qq.e"

list() { tr ':' '\n' < "$1" | grep -v '^$' | sort -u; }
main_aars=$(list $T/aar-main.txt)
test_aars=$(comm -13 <(echo "$main_aars") <(list $T/aar-test.txt))
wanted="$main_aars
--
$test_aars"

if [ ! -f $T/aars/.stamp ] || [ "$(cat $T/aars/.stamp)" != "$wanted" ]; then
    echo "android-build: unpacking AARs"
    rm -rf $T/aars $T/classes $T/test-classes
    mkdir -p $T/aars $T/classes $T/test-classes
    unpack() {
        local aar=$1 classes=$2 dir
        dir=$T/aars/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        # aapt 1 reads <item type="id"/> but not <id/>.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*' -name '*.xml' -exec \
                sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF'
        done
        return 0
    }
    for aar in $main_aars; do unpack "$aar" $T/classes; done
    for aar in $test_aars; do unpack "$aar" $T/test-classes; done
    echo "$wanted" > $T/aars/.stamp
fi

res_args=()
packages=$(echo $OTHER_R_PACKAGES | tr ' ' ':')
for dir in $T/aars/*/; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done

rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-crunch \
    -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    -J $T/generated-sources/r --extra-packages "$packages" \
    -F $T/resources.ap_

mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<CONFIG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
CONFIG
