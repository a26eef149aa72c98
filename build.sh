# Builds the app and runs its test under Robolectric.
set -e
B=build C=node_modules/@capacitor/android/capacitor/src/main
npm ci
mkdir -p $B
java -jar /usr/share/java/ivy.jar -warn -ivy ivy.xml -cachepath $B/cp
for a in $(tr : ' ' <$B/cp); do case $a in
  *.aar) unzip -qo $a -d $B/${a##*/};;
  *android-all*) unzip -qo $a resources.arsc AndroidManifest.xml -d $B/fw;;
esac; done
(cd $B/fw && zip -q0 ../android.jar *)
for r in $B/*.aar/res $C/res src/main/res; do aapt2 compile --dir $r -o $B/${r//\//.}.zip; done
aapt2 link -o $B/app.apk -I $B/android.jar --manifest src/main/AndroidManifest.xml -A src/main/assets -A $C/assets \
  --java $B/gen --custom-package com.getcapacitor.android \
  --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $B/*.aar/AndroidManifest.xml | paste -sd:) $B/*.zip
CP=$(cat $B/cp):$(echo $B/*.aar/classes.jar | tr ' ' :)
javac -d $B/classes -cp $CP $(find src/*/java $C/java $B/gen -name '*.java')
java -cp $B/classes:src/test/resources:$CP org.junit.runner.JUnitCore com.dalrorel.fallcounty.MainActivityTest
