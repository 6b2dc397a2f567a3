#!/usr/bin/env python3
"""Copies src/main/java and stubs/java into the build's source folder, less the files named in
build-excluded.txt (the files not yet in the build). usage: prepare-src.py <basedir> <out-dir>"""
import os, shutil, sys

base, out = sys.argv[1:3]
excluded = set()
for line in open(os.path.join(base, 'build-excluded.txt'), encoding='utf-8'):
    line = line.split('#')[0].strip()
    if line:
        excluded.add(line)
shutil.rmtree(out, ignore_errors=True)
for root in ('src/main/java', 'stubs/java'):
    top = os.path.join(base, root)
    for d, _, files in os.walk(top):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), base)
            if rel in excluded or not f.endswith(('.kt', '.java')):
                continue
            dst = os.path.join(out, os.path.relpath(os.path.join(d, f), top))
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copyfile(os.path.join(d, f), dst)
