#!/bin/bash
# Called by the pom (generate-sources): unpacks the AARs, compiles the resources with aapt into R.java and
# resources.ap_, writes the hosts file and the key store that point the app's https hosts at the stand-in server.
# Usage: build-resources.sh TARGET_DIR STUB_IP STORE_PASSWORD
set -e
T=$1; IP=$2; PASS=$3
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/aapt"

for a in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$a" .aar)"
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
        rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
        out="$T/classes"; case "$d" in */androidx.test*) out="$T/test-libs";; esac
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; fi
        done
    fi
done

res=(-S src/main/res -S stubs/libs/res)
pkgs=()
for d in "$T"/aar/*; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
done
if [ ! -f "$T/resources.ap_" ] || [ -n "$(find src/main/res stubs/libs/res src/main/AndroidManifest.xml -newer "$T/resources.ap_" 2>/dev/null | head -1)" ]; then
    rm -rf "$T/generated-sources/aapt"; mkdir -p "$T/generated-sources/aapt"
    aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FW" "${res[@]}" \
        --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -m -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
fi

sed "s/^127\.0\.0\.1 /$IP /" stubs/hosts > "$T/hosts"
if [ ! -f "$T/stub.jks" ] || [ stubs/hosts -nt "$T/stub.jks" ]; then
    rm -f "$T/stub.jks"
    san=$(grep -v '^#' stubs/hosts | tr ' ' '\n' | grep '[a-z]' | sed 's/^/dns:/' | paste -sd, -)
    keytool -genkeypair -keystore "$T/stub.jks" -storepass "$PASS" -keypass "$PASS" -alias stub -keyalg RSA \
        -keysize 2048 -validity 3650 -dname CN=stub -ext "SAN=$san" >/dev/null 2>&1
fi
