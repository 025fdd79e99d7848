#!/usr/bin/env bash
# Build step for the Android parts that Maven can't do: puts the classes of every AAR (copied by
# maven-dependency-plugin into $1/aars) on the class path, links the app's and the libraries' resources
# with Debian's aapt into a resource apk plus R.java files, and writes Robolectric's test_config.properties.
set -euo pipefail
out=$(cd "$1" && pwd)
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

# 1. library classes: each AAR copied by maven-dependency-plugin is unzipped beside itself, and its
# classes once into the output directory, which is on every class path
for aar in "$out"/aars/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -q "$aar" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || [ -d "$dir" ]
done
for jar in "$out"/aars/*/classes.jar "$out"/aars/*/libs/*.jar; do
  if [ -f "$jar" ]; then unzip -qn "$jar" -d "$out/classes"; fi
done

# 2. library resources, with three rewrites that aapt v1 needs
rm -rf "$out/res-libs"; mkdir -p "$out/res-libs"
args=(); packages=()
for aar in "$out"/aars/*/; do
  name=$(basename "$aar")
  [ -s "$aar/R.txt" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  [ -d "$aar/res" ] || continue
  cp -r "$aar/res" "$out/res-libs/$name"
  find "$out/res-libs/$name" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
    -e 's/<attr name="android:\([^"]*\)" format="[^"]*"/<attr name="android:\1"/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e '/<attr name="android:lStar"[^>]*\/>/d' {} +
  find "$out/res-libs/$name" -name '*.xml' -exec sed -i -e 's/ android:lStar="[^"]*"//g' {} +
  args+=(-S "$out/res-libs/$name")
done
app_res=()
[ -d "$base/src/main/res" ] && app_res=(-S "$base/src/main/res")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -I "$framework" -M "$base/src/main/AndroidManifest.xml" \
  "${app_res[@]}" "${args[@]}" --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

# 3. where Robolectric finds them
assets=$base/src/main/assets
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$assets
android_custom_package=ixvelio.app.magiccut
PROPS
