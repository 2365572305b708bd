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
  [[ -d $dir && $dir -nt $file ]] && continue
  rm -rf "$dir"; unzip -qo "$file" -d "$dir"
  # aapt v1 reads ids declared as <item type="id">, not <id>; android:lStar (API 31) is not in
  # its framework (API 29): core's ColorStateListItem keeps its own lStar, whose index the
  # android: name gets below.
  if [[ -f $dir/res/values/values.xml ]]; then
    sed -i -e 's#<id name="\([^"]*\)"/>#<item name="\1" type="id"/>#g' -e 's#<attr name="android:lStar"/>##' \
      "$dir/res/values/values.xml"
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
grep -rl --include=R.java 'int ColorStateListItem_lStar = ' "$target/generated-sources/r" | xargs -r sed -i \
  's/^\(\s*public static final int ColorStateListItem_\)lStar = \([0-9]*\);/&\n\1android_lStar = \2;/'
echo "android_resource_apk=$(cd "$target" && pwd)/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
