#!/usr/bin/env bash
# Run by Maven in the initialize phase (pom.xml), after the aars are copied to target/aars: puts each
# aar's classes on the class path, fetches Cordova's framework sources and makes R with Debian's aapt.
set -euo pipefail
t=target
# Cordova's framework/src is compiled with the app, as a Cordova app compiles CordovaLib.
if [ ! -d $t/cordova/package ]; then
    mkdir -p $t/cordova
    (cd $t/cordova && npm pack -q cordova-android@9.1.0 >/dev/null && tar xzf cordova-android-9.1.0.tgz package/framework/src)
fi
res=() packages=()
for aar in $t/aars/*.aar; do
    dir=$t/aar/$(basename $aar .aar)
    rm -rf $dir && mkdir -p $dir && unzip -qo $aar -d $dir
    # Robolectric's androidx.test aars are for the tests alone.
    case $(basename $aar) in androidx.test*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    for jar in $dir/classes.jar $dir/libs/*.jar; do
        if [ -f $jar ]; then unzip -qo $jar -d $out; fi
    done
    if [ -d $dir/res ]; then
        res+=(-S $dir/res)
        packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml))
    fi
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" --extra-packages $(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:) \
    -J $t/generated-sources/r -F $t/resources.ap_
# The committed com/syteno/moemoe/Manifest.java is the one compiled.
rm $t/generated-sources/r/com/syteno/moemoe/Manifest.java
# Robolectric reads the manifest and the resources from here.
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.syteno.moemoe
END
