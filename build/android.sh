#!/usr/bin/env bash
# The Android part of the Maven build: what the Android Gradle plugin would do, with Debian's aapt.
#  1. puts each unpacked AAR's classes on the class path (target/classes) and hands its res/ to aapt;
#  2. aapt makes R (one set of ids for the app's and every library's package) and the resource apk
#     that Robolectric reads, named in test_config.properties;
#  3. the stand-in servers' setting: a JVM hosts file mapping the .example hosts to this machine, and a
#     TLS key whose certificate names them (also the tests' trust store).
# Usage: android.sh TARGET_DIR FRAMEWORK_RES_APK STUB_IP
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$1 framework=$2 ip=$3
cd "$root"

# 1. AARs
mkdir -p "$target/classes" "$target/aar-res" "$target/aar"
for file in "$target"/aar-files/*.aar; do
    dir="$target/aar/$(basename "$file" .aar)"
    [ -d "$dir" ] || unzip -qo "$file" -d "$dir"
done
packages=()
res_dirs=()
for aar in "$target"/aar/*/; do
    name=$(basename "$aar")
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes" -x 'META-INF/*'
    # Kotlin finds a library's top-level functions (e.g. lifecycleScope) through its module file.
    [ -f "$aar/classes.jar" ] && { unzip -qo "$aar/classes.jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true; }
    for jar in "$aar"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    pkg=$([ -f "$aar/AndroidManifest.xml" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        rm -rf "$target/aar-res/$name"
        cp -r "$aar/res" "$target/aar-res/$name"
        # aapt 1 rejects <id name="x"/> in values files.
        find "$target/aar-res/$name" -path '*/values*' -name '*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
        res_dirs+=(-S "$target/aar-res/$name")
    fi
done

# 2. R and the resource apk
packages+=(app.free.fun.lucky.game app.belmefen app.common.lib)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'rewards.money.bowling.game.us' | paste -sd: -)
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -I "$framework" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=rewards.money.bowling.game.us
EOF

# 3. The stand-in servers' setting
hosts="game-api.example api.example fallback-api.example log.example webgames.example assets.example"
printf '%s %s\n127.0.0.1 localhost\n' "$ip" "$hosts" > "$target/stub-hosts"
if [ ! -f "$target/stub-keystore.p12" ]; then
    san=$(printf 'dns:%s,' $hosts localhost)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=game-api.example" \
        -ext "SAN=${san%,}" -storetype PKCS12 -keystore "$target/stub-keystore.p12" \
        -storepass changeit -keypass changeit >/dev/null 2>&1
fi
