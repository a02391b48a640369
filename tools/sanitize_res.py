#!/usr/bin/env python3
"""Rewrites the AARs' extracted res/ so that Debian's aapt (v1) takes them:
<id name=x/> becomes <item type="id" name=x/>; <attr format=.. name="android:x"/> loses its format;
"@id/x" in layouts becomes "@+id/x"; android:lStar (API 31, unknown to the framework-res that aapt reads) is dropped."""
import os
import re
import sys

RULES = [
    (re.compile(r'<id\s+name="([^"]+)"\s*/>'), r'<item type="id" name="\1"/>'),
    (re.compile(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>'), r'<attr name="\1"/>'),
    (re.compile(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>'), r'<attr name="\1"/>'),
    (re.compile(r'\s*<attr name="android:lStar"\s*/>'), ''),
    (re.compile(r'\s*android:lStar="[^"]*"'), ''),
    (re.compile(r'\s*<item name="android:lStar">[^<]*</item>'), ''),
]
LAYOUT_ID = (re.compile(r'"@id/'), '"@+id/')

for top, _, files in os.walk(sys.argv[1]):
    for name in files:
        if not name.endswith('.xml'):
            continue
        path = os.path.join(top, name)
        with open(path, encoding='utf-8') as f:
            text = f.read()
        new = text
        for pattern, repl in RULES:
            new = pattern.sub(repl, new)
        if os.path.basename(top).startswith('layout'):
            new = LAYOUT_ID[0].sub(LAYOUT_ID[1], new)
        if new != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(new)
