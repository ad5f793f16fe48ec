#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
# every AAR dependency (all scopes) to target/aar. It
#  1. unpacks each AAR and puts its classes.jar (and libs/*.jar) into target/classes,
#     which is on both the compile and the test class path;
#  2. copies the app's res/ and the AARs' res/ and rewrites, in those copies, the few
#     AAPT2-only constructs that Debian's aapt 10 rejects;
#  3. compiles them with aapt into target/resources.ap_ (binary manifest + resources.arsc,
#     read by Robolectric), the app's R.java and target/R.txt (every symbol with its final id);
#  4. writes an R.java for each library package, holding that library's own symbols (its R.txt)
#     with the final ids (the AARs' classes.jar carry no R classes).
set -euo pipefail
cd "$(dirname "$0")"
T=target R=$T/generated-sources/r

aapt2_to_aapt1() {  # $1 = a res/ folder (a copy: it is edited in place)
  # <id name="x"/> (lifecycle >= 2.3, savedstate, ...) -> <item type="id" name="x"/>;
  # <attr format=".." name="android:x"/> in a styleable (constraintlayout 2.x) -> no format
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
    -e 's|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g' \
    -e 's|<attr name="(android:[^"]*)" format="[^"]*"|<attr name="\1"|g' {} +
  # aapt 10 does not accept a reference to an id declared further down the file
  find "$1" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
}

rm -rf $T/res $T/rtxt $R; mkdir -p $T/classes $T/rtxt $R
cp -r src/main/res $T/res
aapt2_to_aapt1 $T/res
S=(-S $T/res)   # the first -S wins: the app's own resources override the libraries'
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then aapt2_to_aapt1 "$d/res"; S+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    # the library's R package (constraintlayout repeats package="..." in a comment: take the first)
    pkg=$(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    cat "$d/R.txt" >> "$T/rtxt/$pkg"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $R --output-text-symbols $T -F $T/resources.ap_
for f in $T/rtxt/*; do
  pkg=$(basename "$f"); mkdir -p "$R/${pkg//.//}"
  awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; $1 = $2 = $3 = ""; val[k] = substr($0, 4); next }
    (k = $2 " " $3) in val && !seen[k]++ {
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (t in body) print "  public static final class " t " {\n" body[t] "  }"
          print "}" }' $T/R.txt "$f" > "$R/${pkg//.//}/R.java"
done
