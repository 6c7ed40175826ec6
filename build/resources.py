#!/usr/bin/env python3
"""Resource step of the Maven build (run by maven-antrun-plugin before compile).

Unpacks each library AAR copied to target/aar: its classes.jar (and libs/*.jar) into
target/classes, its res/ through a filter for Debian's aapt 1 into target/aar-res/NAME.
Then aapt makes R for the app and every library package, and target/resources.ap_ for
Robolectric.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
CLASSES = os.path.join(TARGET, 'classes')
AAR_RES = os.path.join(TARGET, 'aar-res')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def filter_values(text):
    """Rewrites what aapt 1 cannot read in one values file; returns text and macros."""
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    return text, macros


def too_new(folder):
    m = re.search(r'-v(\d+)', folder)
    return m is not None and int(m.group(1)) > 29


def copy_res(zf, name):
    out = os.path.join(AAR_RES, name)
    files, macros = {}, {}
    for entry in zf.namelist():
        if not entry.startswith('res/') or entry.endswith('/'):
            continue
        folder = entry.split('/')[1]
        if too_new(folder):
            continue
        data = zf.read(entry)
        if entry.endswith('.xml'):
            text = data.decode('utf-8')
            if folder.startswith('values'):
                text, found = filter_values(text)
                macros.update(found)
            if folder.startswith('layout'):
                text = text.replace('"@id/', '"@+id/')
            data = text
        files[entry[4:]] = data
    for rel, data in files.items():
        path = os.path.join(out, rel)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        if isinstance(data, str):
            for key, value in macros.items():
                data = data.replace('@macro/' + key, value)
            data = data.encode('utf-8')
        with open(path, 'wb') as f:
            f.write(data)
    return out if files else None


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as zf:
        for entry in zf.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with open(os.path.join(TARGET, 'tmp.jar'), 'wb') as f:
                    f.write(zf.read(entry))
                with zipfile.ZipFile(os.path.join(TARGET, 'tmp.jar')) as jar:
                    for member in jar.namelist():
                        if not member.endswith('/'):
                            jar.extract(member, CLASSES)
        manifest = zf.read('AndroidManifest.xml').decode('utf-8')
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = copy_res(zf, name)
    return package, res


def lstar_apk():
    """A tiny framework apk that adds android:lStar (API 31), which androidx.core reads."""
    work = os.path.join(TARGET, 'lstar')
    os.makedirs(os.path.join(work, 'res', 'values'), exist_ok=True)
    with open(os.path.join(work, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(work, 'res', 'values', 'attrs.xml'), 'w') as f:
        f.write('<resources>\n  <attr name="lStar" format="float"/>\n'
                '  <public type="attr" name="lStar" id="0x01010647"/>\n</resources>\n')
    apk = os.path.join(work, 'lstar.apk')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(work, 'AndroidManifest.xml'),
                    '-S', os.path.join(work, 'res'), '-I', FRAMEWORK, '-F', apk], check=True)
    return apk


def main():
    shutil.rmtree(AAR_RES, ignore_errors=True)
    os.makedirs(CLASSES, exist_ok=True)
    packages, res_dirs = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aar', '*.aar'))):
        package, res = unpack(aar)
        packages.append(package)
        if res:
            res_dirs.append(res)
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(BASE, 'src', 'main', 'res')]
    for res in res_dirs:
        cmd += ['-S', res]
    cmd += ['-I', FRAMEWORK, '-I', lstar_apk(), '-J', gen,
            '-F', os.path.join(TARGET, 'resources.ap_'),
            '--extra-packages', ':'.join(p for p in packages if p != 'com.launcher.galaxys20.ultra')]
    proc = subprocess.run(cmd, capture_output=True, text=True)
    for line in (proc.stdout + proc.stderr).splitlines():
        if '0x01010647' not in line:
            print(line)
    if proc.returncode != 0:
        sys.exit(proc.returncode)


if __name__ == '__main__':
    main()
