#!/bin/bash
# Run by the build (pom.xml) after Maven has copied the AARs to target/aar: unpacks each, puts its
# classes into target/classes, and makes R.java for app.prinoto and each library, and the
# resource apk that Robolectric reads, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=()
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
# aapt v1 takes the android: attributes that constraintlayout declares again only without a format
sed -i -E 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' target/aar/constraintlayout-*/res/values/values.xml
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -J target/generated-sources/r -F target/resources.ap_
