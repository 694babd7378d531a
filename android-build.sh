#!/bin/bash
# Run by Maven at generate-sources. Unpacks each AAR that Maven copied into target/aar (its classes
# into target/classes, its resources for aapt), makes R and target/resources.ap_ with Debian's aapt,
# and makes the TLS keys and hosts file with which the promoted-apps stand-in server is reached.
set -eu
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/generated-sources/r $t/aar-x
res=()
pkgs=()
for aar in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/classes; fi
    done
    if [ -d "$d/res" ]; then
        # aapt 1 does not know the aapt2 shorthand <id name="x"/>.
        grep -rl --null "<id name=" "$d/res" | xargs -0 -r sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g'
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_

if [ ! -f $t/trust.p12 ]; then
    keytool -genkeypair -keystore $t/splash.p12 -storetype PKCS12 -storepass changeit -alias splash \
        -keyalg RSA -validity 3650 -dname CN=splashapps.example -ext SAN=dns:splashapps.example
    keytool -exportcert -keystore $t/splash.p12 -storepass changeit -alias splash -file $t/splash.cer
    keytool -importcert -noprompt -keystore $t/trust.p12 -storetype PKCS12 -storepass changeit \
        -alias splash -file $t/splash.cer
fi
echo "127.0.0.1 splashapps.example localhost" > $t/hosts
