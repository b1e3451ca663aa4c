#!/usr/bin/env bash
# Maven puts no AAR on the classpath: unpack each AAR that it resolved (main ones into
# target/classes, test-only ones into target/test-aar-classes, which surefire adds), then let
# Debian's aapt make com.bravivik.R, the R of every AAR with resources, and the resource APK that
# Robolectric loads.
set -euo pipefail
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-aar-classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
n=0
unpack() { # AAR, folder for its classes
    n=$((n + 1))
    local d=$t/aar/$n
    unzip -qo "$1" -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    [ "$2" = $t/classes ] || return 0
    [ -d $d/res ] && res+=(-S $d/res)
    [ -s $d/R.txt ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)")
    return 0
}
main=":$(cat $t/aars-main.txt):"
for a in $(tr ':' ' ' < $t/aars-main.txt); do unpack "$a" $t/classes; done
for a in $(tr ':' ' ' < $t/aars-test.txt); do
    case "$main" in *":$a:"*) ;; *) unpack "$a" $t/test-aar-classes ;; esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
# the project holds its own com.bravivik.Manifest
rm -f $t/generated-sources/r/com/bravivik/Manifest.java
