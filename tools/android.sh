#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that Maven resolved,
# puts their classes on the compile and test class paths, makes R and the resource package
# with Debian's aapt, and writes the config that tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/android

# unpack: <aar> <class dir>; AAR res is copied with aapt2-only syntax rewritten for aapt 1
unpack() {
  local d=$t/aar/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    if [ -d "$d/res" ]; then
      cp -r "$d/res" "$d/res1"
      find "$d/res1" -path '*/values*' -name '*.xml' -exec perl -pi -e \
        's/<id name=("[^"]*")\s*\/>/<item type="id" name=$1\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g' {} +
      find "$d/res1" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/="\@id\//="\@+id\//g' {} +
    fi
  fi
}

res=()
packages=()
for f in $(tr ':' ' ' < $t/aar/main.txt); do
  unpack "$f" $t/classes
  d=$t/aar/$(basename "$f" .aar)
  [ -d "$d/res1" ] && res+=(-S "$d/res1")
  packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")")
done
for f in $(tr ':' ' ' < $t/aar/test.txt); do unpack "$f" $t/test-classes; done

rm -rf $t/generated-sources/r && mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay --no-crunch \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -J $t/generated-sources/r -F $t/android/resources.ap_

# The app's R keeps its int constants; its nested classes are opened so that each AAR's own R
# can extend them.
r=$t/generated-sources/r/com/vallavan/snapmp3/R.java
perl -pi -e 's/public static final class (\w+) \{/public static class $1 {/' $r
types=$(perl -ne 'print "$1 " if /public static class (\w+) \{/' $r)
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$p" = com.vallavan.snapmp3 ] && continue
  dir=$t/generated-sources/r/${p//.//}
  mkdir -p "$dir"
  {
    echo "package $p;"
    echo "public final class R {"
    for ty in $types; do echo "    public static final class $ty extends com.vallavan.snapmp3.R.$ty {}"; done
    echo "}"
  } > "$dir/R.java"
done

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$t/android/resources.ap_
android_custom_package=com.vallavan.snapmp3
PROPS
