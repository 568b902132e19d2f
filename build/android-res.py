#!/usr/bin/env python3
"""Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).

Unpacks the AARs that maven-dependency-plugin copied into target/aars, puts their classes on the
class path (unzipped into target/classes), mends the four things in their resources that Debian's
aapt 1 rejects (on copies), runs aapt to make R for the app and every library package, and writes
the resources apk and Robolectric's test_config.properties."""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, 'target')
framework = '/usr/share/android-framework-res/framework-res.apk'
app_package = 'ddu.app.forzahorizon5tracker'
classes = os.path.join(target, 'classes')
os.makedirs(classes, exist_ok=True)


def mend_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+)</dimen>',
                  r'<item format="float" type="dimen" name="\1">\2</item>', text)

    def dedupe(match):  # a styleable may name one attr only once
        seen, out = set(), []
        for line in match.group(0).split('\n'):
            name = re.search(r'<attr (?:format="[^"]*" )?name="([^"]+)"\s*/>', line)
            if name:
                if name.group(1) in seen:
                    continue
                seen.add(name.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, text, flags=re.S)


res_dirs, packages = [], []
for aar_file in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
    aar = os.path.join(target, 'aars', 'unpacked', os.path.basename(aar_file)[:-4])
    if not os.path.isdir(aar):
        with zipfile.ZipFile(aar_file) as z:
            z.extractall(aar)
    for jar in [os.path.join(aar, 'classes.jar')] + glob.glob(os.path.join(aar, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if n != 'META-INF/MANIFEST.MF'])
    res = os.path.join(aar, 'res')
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    fixed = os.path.join(target, 'aar-res', os.path.basename(aar))
    shutil.rmtree(fixed, ignore_errors=True)
    shutil.copytree(res, fixed)
    for path in glob.glob(os.path.join(fixed, '*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        folder = os.path.basename(os.path.dirname(path))
        new = mend_values(text) if folder.startswith('values') else re.sub(r'"@id/', '"@+id/', text)
        if new != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(new)
    res_dirs.append(fixed)
    with open(os.path.join(aar, 'AndroidManifest.xml'), encoding='utf-8') as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    if package != 'androidx.cardview':  # its R.java is checked in
        packages.append(package)

gen = os.path.join(target, 'generated-sources', 'r')
os.makedirs(gen, exist_ok=True)
apk = os.path.join(target, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(base, 'src/main/AndroidManifest.xml'), '-I', framework,
       '-S', os.path.join(base, 'src/main/res')]
for d in res_dirs:
    cmd += ['-S', d]
cmd += ['--extra-packages', ':'.join(packages), '-J', gen, '-F', apk,
        '-A', os.path.join(base, 'src/main/assets')]
result = subprocess.run(cmd)
if result.returncode:
    sys.exit(result.returncode)

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n'
            'android_custom_package=%s\n' % (apk, os.path.join(base, 'src/main/AndroidManifest.xml'),
                                             os.path.join(base, 'src/main/assets'), app_package))
