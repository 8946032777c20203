#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}
#     (classes.jar and libs/*.jar into target/classes or target/test-classes),
#  2. makes R with Debian's aapt from src/main/res and the AARs' res,
#  3. fetches the Cordova framework source of this code's era (cordova-android 8) from npm.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
OWN_PACKAGES="com.zalrevio.ykxjlib:com.calroto.vr:com.fenrorex.recorder"

unpack() { # $1 = aar dir, $2 = classes dir
  local scope=$1 out=$2
  mkdir -p "$out"
  for aar in "$T"/aar/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    local name; name=$(basename "$aar" .aar)
    [ "$scope" = test ] && [ -e "$T/aar/main/$name.aar" ] && continue
    local dir="$T/aar-exploded/$scope/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    for j in "$dir"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*'; done
  done
  return 0
}
unpack main "$T/classes"
unpack test "$T/test-classes"

# R: our res first (it wins a clash), then the support-era AARs' res. androidx res clashes with
# appcompat-v7's in aapt1, so androidx AARs give only their package name (R from the same names).
res_args=(-S src/main/res)
extra="$OWN_PACKAGES"
for dir in "$T"/aar-exploded/main/*; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ "$name" != androidx.* ]] && [[ "$name" != lifecycle-* ]]; then
    case "$name" in
      activity-*|annotation-*|core-[0-9]*|core-runtime-*|customview-1*|fragment-1*|loader-1*|savedstate-*|versionedparcelable-1*|viewpager-1*|viewbinding-*) ;;
      *) res_args+=(-S "$dir/res") ;;
    esac
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra="$extra:$pkg"
  fi
done
mkdir -p "$T/generated-sources/aapt" "$T/aapt"
aapt package -f -m --auto-add-overlay -I "$FW" -M src/main/AndroidManifest.xml "${res_args[@]}" \
  --extra-packages "$extra" -J "$T/generated-sources/aapt" --output-text-symbols "$T/aapt" \
  -F "$T/aapt/resources.ap_"
# push_oppo and push_xiaomi carry their own given R classes
rm -rf "$T/generated-sources/aapt/com/zalrevio/push_oppo" "$T/generated-sources/aapt/com/zalrevio/push_xiaomi"

# Cordova framework (cordova-android 8.1.0) source
if [ ! -d "$T/cordova/src" ]; then
  mkdir -p "$T/cordova"
  (cd "$T/cordova" && npm pack --silent cordova-android@8.1.0 >/dev/null && tar xzf cordova-android-8.1.0.tgz package/framework/src \
     && mv package/framework/src src && rm -rf package cordova-android-8.1.0.tgz)
fi
