#!/bin/sh
# Run by Maven (exec-maven-plugin) after the AARs are copied to target/aars: their classes go to
# target/classes, their resources join the app's in one aapt run that makes every R class and the
# resource table (target/app.ap_) that Robolectric reads.
set -e
cd target
rm -rf aar generated-sources/r
mkdir -p aar classes generated-sources/r
res=""
packages="com.dm.sdk"
for file in aars/*.aar; do
    dir="aar/$(basename "$file" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../$file")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            (cd classes && jar xf "../$jar")
        fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        # aapt 1 does not read <id name=".."/>.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res="$res -S $dir/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        # androidx.drawerlayout.R is kept by hand in src/main/java.
        if [ "$package" != "androidx.drawerlayout" ]; then
            packages="$packages:$package"
        fi
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --custom-package com.dm.dmbook5 --extra-packages "$packages" -F app.ap_
