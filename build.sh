set -e
T=target
C=$T/node_modules/@capacitor/android/capacitor/src/main
mkdir -p $T/gen $T/cls/com/android/tools
[ -d $C ] || npm install --prefix $T @capacitor/android@4.8.2
d() { echo "<dependency><groupId>$1</groupId><artifactId>$2</artifactId><version>$3</version><type>${4:-jar}</type></dependency>"; }
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>b</groupId><artifactId>b</artifactId><version>1</version><dependencies>'
  d androidx.appcompat appcompat 1.4.2 aar
  d androidx.coordinatorlayout coordinatorlayout 1.2.0 aar
  d androidx.webkit webkit 1.4.0 aar
  d org.apache.cordova framework 10.1.1 aar
  d org.robolectric android-all 14-robolectric-10818077
  d org.robolectric robolectric 4.18.1
  d junit junit 4.13.2
  echo '</dependencies></project>'
} >$T/pom.xml
mvn -q -f $T/pom.xml dependency:copy-dependencies -DoutputDirectory=lib
P=
for a in $T/lib/*.aar; do
  n=${a%.aar}
  unzip -qo $a -d $n
  P=$P:$(grep -o 'package="[^"]*"' $n/AndroidManifest.xml | cut -d'"' -f2)
done
sed -i 's/<id name=/<item type="id" name=/' $T/lib/*/res/values/values.xml
aapt package -m -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $C/res $(printf ' -S %s' $T/lib/*/res) \
  -A src/main/assets -A $C/assets -I $T/lib/android-all-*.jar -J $T/gen -F $T/app.apk \
  --custom-package com.getcapacitor.android --extra-packages ${P#:}
CP=$(echo $T/lib/*.jar $T/lib/*/classes.jar | tr ' ' :)
javac -d $T/cls -cp $CP $(find src $C/java $T/gen -name '*.java')
printf "android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=$T/app.apk\n" >$T/cls/com/android/tools/test_config.properties
java -cp $T/cls:$CP org.junit.runner.JUnitCore com.bralavex.app.MainActivityTest
