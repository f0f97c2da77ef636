#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml). Linux only (Debian's aapt v1).
# Needs: aapt, android-framework-res, unzip, perl, java (for Jetify.java).
#  1. unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}; jetifies the
#     pre-AndroidX ones; rewrites aapt2-only values XML so that aapt v1 accepts it;
#  2. puts each AAR's classes.jar (and libs/*.jar) onto the class path by unzipping it into
#     target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor);
#  3. runs aapt (v1) once over the app's res + every AAR's res, against framework-res.apk (API 29):
#     R.java for the manifest package and, with identical ids, for the extra own packages and for
#     every AAR package that has resources (--extra-packages); plus target/android/resources.ap_
#     (resources + assets) for Robolectric.
# usage: android-prep.sh BASEDIR BUILD_DIR EXTRA_OWN_PACKAGES(colon-separated, may be empty)
# env:   ANDROID_NORMALIZE_APP_RES=true  compile a rewritten copy of src/main/res (see step 3)
#        AAPT, ANDROID_FRAMEWORK_RES     override the tool / the framework apk
set -euo pipefail
BASE=$1
TARGET=$2
OWN_EXTRA=${3:-}
AAPT=${AAPT:-/usr/bin/aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
AAR_MAIN=$TARGET/aar/main
AAR_TEST=$TARGET/aar/test
JETIFIER_CP=$TARGET/jetifier-tool
GEN=$TARGET/generated-sources/aapt
OUT=$TARGET/android

[ -x "$AAPT" ] || { echo "android-prep: $AAPT missing (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-prep: $FRAMEWORK missing" >&2; exit 1; }
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$GEN" "$OUT" "$AAR_MAIN" "$AAR_TEST"

# --- 1. unpack AARs ---------------------------------------------------------------------------
# AARs are built with aapt2; aapt (v1) rejects a few of aapt2's values-XML forms: rewrite them
aapt2_to_aapt1() { # $1 = res folder, $2 = "keep-names" to leave file names alone
  [ -d "$1" ] || return 0
  local tag f
  if [ "${2:-}" != keep-names ]; then
    # every AAR has values/values.xml, and aapt v1 lets a same-named values file of a later -S
    # overlay REPLACE the earlier one: give each AAR's values files unique names
    tag=$(basename "$(dirname "$1")" | tr -c 'A-Za-z0-9_\n' '_')
    for f in "$1"/values*/*.xml; do
      [ -e "$f" ] && mv "$f" "$(dirname "$f")/${tag}__$(basename "$f")"
    done
  fi
  find "$1" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r perl -0pi -e '
    s{<id(\s+name="[^"]*")\s*/>}{<item type="id"$1/>}g;                    # <id name="x"/> -> <item type="id" name="x"/>
    s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?\bname="android:)}{$1$2}g;   # no format= on android: attrs
    s{(<attr\b[^>]*?\bname="android:[^"]*")\s+format="[^"]*"}{$1}g;
  '
}
# a pre-AndroidX library: its classes use android.support.* and no androidx.*
needs_jetifier() { # $1 = classes.jar
  local refs
  [ -f "$1" ] || return 1
  refs=$(unzip -p "$1" '*.class' 2>/dev/null |
         grep -a -o -E '(android/support/(v4|v7|v13|design|annotation)|androidx)/' | sort -u || true)
  grep -q '^android/support' <<<"$refs" && ! grep -q '^androidx' <<<"$refs"
}
unpack_one() { # $1 = aar, $2 = folder
  rm -rf "$2"; mkdir -p "$2"
  unzip -qo "$1" -d "$2" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || [ $? -eq 11 ]
}
unpack_aars() { # $1 = folder holding *.aar; each is unpacked into a sibling folder of the same name
  local aar dir
  shopt -s nullglob
  for aar in "$1"/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] && [ ! "$aar" -nt "$dir" ] && continue   # unpacked by an earlier build
    unpack_one "$aar" "$dir"
    if needs_jetifier "$dir/classes.jar"; then
      # what Gradle's android.enableJetifier does; the pom copies the tool to target/jetifier-tool
      if [ -d "$JETIFIER_CP" ]; then
        echo "android-prep: jetifying $(basename "$aar")"
        java -cp "$JETIFIER_CP/*" "$BASE/build/Jetify.java" "$aar" "$aar.jetified" 2>&1 | { grep -v '^Note:' || true; }
        mv "$aar.jetified" "$aar"
        unpack_one "$aar" "$dir"
      else
        echo "android-prep: WARNING $(basename "$aar") uses android.support.* (no jetifier configured)" >&2
      fi
    fi
    aapt2_to_aapt1 "$dir/res"
    touch "$dir"
  done
  shopt -u nullglob
}
unpack_aars "$AAR_MAIN"
unpack_aars "$AAR_TEST"
# pre-AndroidX plain jars (Glide 3.7.0 uses android.support.v4.app): a jetified copy of each goes
# onto the class path (target/classes, aar-classes) ahead of the original jar
JAR_MAIN=$TARGET/jar/main
JAR_JETIFIED=$TARGET/jar/jetified
jetify_jars() {
  local jar out
  mkdir -p "$JAR_JETIFIED"
  shopt -s nullglob
  for jar in "$JAR_MAIN"/*.jar; do
    out=$JAR_JETIFIED/$(basename "$jar")
    [ -f "$out" ] && [ ! "$jar" -nt "$out" ] && continue
    needs_jetifier "$jar" || continue
    echo "android-prep: jetifying $(basename "$jar")"
    java -cp "$JETIFIER_CP/*" "$BASE/build/Jetify.java" "$jar" "$out" 2>&1 | { grep -v '^Note:' || true; }
  done
  shopt -u nullglob
}
jetify_jars

# --- 2. AAR classes onto the class path -----------------------------------------------------
extract_classes() { # $1 = folder of unpacked AARs, $2 = destination class folder
  local jar
  shopt -s nullglob
  for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    unzip -qo "$jar" -d "$2"   # keeps META-INF/*.kotlin_module and META-INF/services
  done
  shopt -u nullglob
  rm -f "$2/META-INF/MANIFEST.MF"
}
extract_classes "$AAR_MAIN" "$TARGET/classes"
# the AAR classes alone, for build/stage.py (target/classes also holds the project's own classes)
mkdir -p "$TARGET/aar-classes"; extract_classes "$AAR_MAIN" "$TARGET/aar-classes"
for jar in "$JAR_JETIFIED"/*.jar; do
  [ -f "$jar" ] || continue
  unzip -qo "$jar" -x 'META-INF/*' -d "$TARGET/classes"
  unzip -qo "$jar" -x 'META-INF/*' -d "$TARGET/aar-classes"
done
extract_classes "$AAR_TEST" "$TARGET/test-classes"

# --- 3. aapt ----------------------------------------------------------------------------------
# optional: the app's own res may use aapt2-only forms too; then compile a rewritten copy
if [ "${ANDROID_NORMALIZE_APP_RES:-false}" = true ]; then
  rm -rf "$OUT/app-res"; cp -r "$APP_RES" "$OUT/app-res"
  aapt2_to_aapt1 "$OUT/app-res" keep-names
  APP_RES=$OUT/app-res
fi
app_pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
# the first -S (the app's res) wins over the overlays that follow (the AARs, in name order)
args=(package -f -m --auto-add-overlay --no-version-vectors
      -M "$MANIFEST" -I "$FRAMEWORK" -J "$OUT/gen.tmp" -F "$OUT/resources.ap_"
      -S "$APP_RES")
pkgs=()
[ -n "$OWN_EXTRA" ] && IFS=: read -r -a pkgs <<<"$OWN_EXTRA"
shopt -s nullglob
for aar in "$AAR_MAIN"/*/; do
  aar=${aar%/}
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    args+=(-S "$aar/res")
  fi
  # a library whose R.txt is non-empty has code that reads <its package>.R at run time
  if [ -s "$aar/R.txt" ]; then
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
shopt -u nullglob
# aapt2 allows @id/x before the @+id/x that defines it (material's layouts, ConstraintLayout
# layouts do that); aapt v1 does not: declare every id that the AARs' R.txt files list and every
# @+id/ of the app's own res, in one more overlay
mkdir -p "$OUT/ids/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  { cat "$AAR_MAIN"/*/R.txt 2>/dev/null | awk '$1=="int" && $2=="id" {print $3}' || true
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$APP_RES" 2>/dev/null | sed 's|@+id/||; s|\.|_|g' || true
  } | sort -u | sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'; } > "$OUT/ids/values/generated_ids.xml"
args+=(-S "$OUT/ids")
[ -d "$APP_ASSETS" ] && args+=(-A "$APP_ASSETS")
extra=$(printf '%s\n' "${pkgs[@]}" | { grep -v -x -F -e "$app_pkg" -e '' || true; } | sort -u | paste -sd: -)
[ -n "$extra" ] && args+=(--extra-packages "$extra")

rm -rf "$OUT/gen.tmp"; mkdir -p "$OUT/gen.tmp"
printf '%q ' "$AAPT" "${args[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
"$AAPT" "${args[@]}"

# copy R.java files only when they changed, so that an unchanged build does not recompile them
(cd "$OUT/gen.tmp" && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$OUT/gen.tmp/$f" "$GEN/$f"; then mkdir -p "$(dirname "$GEN/$f")"; cp "$OUT/gen.tmp/$f" "$GEN/$f"; fi
done
echo "android-prep: R for $app_pkg and: ${extra//:/ }"
