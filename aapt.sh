#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that Maven copied to target/aars (their classes into
# target/classes, or target/test-classes for the test-only ones), then makes R and the resource apk
# with Debian's aapt, and tells Robolectric where that apk is.
set -e
t=target; res=(); packages=()
rm -rf $t/aar; mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
for aar in $t/aars/main/*.aar $t/aars/test/*.aar; do
  d=$t/aar/$(basename "$aar" .aar); out=$t/classes
  [[ $aar == $t/aars/test/* ]] && out=$t/test-classes
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
  if [ -n "$(ls "$d/res" 2>/dev/null)" ]; then
    # This aapt rejects <id name="x"/>.
    find "$d/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.apk
echo "android_resource_apk=$PWD/$t/resources.apk" > $t/test-classes/com/android/tools/test_config.properties
