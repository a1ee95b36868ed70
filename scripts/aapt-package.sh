#!/usr/bin/env bash
# Links the app's resources together with every unpacked AAR's res/ into a resource APK
# (resources.arsc + compiled XML + binary manifest) and generates R.java for the app
# package and for every library package that has an R (non-empty R.txt in its AAR).
#
# usage: aapt-package.sh MANIFEST APP_RES_DIR AAR_UNPACK_DIR OUT_APK R_JAVA_DIR [ASSETS_DIR]
set -euo pipefail
MANIFEST=$1 APP_RES=$2 AAR_DIR=$3 OUT_APK=$4 GEN_DIR=$5 ASSETS=${6:-}
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

args=(package -f -m --auto-add-overlay
      -M "$MANIFEST" -I "$FRAMEWORK_RES" -J "$GEN_DIR" -F "$OUT_APK"
      -S "$APP_RES")   # first -S wins: the app overrides library resources
packages=()
# Every unpacked AAR is a directory holding an AndroidManifest.xml (see unpack-aars.sh).
while IFS= read -r manifest; do
  aar=$(dirname "$manifest")
  # AndroidX AARs (pulled in by Firebase and maps) are twins of the support AARs: their resources
  # clash with the support ones, so only their R is generated, from the support resources
  case "$(basename "$aar")" in androidx.*) skip_res=1 ;; *) skip_res=0 ;; esac
  if [ $skip_res = 0 ] && [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    args+=(-S "$aar/res")
  fi
  if [ -s "$aar/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done < <(find "$AAR_DIR" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | LC_ALL=C sort)

if [ -n "$ASSETS" ] && [ -d "$ASSETS" ]; then
  args+=(-A "$ASSETS")
fi
if [ ${#packages[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${packages[@]}" | LC_ALL=C sort -u | paste -sd: -)")
fi
mkdir -p "$GEN_DIR" "$(dirname "$OUT_APK")"
exec aapt "${args[@]}"
