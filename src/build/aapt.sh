#!/usr/bin/env bash
# Runs Debian's aapt (AAPT1): R.java for the app and for every AAR package, plus a binary resources apk
# that Robolectric loads (see src/test/resources-filtered/com/android/tools/test_config.properties).
# usage: aapt.sh <basedir> <builddir> <framework-res.apk>
set -euo pipefail
base=$1; out=$2; framework=$3
aars=$out/aars/exploded/main
gen=$out/generated-sources/aapt
apk=$out/app-res.ap_
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "missing $framework (apt-get install android-framework-res)" >&2; exit 1; }

# up to date? (app res/assets/manifest/pom and the unpacked AARs older than the apk)
assets=(); [ -d "$base/src/main/assets" ] && assets=("$base/src/main/assets")
if [ -f "$apk" ] && [ -d "$gen" ] && [ -z "$(find "$base/src/main/res" "${assets[@]}" "$base/src/main/AndroidManifest.xml" "$base/pom.xml" "$aars" "$0" -newer "$apk" -print -quit)" ]; then
  echo "aapt: up to date"; exit 0
fi

resdirs=(); pkgs=()
for f in "$out"/aars/main/*.aar; do   # the current AAR set (exploded/ may hold stale versions)
  d=$aars/$(basename "$f" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resdirs+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  # an R class only for libraries whose code can reference one (R.txt empty => no R references)
  if [ -n "$p" ] && { [ ! -f "$d/R.txt" ] || [ -s "$d/R.txt" ]; }; then pkgs+=("$p"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$gen"; mkdir -p "$gen"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  -S "$base/src/main/res" "${resdirs[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  -J "$gen" \
  --extra-packages "$extra" \
  -F "$apk.tmp"
mv "$apk.tmp" "$apk"
