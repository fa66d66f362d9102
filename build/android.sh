#!/usr/bin/env bash
# Does for this Maven build what the Android tools would: unpacks the aar libraries into the class
# folders, links the resources with aapt (R.java and the resource apk that Robolectric loads),
# writes Robolectric's build-system config and builds the native library hello-jni.
# Arguments: project folder, target folder, base URL, java.home.
set -euo pipefail
root=$1 target=$2 base_url=$3 java_home=$4

unpack() { # $1: folder of .aar files, $2: class folder their classes go to
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
  rm -rf "$2/META-INF"
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

assets=$target/assets res=() packages=()
rm -rf "$assets" && mkdir -p "$assets"
cp -r "$root/src/main/assets/." "$assets/"
for dir in "$target"/aars/*/; do
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$assets/"; fi
  if [ -d "$dir/res" ]; then
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages+=("$package")
    # The old support libraries (which OneSignal brings) define the same attributes as AndroidX in
    # other formats: their R classes are made from AndroidX's resources of the same names.
    case $package in android.support.*|android.arch.*) ;; *) res+=(-S "$dir/res") ;; esac
  fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res[@]}" -A "$assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.renlerel.tadka\n' \
  "$root/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$config/test_config.properties"

mkdir -p "$target/native"
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" -DBASE_URL="\"$base_url\"" \
  -o "$target/native/libhello-jni.so" "$root/src/main/cpp/hello-jni.c"
