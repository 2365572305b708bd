#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the classpath (target/classes) and packages the app's and the
# AARs' resources with Debian's aapt: R.java for every package, and the resources apk that
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
target=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=() packages=()
for file in "$target"/aar-files/*.aar; do
  dir="$target/aar/$(basename "$file" .aar)"
  [[ -d $dir && $dir -nt $file ]] || { rm -rf "$dir"; unzip -qo "$file" -d "$dir"; }
  # aapt v1 takes an id declared as <item type="id">, not as an <id> tag (lifecycle 2.5, savedstate 1.2).
  if [[ -f $dir/res/values/values.xml ]]; then
    sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|' "$dir/res/values/values.xml"
  fi
done
for file in "$target"/aar-files/*.aar; do
  aar="$target/aar/$(basename "$file" .aar)/"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d "$target/classes"
  done
  if [[ -d ${aar}res ]] && [[ -n $(ls -A "${aar}res") ]]; then
    res_args+=(-S "${aar}res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
echo "android_resource_apk=$(cd "$target" && pwd)/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
