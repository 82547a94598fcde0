#!/usr/bin/env bash
# Unpacks AARs and compiles Android resources with Debian's aapt (v1).
#
#   android-res.sh BASEDIR BUILDDIR APP_PACKAGE
#
# Reads   BUILDDIR/aar/main.list  (.aar paths of compile/runtime scope, from dependency:build-classpath)
#         BUILDDIR/aar/test.list  (.aar paths of test scope; those also in main.list are skipped)
# Writes  BUILDDIR/classes/                      classes.jar (+ libs/*.jar) of every main AAR
#         BUILDDIR/test-classes/                 the same for test-only AARs (androidx.test:monitor)
#         BUILDDIR/generated-sources/r/          R.java for APP_PACKAGE
#         BUILDDIR/generated-sources/r-libs/     R.java for every AAR package with an R.txt
#         BUILDDIR/android/resources.ap_         resources.arsc + binary manifest + res/ (what Robolectric loads)
#         BUILDDIR/android/R.txt                 text symbols
#         BUILDDIR/generated-test-resources/robolectric/com/android/tools/test_config.properties
# If src/main/java/<APP_PACKAGE>/R$id.java exists (a checked-in top-level class R$id), its numbers are
# pinned into aapt with public.xml and checked; the pom then leaves R$id.java out of javac.
# RES_FIXUPS=0 turns the AAR res rewrites below off.
set -euo pipefail

BASE=$(cd "$1" && pwd)
TOOLS=$(cd "$(dirname "$0")" && pwd)
T=$2
PKG=$3
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APPRES=$BASE/src/main/res
U=$T/aar/unpacked
GEN=$T/generated-sources/r
LIBGEN=$T/generated-sources/r-libs
OUT=$T/android
CFG=$T/generated-test-resources/robolectric/com/android/tools

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$U" "$GEN" "$LIBGEN" "$OUT"
mkdir -p "$U" "$GEN" "$LIBGEN" "$OUT" "$CFG" "$T/classes" "$T/test-classes"

# build-classpath writes one line with ':' between paths
aars() { [ -s "$1" ] && tr ':' '\n' < "$1" | grep '\.aar$' || true; }

RES_ARGS=()
EXTRA=()
declare -A SEEN=()
# Two spellings in AAR values that aapt v1 rejects and that mean the same once rewritten (copies only):
#  <id name="x"/>                                  -> <item type="id" name="x"/>  (lifecycle 2.3+, savedstate 1.1+)
#  <attr format="dimension" name="android:foo"/>   -> <attr name="android:foo"/> (constraintlayout 2.1+)
# and every @+id/x of a layout/menu/xml file is also declared in values/aapt-v1-ids.xml, since aapt v1
# rejects a forward @id/x that comes before its @+id/x in the same file (material 1.4.0 time picker).
fixup() {
  local f ids
  ids=$(grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$1" --include=*.xml | cut -d/ -f2 | sort -u |
        grep -vxF -f <(grep -rhoE '<item [^>]*type="id"[^>]*>|<id [^>]*>' "$1"/values* 2>/dev/null |
                        grep -oE 'name="[^"]*"' | cut -d'"' -f2 | sort -u; echo '@none@') || true)
  if [ -n "$ids" ]; then
    mkdir -p "$1/values"
    { echo '<resources>'; for f in $ids; do echo "  <item type=\"id\" name=\"$f\"/>"; done; echo '</resources>'; } > "$1/values/aapt-v1-ids.xml"
  fi
  for f in $(grep -lE '<id |<attr [^>]*format="[^"]*"[^>]*name="android:|<attr name="android:[^"]*" format=' "$1"/values*/*.xml 2>/dev/null); do
    sed -i -E -e 's#<id ([^>]*)/>#<item type="id" \1/>#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e 's#<attr (name="android:[^"]*") format="[^"]*"#<attr \1#g' "$f"
  done
}
unpack() { # $1 = aar, $2 = classes dir
  local aar=$1 dest name pkg
  name=$(basename "$aar" .aar)
  dest=$U/$name
  mkdir -p "$dest"
  unzip -qo "$aar" -d "$dest"
  for j in "$dest"/classes.jar "$dest"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  rm -rf "$2/META-INF/MANIFEST.MF" "$2/module-info.class" "$2/META-INF/versions"
  if [ -d "$dest/res" ]; then
    RES_ARGS+=(-S "$dest/res")
    [ "${RES_FIXUPS:-1}" = 1 ] && fixup "$dest/res"
  fi
  if [ -s "$dest/R.txt" ] && [ -f "$dest/AndroidManifest.xml" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dest/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$pkg" ] && [ "$pkg" != "$PKG" ] && [ -z "${SEEN[$pkg]:-}" ]; then
      SEEN[$pkg]=1; EXTRA+=("$pkg:$dest/R.txt")
    fi
  fi
}

declare -A MAIN=()
while read -r a; do [ -n "$a" ] || continue; MAIN[$a]=1; unpack "$a" "$T/classes"; done < <(aars "$T/aar/main.list")
while read -r a; do [ -n "$a" ] || continue; [ -n "${MAIN[$a]:-}" ] || unpack "$a" "$T/test-classes"; done < <(aars "$T/aar/test.list")

# App res first: aapt v1 gives the first -S precedence; the AARs are overlays (--auto-add-overlay).
APP_S=()
[ -d "$APPRES" ] && APP_S=(-S "$APPRES")
# Fixed view ids: a checked-in R$id.java (top-level class named R$id) gives "name = 0x7f08EEEE".
# Declare each id (ids.xml) and pin its number (public.xml) in an extra res dir after the app's.
RID=$BASE/src/main/java/${PKG//.//}/R\$id.java
FIXED_S=()
if [ -f "$RID" ]; then
  FX=$OUT/fixed-ids/values
  mkdir -p "$FX"
  sed -nE 's/.*static[^=]* int +([A-Za-z0-9_]+) *= *(0x[0-9a-fA-F]+) *;.*/\1 \2/p' "$RID" > "$OUT/fixed-ids.txt"
  { echo '<resources>'; awk '{printf "  <item type=\"id\" name=\"%s\"/>\n", $1}' "$OUT/fixed-ids.txt"; echo '</resources>'; } > "$FX/ids.xml"
  { echo '<resources>'; awk '{printf "  <public type=\"id\" name=\"%s\" id=\"%s\"/>\n", $1, $2}' "$OUT/fixed-ids.txt"; echo '</resources>'; } > "$FX/public.xml"
  FIXED_S=(-S "$OUT/fixed-ids")
fi

AAPT=(aapt package -f -m --auto-add-overlay --no-version-vectors
  -M "$MANIFEST" -I "$FW"
  "${APP_S[@]}" "${FIXED_S[@]}" "${RES_ARGS[@]}"
  --custom-package "$PKG"
  -J "$GEN" --output-text-symbols "$OUT"
  -F "$OUT/resources.ap_")
printf '%q ' "${AAPT[@]}" > "$OUT/aapt-command.txt"
"${AAPT[@]}"

if [ -f "$RID" ]; then
  # every pinned id must have come out with its number
  bad=$(awk 'FNR==NR { if ($2 == "id") v[$3] = $4; next } v[$1] != tolower($2) { print $1, $2, "got", v[$1] }' "$OUT/R.txt" "$OUT/fixed-ids.txt")
  [ -z "$bad" ] || { echo "android-res: ids differ from $RID:"; echo "$bad" | head; exit 1; } >&2
  # so the generated R.id carries the same numbers: the pom leaves R$id.java out of javac
  # (javac resolves R.id.x only to the nested class of R, never to a top-level class named R$id)
fi

# R of each library package (javac only: Kotlin 1.9 resolves nested library classes wrongly beside
# Java sources of the same packages): only the names of its own R.txt (aapt's --extra-packages would copy
# all ~5000 names into each of ~30 packages: 67 MB of R.java).
for e in "${EXTRA[@]}"; do
  pkg=${e%%:*}
  mkdir -p "$LIBGEN/${pkg//.//}"
  awk -v pkg="$pkg" -f "$TOOLS/gen-r.awk" "$OUT/R.txt" "${e#*:}" > "$LIBGEN/${pkg//.//}/R.java"
done

cat > "$CFG/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
EOF
echo "android-res: $(( ${#RES_ARGS[@]} / 2 )) AAR res dirs, R for $PKG + ${#EXTRA[@]} library packages"
