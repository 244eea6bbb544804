#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (classes into target/classes,
# resources aside), then has Debian's aapt build R and target/resources.ap_ from src/main/res and them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r"
res_args=() packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"; done
    # aapt v1 rejects <id name="x"/> in values
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${assets[@]}" \
  -F "$T/resources.ap_"
# R's ids are compile-time constants inlined by javac: when they change, drop the app's compiled
# classes (and the tests) so that every source is compiled again (the compiler only recompiles
# stale sources).
R_FILE="$T/generated-sources/r/com/galtedex/meditationmode/R.java"
R_HASH=$(md5sum "$R_FILE" | cut -d' ' -f1)
if [ "$(cat "$T/r.md5" 2>/dev/null)" != "$R_HASH" ]; then
  for root in src/main/java stubs; do
    (cd "$root" && find . -name '*.java') | sed 's#^\./##; s#\.java$##' | while read -r cls; do
      rm -f "$T/classes/$cls.class" "$T/classes/$cls"\$*.class
    done
  done
  rm -rf "$T/test-classes"
  echo "$R_HASH" > "$T/r.md5"
fi
