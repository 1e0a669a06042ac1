#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR that copy-dependencies left in
# target/aars into target/classes (test-scope ones into target/test-classes), then has aapt make
# R.java and target/resources.ap_ from the app's and the libraries' resources.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/exploded $t/generated-sources/r
res=() packages=()
for aar in $t/aars/*/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/exploded/$name
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    out=$t/classes
    [[ $aar == $t/aars/test/* ]] && out=$t/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $out
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
