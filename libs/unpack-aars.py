#!/usr/bin/env python3
"""Unpacks each AAR of TARGET/aars: its classes.jar (and any libs/*.jar) into TARGET/classes,
its res, manifest and R.txt into TARGET/aar/<name> for the app's aapt run."""
import io
import os
import shutil
import sys
import zipfile

target = sys.argv[1]
classes = os.path.join(target, 'classes')
skip = ('META-INF/MANIFEST.MF', 'module-info.class')
for aar in sorted(os.listdir(os.path.join(target, 'aars'))):
    out = os.path.join(target, 'aar', aar[:-len('.aar')])
    if os.path.exists(os.path.join(out, '.done')):
        continue
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    with zipfile.ZipFile(os.path.join(target, 'aars', aar)) as z:
        for entry in z.namelist():
            if entry.endswith('.jar') and (entry == 'classes.jar' or entry.startswith('libs/')):
                with zipfile.ZipFile(io.BytesIO(z.read(entry))) as jar:
                    for name in jar.namelist():
                        if not name.endswith('/') and name not in skip and not name.startswith('META-INF/versions/'):
                            jar.extract(name, classes)
            elif entry.startswith('res/') or entry in ('AndroidManifest.xml', 'R.txt'):
                z.extract(entry, out)
    open(os.path.join(out, '.done'), 'w').close()
