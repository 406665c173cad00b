#!/usr/bin/env python3
"""Builds the app's resources with Debian's aapt (v1).

resources.py ROOT AAR_DIR TARGET
- copies the res folder of each unpacked AAR (AAR_DIR/<name>/res) into TARGET/aar-res, rewriting
  what aapt v1 cannot read (<id>, <macro>, fraction dimens, attributes newer than the framework);
  the old android.support libraries come last, and their attributes that an androidx library
  already defines are only referred to, as the formats differ;
- runs aapt on ROOT/src/main/AndroidManifest.xml, ROOT/src/main/res and those folders, against
  /usr/share/android-framework-res/framework-res.apk: R.java of the manifest's package, its
  R.txt and the resource APK TARGET/resources.ap_;
- writes an R for every other package that reads one (the packages that the compiled sources
  import R from or use it in, and each AAR's own package): its classes extend those of the
  manifest's R, so each name keeps the one id that the resource APK holds;
- writes com/android/tools/test_config.properties, which Robolectric reads.
"""
import os
import re
import shutil
import subprocess
import sys

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
SUPPORT = re.compile(r'^android\.support\.')

root, aar_dir, target = sys.argv[1:4]
manifest = os.path.join(root, 'src/main/AndroidManifest.xml')
own_res = os.path.join(root, 'src/main/res')
sources = os.path.join(target, 'src')
r_dir = os.path.join(target, 'generated-sources/r')
res_out = os.path.join(target, 'aar-res')


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/([A-Za-z0-9_]+)', out))


def prepare(src, dst, known, defined):
    macros = {}
    for folder, _, files in os.walk(src):
        for f in files:
            if f.endswith('.xml') and '/values' in folder:
                text = open(os.path.join(folder, f), encoding='utf-8').read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2).strip()

    def dedupe(styleable):
        seen = set()

        def one(a):
            if a.group(1) in seen:
                return ''
            seen.add(a.group(1))
            return a.group(0)
        return re.sub(r'<attr name="([^"]+)"(?:\s*/>|[^/]*?>.*?</attr>)', one, styleable.group(0), flags=re.S)

    def fix(text, values):
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
        for _ in range(3):
            text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
        newer = lambda m: m.group(0) if m.group(1) in known else ''
        text = re.sub(r'<attr name="android:([A-Za-z0-9_]+)"\s*/>', newer, text)
        text = re.sub(r'<item name="android:([A-Za-z0-9_]+)">[^<]*</item>', newer, text)
        text = re.sub(r'\sandroid:([A-Za-z0-9_]+)="[^"]*"', newer, text)
        if not values:
            text = re.sub(r'(="[^"]*)@id/', r'\1@+id/', text)
        text = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, text, flags=re.S)
        if defined:
            redefined = r'<attr\b[^>]*?\bname="(%s)"(?:[^>]*?/>|(?:[^>]*?[^/])?>.*?</attr>)'
            names = '|'.join(re.escape(n) for n in defined)
            text = re.sub(r'<declare-styleable.*?</declare-styleable>',
                          lambda m: re.sub(redefined % names, r'<attr name="\1"/>', m.group(0), flags=re.S), text, flags=re.S)
            parts = re.split(r'(<declare-styleable.*?</declare-styleable>)', text, flags=re.S)
            text = ''.join(part if part.startswith('<declare-styleable') else re.sub(redefined % names, '', part, flags=re.S)
                           for part in parts)
        return text

    if os.path.exists(dst):
        shutil.rmtree(dst)
    for folder, _, files in os.walk(src):
        version = re.search(r'-v(\d+)', os.path.basename(folder))
        if version and int(version.group(1)) >= 30:
            continue
        out = os.path.join(dst, os.path.relpath(folder, src))
        os.makedirs(out, exist_ok=True)
        for f in files:
            path = os.path.join(folder, f)
            if f.endswith('.xml'):
                text = open(path, encoding='utf-8').read()
                values = os.path.basename(folder).startswith('values')
                open(os.path.join(out, f), 'w', encoding='utf-8').write(fix(text, values))
            else:
                shutil.copy(path, out)


def package_of(manifest_path):
    text = open(manifest_path, encoding='utf-8').read()
    return re.search(r'package="([^"]+)"', text).group(1)


def source_packages():
    found = set()
    for folder, _, files in os.walk(sources):
        for f in files:
            if not f.endswith(('.java', '.kt')):
                continue
            text = open(os.path.join(folder, f), encoding='utf-8', errors='replace').read()
            imports = re.findall(r'^import ([\w.]+)\.R\b;?\s*$', text, re.M)
            found.update(imports)
            qualified = re.findall(r'\b((?:[a-z]\w*\.)+)R\.[a-z]+\.\w', text)
            found.update(p.rstrip('.') for p in qualified if not p.startswith('android.'))
            if not imports and re.search(r'(?<![\w.])R\.[a-z]+\.\w', text):
                pkg = re.search(r'^package ([\w.]+)', text, re.M)
                if pkg:
                    found.add(pkg.group(1))
    return found


def main():
    os.makedirs(target, exist_ok=True)
    known = framework_attrs()
    libraries = []
    for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        lib = os.path.join(aar_dir, name)
        lib_manifest = os.path.join(lib, 'AndroidManifest.xml')
        if not os.path.exists(lib_manifest):
            continue
        pkg = package_of(lib_manifest)
        has_r = os.path.exists(os.path.join(lib, 'R.txt')) and os.path.getsize(os.path.join(lib, 'R.txt')) > 0
        libraries.append((name, pkg, has_r))
    res_dirs = [own_res]
    defined = set()
    for support in (False, True):
        for name, pkg, _ in libraries:
            src = os.path.join(aar_dir, name, 'res')
            if bool(SUPPORT.match(pkg)) != support or not os.path.isdir(src):
                continue
            dst = os.path.join(res_out, name)
            marker = dst + '.done'
            if not os.path.exists(marker):
                prepare(src, dst, known, defined if support else None)
                open(marker, 'w').close()
            res_dirs.append(dst)
            if not support:
                for folder, _, files in os.walk(os.path.join(dst, 'values')):
                    for f in files:
                        text = open(os.path.join(folder, f), encoding='utf-8').read()
                        for tag in re.findall(r'<attr\b([^>]*)>', text):
                            name = re.search(r'\bname="(\w+)"', tag)
                            if name and ('format=' in tag or not tag.endswith('/')):
                                defined.add(name.group(1))

    if os.path.exists(r_dir):
        shutil.rmtree(r_dir)
    os.makedirs(r_dir)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
               '-I', FRAMEWORK, '-J', r_dir, '-F', os.path.join(target, 'resources.ap_'),
               '--output-text-symbols', target]
    for d in res_dirs:
        command += ['-S', d]
    subprocess.run(command, check=True)

    main_pkg = package_of(manifest)
    main_r = os.path.join(r_dir, *main_pkg.split('.'), 'R.java')
    text = open(main_r, encoding='utf-8').read()
    # A styleable entry for a framework attribute newer than aapt's framework (android:lStar) was
    # dropped; where the library declares an attribute of its own under that name, the library's
    # code reads that one instead.
    newer = set()
    for name, pkg, _ in libraries:
        for folder, _, files in os.walk(os.path.join(aar_dir, name, 'res')):
            for f in files:
                if f.endswith('.xml') and '/values' in folder:
                    values = open(os.path.join(folder, f), encoding='utf-8').read()
                    for styleable in re.finditer(r'<declare-styleable name="(\w+)">(.*?)</declare-styleable>', values, re.S):
                        for attr in re.findall(r'<attr name="android:(\w+)"', styleable.group(2)):
                            if attr not in known:
                                newer.add((styleable.group(1), attr))
    extra = ''
    for styleable, attr in sorted(newer):
        own = re.search(r'public static final int %s_%s = (\d+);' % (styleable, attr), text)
        if own and ' %s_android_%s = ' % (styleable, attr) not in text:
            extra += '        public static final int %s_android_%s = %s;\n' % (styleable, attr, own.group(1))
    if extra:
        text = re.sub(r'(public static final class styleable \{\n)', lambda m: m.group(1) + extra, text, count=1)
    open(main_r, 'w', encoding='utf-8').write(text.replace('public static final class ', 'public static class '))
    kinds = re.findall(r'public static class (\w+) \{', text.replace('public static final class ', 'public static class '))

    packages = source_packages() | {pkg for _, pkg, has_r in libraries if has_r}
    packages.discard(main_pkg)
    for pkg in sorted(packages):
        folder = os.path.join(r_dir, *pkg.split('.'))
        os.makedirs(folder, exist_ok=True)
        body = ''.join(f'    public static final class {k} extends {main_pkg}.R.{k} {{}}\n' for k in kinds)
        open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8').write(
            f'/* Generated by app/resources.py: the ids of {main_pkg}.R. */\npackage {pkg};\n\n'
            f'public final class R {{\n{body}}}\n')

    config = os.path.join(target, 'generated-resources/robolectric/com/android/tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_resource_apk={os.path.abspath(os.path.join(target, "resources.ap_"))}\n')
        f.write(f'android_merged_manifest={os.path.abspath(manifest)}\n')
        f.write(f'android_custom_package={main_pkg}\n')


if __name__ == '__main__':
    main()
