#!/usr/bin/env bash
# Android build steps Maven has no plugin for, run by maven-antrun-plugin in generate-sources:
# unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path,
# runs Debian's aapt over the app's and the libraries' resources (R.java for every package and
# the resource apk Robolectric reads), and writes Robolectric's test_config.properties.
set -euo pipefail
target=$(cd "$1" && pwd)
root=$(cd "$target/.." && pwd)
aars="$target/aar-files"
out="$target/aar"
mkdir -p "$out" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# Test-only AARs go to the test class path.
test_only=" monitor espresso-idling-resource "
for f in "$aars"/*.aar; do
  name=$(basename "$f" .aar)
  dir="$out/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$f" -d "$dir"
  dest="$target/classes"
  [[ "$test_only" == *" $name "* ]] && dest="$target/test-classes"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  # aapt v1 does not know the <id name=".."/> shorthand of newer AARs.
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  fi
done

# Resource directories: the app's first, then libraries, dependents before their dependencies.
order="browser datastore-preferences datastore facebook-common facebook-login firebase-common firebase-messaging media
  play-services-auth play-services-base play-services-basement
  material scrollingpagerindicator glide viewpager2 swiperefreshlayout recyclerview cardview
  coordinatorlayout constraintlayout transition appcompat appcompat-resources fragment core savedstate
  lifecycle-viewmodel lifecycle-runtime"
res_args=(-S "$root/src/main/res")
packages=()
for name in $order; do
  dir="$out/$name"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
# The built app's package (and its resources' package) is BuildConfig.APPLICATION_ID; its code and
# R stay in the manifest's package. The merged manifest names its classes in full, as Gradle's does.
app_id=$(sed -n 's/.*APPLICATION_ID = "\([^"]*\)".*/\1/p' "$root/src/main/java/com/melvetra/app/BuildConfig.java")
code_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$root/src/main/AndroidManifest.xml" | head -n 1)
sed -e "s#package=\"$code_pkg\"#package=\"$app_id\"#" -e "s#\${applicationId}#$app_id#g" \
  -e "s#android:\(name\|targetActivity\)=\"\.#android:\1=\"$code_pkg.#g" \
  "$root/src/main/AndroidManifest.xml" > "$target/AndroidManifest.xml"

cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors --custom-package "$code_pkg"
  -M "$target/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk
  "${res_args[@]}" --extra-packages "$extra"
  -J "$target/generated-sources/r" -F "$target/resources.ap_")
echo "${cmd[*]}" > "$target/aapt-command.txt"
"${cmd[@]}"

# javac inlines R's ids and the compiler plugin only rebuilds sources newer than their classes, so
# drop the app's classes: everything compiled against an older R is built again.
rm -rf "$target/classes/com/melvetra" "$target/test-classes/com/melvetra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$target/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=$code_pkg
EOF
