#!/bin/bash
# Android part of the Maven build; runs in the generate-sources phase (see pom.xml).
#   $1 = ${project.basedir}   $2 = ${project.build.directory}
#   $3 = extra R packages, colon-separated (may be empty): packages of source-level library code
#        that reads its own R (AAR packages are found automatically)
#   $4 = extra res dirs, colon-separated, relative to $1 (may be empty): res of source-level
#        libraries; linked after src/main/res and before the AARs' res
# Input: the AAR files that maven-dependency-plugin copied to target/aar-files/{main,test}.
# Output:
#   target/aar/{main,test}/<aar>/         every AAR unpacked (res/, R.txt, AndroidManifest.xml, ...)
#   target/classes, target/test-classes   each AAR's classes.jar (+ libs/*.jar) unpacked there,
#                                         so javac and surefire see AAR classes (Maven can't)
#   target/generated-sources/aapt         R.java for the app package, for every AAR package whose
#                                         R some AAR class refers to, and for the packages in $3;
#                                         all with the same ids
#   target/aapt/resources.apk             compiled resources + binary manifest, read by Robolectric
set -euo pipefail
BASE=$1
OUT=$2
EXTRA_PKGS=${3:-}
EXTRA_RES=${4:-}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
SRC_MANIFEST=$BASE/src/main/AndroidManifest.xml
# The one manifest placeholder that Gradle's merge would fill: ${applicationId} (the FileProvider's authority).
MANIFEST=$OUT/manifest/AndroidManifest.xml
mkdir -p "$OUT/manifest"
APP_ID=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$SRC_MANIFEST" | head -1)
sed "s/\${applicationId}/$APP_ID/g" "$SRC_MANIFEST" > "$MANIFEST"

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "android-resources.sh: '$tool' missing; run install-deps.sh" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-resources.sh: $FRAMEWORK missing; run install-deps.sh" >&2; exit 1; }

# unpack_aars <scope> <classes dir>
unpack_aars() {
  local scope=$1 classes=$2 f name d j
  mkdir -p "$OUT/aar/$scope" "$classes"
  for f in "$OUT/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    d=$OUT/aar/$scope/$name
    if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
      rm -rf "$d"
      mkdir -p "$d"
      unzip -q -o "$f" -d "$d"
      # aapt2-only shorthand that aapt v1 rejects ("Found tag id where item is expected")
      if [ -d "$d/res" ]; then
        grep -rlE '<id name=' "$d/res" --include='*.xml' | while read -r x; do
          sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$x"
        done || true
      fi
      touch "$d/.unpacked"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}
unpack_aars main "$OUT/classes"
unpack_aars test "$OUT/test-classes"

# Resource dirs: the app's first (it wins), then extra (source-library) res, then every AAR's res/ as an overlay.
RES_ARGS=(-S "$BASE/src/main/res")
for r in ${EXTRA_RES//:/ }; do RES_ARGS+=(-S "$BASE/$r"); done
PKGS=()
for d in "$OUT"/aar/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "${d%/}/res"); fi
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

# R classes that AAR code reads (e.g. androidx/appcompat/R$styleable): one R.java per such package.
REFS=$(for j in "$OUT"/aar/main/*/classes.jar; do unzip -p "$j" '*.class' 2>/dev/null; done \
       | grep -a -o -E '[A-Za-z0-9_/$]+/R\$[a-z]+' | sed -E 's#/R\$[a-z]+$##; s#/#.#g' | sort -u || true)
R_PKGS=()
for p in "${PKGS[@]}"; do
  if grep -qxF "$p" <<<"$REFS"; then R_PKGS+=("$p"); fi
done
for p in ${EXTRA_PKGS//:/ }; do R_PKGS+=("$p"); done
R_ARGS=()
if [ ${#R_PKGS[@]} -gt 0 ]; then R_ARGS=(--extra-packages "$(IFS=:; echo "${R_PKGS[*]}")"); fi

# Assets go into the apk too: Robolectric 4.18.1 reads no android_merged_assets key.
ASSET_ARGS=()
if [ -d "$BASE/src/main/assets" ]; then ASSET_ARGS+=(-A "$BASE/src/main/assets"); fi
for d in "$OUT"/aar/main/*/; do
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then ASSET_ARGS+=(-A "${d%/}/assets"); fi
done

GEN=$OUT/generated-sources/aapt
rm -rf "$GEN"
mkdir -p "$GEN" "$OUT/aapt"
echo "aapt: $(( ${#RES_ARGS[@]} / 2 )) res dirs, $(( ${#ASSET_ARGS[@]} / 2 )) asset dirs, R also for: ${R_PKGS[*]}"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" "${R_ARGS[@]}" \
  -F "$OUT/aapt/resources.apk"
