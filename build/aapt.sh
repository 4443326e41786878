#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (repository layout, so that no two share a folder), puts their
# classes on the main and test class paths, and links the app's resources with theirs through Debian's
# aapt, which writes R for the app and for each library package, and the resource package Robolectric reads.
# Arguments: the AAR folder, the R source folder, the classes folder, the test classes folder.
set -euo pipefail
aars=$1 rdir=$2 classes=$3 testclasses=$4
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$aars/x" "$rdir" "$classes" "$testclasses"
res=() pkgs=()
while IFS= read -r aar; do
    rel=${aar#"$aars/repo/"}
    dir=$aars/x/${rel%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        # androidx.test:monitor serves the tests alone
        case $rel in androidx/test/*) out=$testclasses ;; *) out=$classes ;; esac
        if [ -f "$dir/classes.jar" ]; then
            unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' >/dev/null || [ $? = 11 ]
        fi
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ -d "$dir/res" ] && pkgs+=("$pkg")
done < <(find "$aars/repo" -name '*.aar' | sort)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" \
    -F "$aars/app.ap_" --extra-packages "$extra"
