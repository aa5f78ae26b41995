#!/bin/sh
# maven-dependency-plugin copied every AAR (incl. transitive, test scope) to target/aars/. Unpack each,
# put its classes on the class path (target/classes), and compile all resources with Debian's aapt
# into R.java (app package + every AAR package that has resources) and target/res.apk for Robolectric.
set -e
cd "$(dirname "$0")"
T=target; RES=; PKGS=
for a in $T/aars/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "${PKGS#:}" \
  -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/res.apk
rm -rf $T/aars # copy-dependencies refills it next build; leaves no stale AAR versions behind
