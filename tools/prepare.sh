#!/bin/bash
# Prepares the Maven build: the AARs' classes and resources, one aapt run over all resources
# (R classes and the resource apk that Robolectric loads), and the source tree to compile:
# src/main/java and stubs/ less the paths on left-out.txt.
set -euo pipefail
base=$1
target=$base/target
out=${2:-$target}   # where R, the resource apk and the included sources go
cd "$base"

# 1. Each AAR's classes.jar and res/ (the AARs are copied to target/aars by maven-dependency-plugin).
mkdir -p "$target/aar-jars" "$target/aar-res"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    [ -f "$target/aar-jars/$name.jar" ] || unzip -p "$aar" classes.jar > "$target/aar-jars/$name.jar"
    if [ ! -d "$target/aar-res/$name" ]; then
        mkdir -p "$target/aar-res/$name"
        unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$target/aar-res/$name" 2>/dev/null || true
    fi
done
python3 "$base/tools/sanitize_res.py" "$target/aar-res"

# 2. aapt: app resources first, then material, appcompat, the other AARs, androidx.core last.
res_dirs=(-S src/main/res)
packages=com.selbevan.patientapp:com.urbanairship
ordered=$(ls "$target/aar-res" | awk '/^material-/{print 0, $0; next} /^appcompat-[0-9]/{print 1, $0; next}
    /^appcompat-resources/{print 2, $0; next} /^core-[0-9]/{print 9, $0; next} {print 5, $0}' | sort | cut -d' ' -f2)
for name in $ordered; do
    dir=$target/aar-res/$name
    pkg=$(python3 -c 'import re,sys; print(re.search(r"package=\"([^\"]+)\"", open(sys.argv[1]).read()).group(1))' "$dir/AndroidManifest.xml")
    if [ -d "$dir/res" ]; then
        res_dirs+=(-S "$dir/res")
        [ "$pkg" = androidx.cardview ] || packages=$packages:$pkg
    fi
done
rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    "${res_dirs[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package com.prinevio.ichframework --extra-packages "$packages" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"

# 3. The sources to compile: everything but the left-out list (so that javac cannot pull a left-out file in).
python3 - "$out/included-src" <<'PY'
import os, shutil, sys
out = sys.argv[1]
shutil.rmtree(out, ignore_errors=True)
left = [l.split('#')[0].strip().rstrip('/') for l in open(os.environ.get('LEFT_OUT', 'left-out.txt'))]
left = [l for l in left if l]
for root in ('src/main/java', 'stubs'):
    for d, _, files in os.walk(root):
        for f in files:
            path = os.path.join(d, f)
            if not f.endswith(('.java', '.kt')) or any(path == l or path.startswith(l + '/') for l in left):
                continue
            dest = os.path.join(out, os.path.relpath(path, root))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(path, dest)
PY
