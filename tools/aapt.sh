#!/bin/bash
# Explode the AARs, make their resources digestible by aapt v1, compile app + library resources with
# Debian's aapt into a resource APK, and generate R.java for the app and every library package.
# usage: tools/aapt.sh <basedir> <aar-files-dir> <exploded-dir> <gen-dir> <out-apk> [framework-apk]
set -euo pipefail
base=$1; files=$2; aars=$3; gen=$4; out=$5; fw=${6:-/usr/share/android-framework-res/framework-res.apk}
here=$(dirname "$0")
rm -rf "$aars" "$gen"; mkdir -p "$aars" "$gen" "$(dirname "$out")"
python3 - "$files" "$aars" <<'PY'
import os, sys, zipfile
src, dst = sys.argv[1:3]
for f in sorted(os.listdir(src)):
    if f.endswith('.aar'):
        with zipfile.ZipFile(os.path.join(src, f)) as z:
            z.extractall(os.path.join(dst, f[:-4]))
PY
python3 "$here/patch-res.py" "$aars"
args=(-S "$base/src/main/res"); pkgs=()
for d in "$aars"/*/; do
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
done
pkgs+=(unnamed com.welvefen.safesky.feature.mydevice)  # R classes the code imports besides the app's
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${args[@]}" -A "$base/src/main/assets" \
  -J "$gen" --extra-packages "$extra" -F "$out" \
  --min-sdk-version 24 --target-sdk-version 34
