#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars: their classes go beside the app's, their resources
# are linked with the app's by Debian's aapt into R classes and target/resources.ap_ (read by Robolectric).
set -e
t=$PWD/target
rm -rf $t/aar && mkdir -p $t/classes $t/generated-sources/r
res= pkgs=
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "$a")
    [ -f "$d/classes.jar" ] && (cd $t/classes && jar xf "$d/classes.jar")
    if [ -d "$d/res" ]; then
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
# aapt 10 does not know <id name="..."/> (savedstate)
sed -i 's/<id name=/<item type="id" name=/g' $t/aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J $t/generated-sources/r -F $t/resources.ap_
