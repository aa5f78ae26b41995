#!/bin/sh
# Makes ../libs: jetified copies of the two com.yanzhenjie AARs (built against android.support.*).
set -e
cd "$(dirname "$0")"
CP=$(mvn -q dependency:build-classpath -Dmdep.outputFile=/dev/stdout)
jetify() { # group artifact version
  mvn -q dependency:copy -Dartifact=$1:$2:$3:aar -DoutputDirectory=target
  java -cp "$CP" Jetify.java target/$2-$3.aar target/$2-$3-jetified.aar
  mvn -q install:install-file -Dfile=target/$2-$3-jetified.aar -DgroupId=$1 -DartifactId=$2 \
    -Dversion=$3-jetified -Dpackaging=aar -DlocalRepositoryPath=../libs
}
jetify com.yanzhenjie permission 1.1.2
jetify com.yanzhenjie.alertdialog alertdialog 1.0.1
