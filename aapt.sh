# Unpacks the AARs that Maven copied into target/aars (classes into target/classes) and runs Debian's
# aapt over the app's res/ and theirs: R.java into target/generated-sources/r, the resource apk for
# Robolectric into target/resources.ap_. androidx.cardview.R is kept in src/main/java, so that package
# is left out of --extra-packages.
set -e
T=target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
S=""; P=""
for aar in $T/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ "$pkg" != "androidx.cardview" ]; then P="$P:$pkg"; fi
  fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res $S \
  --extra-packages "${P#:}" \
  -I "$FW" -J $T/generated-sources/r -F $T/resources.ap_
