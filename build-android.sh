#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that Maven resolved (their classes
# onto the class paths) and runs aapt, which writes org.brirelia.R, book.forum.R and each AAR's R, and the
# resource package that Robolectric reads.
# Argument: framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r

res=(-S src/main/res); packages=(book.forum)
unpack() { # aar, folder its classes go to
  local dir=$T/aar/$(basename "$1" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x "META-INF/*" 2>/dev/null || true
    if [ -d "$dir/res" ]; then # aapt v1 can't read some AAPT2-only syntax
      rm -rf "$dir"/res/*-v3[0-9]*
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name=#<item type="id" name=#g' -e 's#<attr format="[a-z|]+" name="android:#<attr name="android:#g' \
        -e 's#(<attr name="android:[A-Za-z]+") format="[a-z|]+"#\1#g' \
        -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
      find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
  fi
  if [ "$2" = $T/classes ]; then
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
IFS=: read -r -a main < $T/aars-main.txt || true
for aar in "${main[@]}"; do unpack "$aar" $T/classes; done
IFS=: read -r -a all < $T/aars-test.txt || true
for aar in "${all[@]}"; do [[ " ${main[*]} " == *" $aar "* ]] || unpack "$aar" $T/test-classes; done

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
  "${res[@]}" "${assets[@]}" -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/app.ap_
