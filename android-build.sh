#!/bin/bash
# Does what the Android build would: unpacks the AARs' classes (the test ones apart), makes R and the
# resource package with aapt, compiles the native stand-in and points Robolectric at the resources.
# $1: the JDK's home, for the JNI headers.
set -e
T=target; A=$T/aar
rm -rf $A/x; mkdir -p $A/x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/jni
res=(); pkgs=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$A/test-classes
  for f in $A/$scope/*.aar; do
    d=$A/x/$(basename $f .aar)
    unzip -qo $f -d $d
    [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $out
    [ $scope = test ] && continue
    [ ! -d $d/res ] || res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -A src/main/assets -J $T/generated-sources/r -F $T/resources.ap_
gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" stubs/MakSekure.c -o $T/jni/libMakSekure.so
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
