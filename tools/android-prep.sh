#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin has copied every AAR dependency to
#   $TARGET/aar/main/<groupId>.<artifactId>.aar   (compile scope)
#   $TARGET/aar/test/<groupId>.<artifactId>.aar   (all; those also in main/ are dropped)
# It
#   0. unzips each of them to $TARGET/aar/<scope>/<groupId>.<artifactId>/ and rewrites the two
#      resource constructs that aapt v1 rejects (see MISSING_FRAMEWORK_ATTRS and <id/> below);
#   1. puts each AAR's classes.jar (and libs/*.jar) on the class path by unpacking it into
#      target/classes (main) or target/test-classes (test); every META-INF/*.kotlin_module
#      keeps a unique name so that libraries cannot overwrite each other's;
#   2. writes target/android/AndroidManifest.xml: the app's manifest plus the <application>
#      children (activities) of the test-scope AARs' manifests, e.g. androidx.activity.ComponentActivity
#      from ui-test-manifest that createComposeRule() launches (main AARs' manifests, with their
#      startup providers, are not merged);
#   3. runs aapt (v1) over the app's res/ plus every AAR's res/ (app first, libraries as
#      auto-added overlays), linked against the framework-res.apk of Debian's
#      android-framework-res package, writing
#        target/generated-sources/aapt/**/R.java  for the app package and every AAR package
#                                                   that has resources (same ids everywhere)
#        target/android/resources.ap_             the resource apk Robolectric loads
#   4. writes target/test-classes/com/android/tools/test_config.properties, Robolectric's
#      "build system API" file naming the manifest and that apk (binary resources mode);
#   5. copies src/main/java to target/compiled-sources, leaving out each path (a file, or a folder
#      ending in /) listed in tools/not-compiling.txt: the sources that do not compile yet.
# Inputs come as environment variables from the pom.
set -euo pipefail

: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}" "${FRAMEWORK_RES:?}"
AAPT=${AAPT:-aapt}
# Framework attributes newer than Debian's framework-res.apk (Android 10, API 29) that library
# <declare-styleable>s name; aapt cannot resolve them. They are dropped from the styleable and
# R.styleable.<S>_android_<attr> is made an alias of the library's own twin <S>_<attr>.
MISSING_FRAMEWORK_ATTRS=${MISSING_FRAMEWORK_ATTRS:-lStar}
MANIFEST=${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
APP_RES=${APP_RES:-$BASEDIR/src/main/res}
APP_ASSETS=${APP_ASSETS:-$BASEDIR/src/main/assets}
AARS=$TARGET/aar
GEN=$TARGET/generated-sources/aapt
OUT=$TARGET/android

command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-prep: unzip not found: apt-get install unzip" >&2; exit 1; }

mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$OUT"
rm -rf "$GEN" && mkdir -p "$GEN"

# ---- 0. unzip the AARs ------------------------------------------------------------------------
# The test execution of copy-dependencies copies every AAR; those also in main/ belong to main.
for aar in "$AARS"/test/*.aar; do
  [ -f "$aar" ] || continue
  if [ -f "$AARS/main/$(basename "$aar")" ]; then rm -f "$aar"; fi
done
for aar in "$AARS"/main/*.aar "$AARS"/test/*.aar; do
  [ -f "$aar" ] || continue
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    rm -rf "$dir/jni" "$dir/lint.jar" "$dir/annotations.zip"
    if [ -d "$dir/res" ]; then
      # aapt v1 does not know the <id name="..."/> shorthand of aapt2
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
      for a in $MISSING_FRAMEWORK_ATTRS; do
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E "/<attr name=\"android:$a\"[[:space:]]*\/>/d" {} +
      done
    fi
  fi
done

# ---- 1. AAR classes onto the class path --------------------------------------------------
# Redone whenever the set of AAR files changes (after a version change, `mvn clean` also drops
# the classes of the old versions).
fingerprint=$(cd "$AARS" && ls -l --time-style=+%s main/*.aar test/*.aar 2>/dev/null | md5sum | cut -d' ' -f1)
stamp=$OUT/classes.stamp
if [ "$(cat "$stamp" 2>/dev/null)" != "$fingerprint" ]; then
  n=0
  for scope in main test; do
    dest=$TARGET/classes
    [ "$scope" = test ] && dest=$TARGET/test-classes
    [ -d "$AARS/$scope" ] || continue
    for dir in "$AARS/$scope"/*/; do
      name=$(basename "$dir")
      for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qqo "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/*.kotlin_module' 'META-INF/versions/*' 2>&1 | { grep -v '^caution' || true; }
        # kotlin_module files map packages to facade classes; several libraries may share a name.
        tmp=$(mktemp -d)
        if unzip -qqo -j "$jar" 'META-INF/*.kotlin_module' -d "$tmp" >/dev/null 2>&1; then
          mkdir -p "$dest/META-INF"
          for km in "$tmp"/*.kotlin_module; do
            [ -f "$km" ] && cp "$km" "$dest/META-INF/${name}-$(basename "$jar" .jar)-$(basename "$km")"
          done
        fi
        rm -rf "$tmp"
        n=$((n + 1))
      done
    done
  done
  echo "$fingerprint" > "$stamp"
  echo "android-prep: unpacked $n AAR class jars"
fi

# ---- 2. manifest for the tests: app manifest + activities declared by test-scope AARs --------
MERGED=$OUT/AndroidManifest.xml
snippets=$OUT/test-aar-components.xml
: > "$snippets"
for m in "$AARS"/test/*/AndroidManifest.xml; do
  [ -f "$m" ] || continue
  awk '/<application[ >]/ { if ($0 !~ /\/>/) f = 1; next } /<\/application>/ { f = 0 } f' "$m" >> "$snippets"
done
awk -v snip="$snippets" '/<\/application>/ { while ((getline line < snip) > 0) print line } { print }' "$MANIFEST" > "$MERGED"

# ---- 3. aapt: R.java for every package, resource apk ---------------------------------------
res_args=()
[ -d "$APP_RES" ] && res_args+=(-S "$APP_RES")
pkgs=()
for dir in "$AARS"/main/*/ "$AARS"/test/*/; do
  [ -d "$dir" ] || continue
  if [ -d "${dir}res" ] && [ -n "$(ls -A "${dir}res")" ]; then
    res_args+=(-S "${dir}res")
  fi
  # a library needs its own R class when it declares (or re-exports) resources: R.txt not empty
  if [ -s "${dir}R.txt" ] && [ -f "${dir}AndroidManifest.xml" ]; then
    pkg=$(grep -o 'package="[^"]*"' "${dir}AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
extra_args=()
[ -n "$extra" ] && extra_args=(--extra-packages "$extra")

asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")

"$AAPT" package -f -m \
  --auto-add-overlay \
  --no-version-vectors \
  -M "$MERGED" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$GEN" \
  "${extra_args[@]}" \
  -F "$OUT/resources.ap_"
for a in $MISSING_FRAMEWORK_ATTRS; do
  find "$GEN" -name R.java -exec sed -i -E \
    "s/^([[:space:]]*)public static final int ([A-Za-z0-9_]+)_${a}[[:space:]]*=[[:space:]]*([0-9]+);/&\n\1public static final int \2_android_${a}=\3;/" {} +
done
echo "android-prep: aapt wrote R for $APP_PACKAGE and $(echo "$extra" | tr ':' '\n' | grep -c .) library packages, $OUT/resources.ap_"

# ---- 4. Robolectric build-system properties -------------------------------------------------
cfg=$TARGET/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOF
android_merged_manifest=$MERGED
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
EOF

# ---- 5. the sources that compile -------------------------------------------------------------
SRC=$TARGET/compiled-sources
rm -rf "$SRC" && cp -r "$BASEDIR/src/main/java" "$SRC"
if [ -f "$BASEDIR/tools/not-compiling.txt" ]; then
  grep -v '^[[:space:]]*\(#\|$\)' "$BASEDIR/tools/not-compiling.txt" | while read -r path; do
    rm -rf "${SRC:?}/$path"
  done
fi
