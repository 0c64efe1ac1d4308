#!/usr/bin/env bash
# Links the app's resources into target/resources.ap_ with Debian's aapt.
# The ids of src/main/java/.../R.java stay as they are: each resource that exists under
# src/main/res and is listed in R.java gets a <public> entry with R.java's id, in a values folder
# generated under target/ (with an ids.xml declaring every @+id of the layouts).
# Usage: build/aapt.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
res=src/main/res
gen=target/generated-res
mkdir -p "$gen/values" src/main/assets
shopt -s nullglob

# Names that exist, one "type name" per line.
{
    for f in "$res"/layout*/*.xml "$res"/drawable*/* "$res"/anim*/*.xml; do
        dir=${f%/*}; dir=${dir##*/}; base=${f##*/}; base=${base%%.*}
        echo "${dir%%-*} $base"
    done
    cat /dev/null "$res"/values*/*.xml | { grep -oE '<(string|color|dimen|style|string-array|integer-array|array)[[:space:]][^>]*name="[^"]+"' || true; } |
        sed -E 's/^<([a-z-]+)[[:space:]].*name="([^"]+)"/\1 \2/; s/^(string-array|integer-array) /array /'
    cat /dev/null "$res"/layout*/*.xml | { grep -oE '@\+id/[A-Za-z0-9_]+' || true; } | sed 's|@+id/|id |'
} | sort -u > target/res-names.txt

{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    awk '$1 == "id" { printf "    <item type=\"id\" name=\"%s\"/>\n", $2 }' target/res-names.txt
    echo '</resources>'
} > "$gen/values/ids.xml"

{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    awk -v names=target/res-names.txt '
        BEGIN { while ((getline line < names) > 0) have[line] = 1 }
        /static final class/ { type = $5 }
        /static final int/ { name = $5; id = $7; sub(/;/, "", id)
            if ((type " " name) in have) printf "    <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name, id }
    ' src/main/java/com/sec/android/allShareControl/R.java
    echo '</resources>'
} > "$gen/values/public.xml"

aapt package -f -M src/main/AndroidManifest.xml -S "$res" -S "$gen" --auto-add-overlay \
    -A src/main/assets -I "$framework" -F target/resources.ap_
