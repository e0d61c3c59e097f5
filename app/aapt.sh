#!/usr/bin/env bash
# Compiles the AARs' and the app's resources with aapt2, links them (and src/main/assets) into target/resources.ap_ and writes one R
# per package the code imports (the ids the first commit's R$*.java files give stay fixed), then tells
# Robolectric where the binary resources and the manifest are.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
top=$(dirname "$app")
aars="$top/libs/target/aar"
out="$app/target/aapt"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/flat" "$app/target/generated-sources/r"
own_packages="com.galleza.soulmatch:com.quavatro.cyvozo.common:com.quavatro.tenon.login:com.quavatro.cyvozo.base.ui:com.galleza.common.ui:com.quavatro.meelivevideo:com.quavatro.cyvozo.photoselector:com.quavatro.cyvozo.log.upload:com.cynorex.message"
packages="$own_packages"
libs=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  [ -d "$dir/res" ] || continue
  zip="$out/flat/$name.zip"
  if [ ! -f "$zip" ] || [ "$dir/.done" -nt "$zip" ]; then
    aapt2 compile --dir "$dir/res" -o "$zip"
  fi
  libs+=(-R "$zip")
done
rm -f "$out/app.zip"
aapt2 compile --dir "$top/src/main/res" -o "$out/app.zip"
python3 "$app/ids.py" "$top/src/main/java" "$out/stable-ids.txt"
rm -rf "$app/target/generated-sources/r"
aapt2 link -o "$app/target/resources.ap_" -I "$framework" --manifest "$top/src/main/AndroidManifest.xml" \
  --java "$app/target/generated-sources/r" --extra-packages "$packages" --auto-add-overlay \
  --stable-ids "$out/stable-ids.txt" -A "$top/src/main/assets" "${libs[@]}" "$out/app.zip"
mkdir -p "$app/target/test-classes/com/android/tools"
cat > "$app/target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$app/target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.galleza.localmeet
PROPS
