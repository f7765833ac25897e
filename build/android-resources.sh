#!/usr/bin/env bash
# Compiles the app's Android resources with Debian's aapt (v1) against the API 29 framework, together with the
# resources of the AAR libraries, into target/app.ap_; writes R for the app (aapt) and for each library package
# (from its R.txt, pointing at the app's values); unpacks each AAR's classes into target/classes.
# Called by the pom in generate-sources: build/android-resources.sh <target dir>
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$aars" "$target/classes"
res_args=()
for aar in "$target"/aar/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
    done
    # What aapt v1 rejects: <id> tags, formats on android: attributes, and android:lStar (added to R below).
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>##g' {} +
    fi
  fi
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
done

rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/app.ap_"

# android:lStar (API 31) is not in the API 29 framework: put it back at its sorted place in ColorStateListItem.
perl -0pi -e 's/(int\[\] ColorStateListItem = \{\s*0x010101a5, 0x0101031f,)/$1 0x01010647,/;
  s/(ColorStateListItem_alpha = )2;/${1}3;/;
  s/(ColorStateListItem_lStar = )3;/${1}4;\n        public static final int ColorStateListItem_android_lStar = 2;/' "$gen/tv/bririlio/R.java"
grep -q 'ColorStateListItem_android_lStar = 2' "$gen/tv/bririlio/R.java"

# Each library package's R names the app's values, one file per package from the R.txt of its AARs.
for manifest in "$aars"/*/AndroidManifest.xml; do
  dir=$(dirname "$manifest")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
  if [ -s "$dir/R.txt" ] && [ -n "$pkg" ]; then echo "$pkg $dir/R.txt"; fi
done | sort | while read -r pkg txt; do
  mkdir -p "$gen/${pkg//.//}"
  cat "$txt" >> "$gen/${pkg//.//}/R.txt"
done
find "$gen" -name R.txt | while read -r txt; do
  pkg=$(dirname "${txt#$gen/}"); pkg=${pkg//\//.}
  sort -u "$txt" | awk -v pkg="$pkg" '
    { t = $2; if (!(t in body)) order[++n] = t
      body[t] = body[t] "    public static final " $1 " " $3 " = tv.bririlio.R." t "." $3 ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (i = 1; i <= n; i++) print "  public static final class " order[i] " {\n" body[order[i]] "  }"
          print "}" }' > "${txt%.txt}.java"
  rm "$txt"
done
