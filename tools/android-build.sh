#!/usr/bin/env bash
# The Android part of the Maven build (run by exec-maven-plugin in generate-sources, from the
# project's root): unpacks the AARs that Maven resolved (target/aars-*.txt) onto the class paths,
# compiles the app's res with theirs by Debian's aapt (ids pinned to R.java's values through a
# public.xml made from it), generates the libraries' R classes, and writes Robolectric's config.
set -euo pipefail
T=$PWD/target
rm -rf "$T/aar" "$T/gen" "$T/app-res" "$T/assets"
mkdir -p "$T/aar" "$T/gen" "$T/app-res" "$T/assets" "$T/classes" "$T/test-classes/com/android/tools"

main=$(tr ':' '\n' < "$T/aars-main.txt")
res_args=() packages=()
n=0
for aar in $(tr ':' '\n' < "$T/aars-test.txt"); do
  n=$((n + 1))
  d="$T/aar/$n-$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  dest="$T/classes"
  grep -qxF "$aar" <<< "$main" || dest="$T/test-classes"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  [ "$dest" = "$T/classes" ] || continue
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  # aapt v1 reads neither API 30+ folders nor aapt2's shorthands.
  rm -rf "$d"/res/*-v3[0-9]*
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
    -e 's|(<attr name="android:[A-Za-z_]+")[[:space:]]+format="[^"]*"|\1|g' \
    -e 's|<attr format="[^"]*" (name="android:[A-Za-z_]+")|<attr \1|g' \
    -e 's|<dimen name="([^"]*)">(-?[0-9.]+%)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g' \
    -e 's|<attr name="cursorColor" format="[^"]*"|<attr name="cursorColor" format="reference\|color"|g' {} +
  find "$d/res" \( -path '*/layout*' -o -path '*/xml*' \) -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
  res_args+=(-S "$d/res")
done

# The app's res, with R.java's ids made public so the table gives each resource exactly its value.
cp -r src/main/res/. "$T/app-res/"
mkdir -p "$T/app-res/values"
awk -v res="$T/app-res" '
  BEGIN {
    cmd = "cd " res " && ls */* && grep -ohE \"<(string|color|dimen|style)[^>]*name=\\\"[^\\\"]+\\\"\" values*/*.xml"
    while ((cmd | getline line) > 0) {
      if (line ~ /^</) { sub(/.*name="/, "", line); sub(/"$/, "", line); have[line] = 1 }
      else { split(line, p, "/"); sub(/-.*/, "", p[1]); sub(/\..*/, "", p[2]); have[p[1] "/" p[2]] = 1 }
    }
    print "<resources>"
  }
  /static final class/ { type = $5 }
  /public static int/ {
    name = $4; id = $6; sub(/;/, "", id)
    if (type == "id") print "  <item type=\"id\" name=\"" name "\"/>"
    else if (type == "style") { gsub(/_/, ".", name); if (!(name in have)) next }
    else if (!(name in have) && !((type "/" name) in have)) next
    print "  <public type=\"" type "\" name=\"" name "\" id=\"" id "\"/>"
  }
  END { print "</resources>" }
' src/main/java/com/example/garudaking/R.java > "$T/app-res/values/public.xml"

first=${packages[0]}
extra=$(IFS=:; echo "${packages[*]:1}")
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 24 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S "$T/app-res" "${res_args[@]}" -A "$T/assets" -J "$T/gen" -F "$T/app.ap_" \
  --custom-package "$first" --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=com.example.garudaking
EOF
