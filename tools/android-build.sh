#!/usr/bin/env bash
# Android steps of the Maven build (pom.xml runs this in generate-sources, from the project root):
#  1. the sources of src/main/java and stubs/main/java, less those in tools/pending-sources.txt, to target/src-main
#  2. each AAR of target/aar: its classes into target/classes, its res (rewritten for Debian's aapt v1) to target/aar-res
#  3. aapt links src/main/res with the AARs' res: R classes into target/src-main, resources (and src/main/assets) into target/app.ap_
#  4. Robolectric's test config, and the test AARs' classes into target/test-classes
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "needs Debian's aapt and android-framework-res" >&2; exit 1; }

# 1. sources
rm -rf "$T/src-main"; mkdir -p "$T/src-main"
grep -v '^#' tools/pending-sources.txt | sed '/^$/d' > "$T/pending.txt" || true
for root in src/main/java stubs/main/java; do
    [ -d "$root" ] || continue
    (cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
        | { grep -vxF -f "$T/pending.txt" || true; } > "$T/sources.txt"
    tar -C "$root" -cf - -T "$T/sources.txt" | tar -C "$T/src-main" -xf -
done

# 2. AARs
unpack() { # $1 = aar, $2 = classes dir; prints the AAR's package
    local aar="$1" out="$2" name tmp
    name=$(basename "$aar" .aar); tmp="$T/aar-x/$name"
    if [ ! -f "$tmp/.done" ]; then
        rm -rf "$tmp"; mkdir -p "$tmp"; unzip -qo "$aar" -d "$tmp"
        if [ -d "$tmp/res" ]; then
            find "$tmp/res" -path '*/values*/*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
            find "$tmp/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
        touch "$tmp/.done"
    fi
    mkdir -p "$out"
    for jar in "$tmp/classes.jar" "$tmp"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out"
    done
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1
}
RES_ARGS=(); PACKAGES=()
for aar in "$T"/aar/*.aar; do
    PACKAGES+=("$(unpack "$aar" "$T/classes")")
    name=$(basename "$aar" .aar)
    [ -d "$T/aar-x/$name/res" ] && RES_ARGS+=(-S "$T/aar-x/$name/res")
done
for aar in "$T"/test-aar/*.aar; do unpack "$aar" "$T/test-classes" >/dev/null; done

# 3. resources: R for the app, for every package whose R the code uses, and for each AAR
CODE_PACKAGES=(com.normevik.elink com.normevik.modulebase com.normevik.modulehygrothermograph
    com.normevik.moduleWifiSphygmometer com.normevik.module4GSphygmometer com.normevik.sphygmometer
    com.normevik.moduleforeheadthermometer com.normevik.moduleropeskipping com.solretro.moduleblenutritionscale
    com.solretro.moduleblethermometer com.solretro.smartscooter com.solretro.modulevictory
    com.solretro.moduleweightheightscale com.solretro.modulehsdwatch com.solretro.ailink.modulefoodtemp
    com.solretro.ailink.modulecoffeescale com.solretro.ailink.modulefasciagun cn.net.zalvotia.moudleAnemometer
    com.callatro.moduleblebloodoxygen zalvotia.net.modulebroadcastscale zalvotia.net.moduleinfraredtemp
    zalvotia.net.eightscale)
EXTRA=$(printf '%s\n' "${CODE_PACKAGES[@]}" "${PACKAGES[@]}" | sed '/^$/d' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${RES_ARGS[@]}" -I "$FRAMEWORK" \
    -J "$T/src-main" --extra-packages "$EXTRA" -F "$T/app.ap_"

# 4. Robolectric reads the linked resources in binary mode
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.normevik.elink
PROPS
