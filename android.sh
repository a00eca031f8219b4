#!/usr/bin/env bash
# The Android steps Maven lacks.
#   ./android.sh deps  before mvn: gives each AAR that a POM names without <type>aar</type> the .jar
#                      Maven looks for (its classes.jar) in the local repository.
#   ./android.sh gen   run by Maven at generate-sources: AAR classes into target/(test-)classes,
#                      resources through aapt (target/resources.ap_, library R classes),
#                      Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
repo=${M2_REPO:-$HOME/.m2/repository}

deps() {
  for _ in 1 2 3; do
    missing=$(mvn -q -B dependency:resolve 2>&1 | sed -n 's/.*could not be resolved: //p' |
      grep -o '[A-Za-z0-9._-]*:[A-Za-z0-9._-]*:jar:[A-Za-z0-9._-]*' | sort -u) || true
    [ -n "$missing" ] || return 0
    mkdir -p target/aars
    { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version><dependencies>'
      for c in $missing; do IFS=: read -r g a _ v <<< "$c"
        echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
      done
      echo '</dependencies></project>'; } > target/aars/pom.xml
    mvn -q -B -U -f target/aars/pom.xml dependency:resolve
    for c in $missing; do IFS=: read -r g a _ v <<< "$c"
      d=$repo/${g//.//}/$a/$v
      unzip -p "$d/$a-$v.aar" classes.jar > "$d/$a-$v.jar"
      echo "$a-$v.jar>=" >> "$d/_remote.repositories"
    done
  done
  return 1
}

gen() {
  dup=$(tr ':' '\n' < target/cp-test.txt | sed 's#/[^/]*$##' | sort -u | sed 's#/[^/]*$##' | uniq -d)
  [ -z "$dup" ] || { echo "on the class path at two versions: $dup" >&2; exit 1; }
  if ! cmp -s target/cp-test.txt target/cp.stamp; then
    rm -rf target/classes target/test-classes target/aar
    mkdir -p target/classes target/test-classes target/aar
    cp target/cp-test.txt target/cp.stamp
  fi
  res=() pkgs=()
  for base in $(tr ':' '\n' < target/cp-test.txt | sed 's/\.[a-z]*$//' | sort -u); do
    [ -f "$base.aar" ] || continue
    u=target/aar/$(basename "$base")
    grep -qF "$base." target/cp-main.txt && out=target/classes || out=target/test-classes
    if [ ! -d "$u" ]; then
      unzip -qq -o "$base.aar" -d "$u" 'classes.jar' 'res/*' AndroidManifest.xml 2>/dev/null || [ $? = 11 ]
      [ ! -d "$u/res" ] || find "$u/res" -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#' -e '/android:lStar/d' {} +
      if [ -f "$u/classes.jar" ] && grep -qF "$base.aar" target/cp-test.txt; then
        unzip -q -o "$u/classes.jar" -d "$out" || [ $? = 11 ]
      fi
    fi
    if [ -d "$u/res" ] && [ $out = target/classes ]; then
      res+=(-S "$u/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$u/AndroidManifest.xml" | head -1)")
    fi
  done
  first=${pkgs[0]} extra=$(IFS=:; echo "${pkgs[*]:1}")
  mkdir -p target/generated-sources/r
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --custom-package "$first" --extra-packages "$extra"
  mkdir -p target/test-classes/com/android/tools
  printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
    "android_resource_apk=$PWD/target/resources.ap_" "android_custom_package=io.github.welvevan.virtualgamepadmobile" \
    > target/test-classes/com/android/tools/test_config.properties
}

"$@"
