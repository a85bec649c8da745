#!/usr/bin/env bash
# Run by Maven in generate-sources. Unzips the AARs that Maven copied to target/aar (their classes
# into target/classes, their res for aapt), then Debian's aapt writes R.java for this library and
# for every AAR with resources, and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/generated-sources/r
sources=(-S src/main/res -S stubs/res)
packages=()
for aar in $t/aar/*.aar; do
    d=$t/aar-res/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    unzip -qo "$d/classes.jar" -d $t/classes
    if [ -d "$d/res" ]; then
        sources+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
done
# Debian's aapt rejects a format on an android: attr in a declare-styleable, and <id name=…/>.
find $t/aar-res -path '*/res/values*' -name '*.xml' -exec sed -i \
    -e 's/<attr format="[^"]*" name="\(android:[^"]*\)"/<attr name="\1"/g' \
    -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
unzip -qo $t/test-aar/monitor.aar classes.jar -d $t/test-aar && mv $t/test-aar/classes.jar $t/test-aar/monitor.jar
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${sources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
