#!/usr/bin/env python3
"""Android build glue called from Maven (exec-maven-plugin, generate-sources phase).

Input: the AARs that maven-dependency-plugin copied to target/aars/{main,test}/*.aar.
0. Unzips them (target/aars/<kind>/<artifact>-<version>/) and rewrites library res/values XML that Debian's
   aapt1 (framework-res API 29) rejects, without changing its meaning:
   <id name=".."/> -> <item type="id" ../>; format= dropped on android: attrs in styleables;
   android: attrs newer than framework-res in styleables (android:lStar, core >= 1.7) -> local attr android_X.
   Every @+id/ of app and library XML is pre-declared (aapt1 rejects forward @id/ references).
   Env DROP_NEWER_RES=1 (off by default, lossy) deletes library res/*-vNN folders with NN > FRAMEWORK_API (29).
1. Puts each AAR's classes.jar (+ libs/*.jar) on the class path by extracting them into
   target/classes (main AARs) or target/test-classes (test-only AARs). (Classes of a removed
   dependency stay there until "mvn clean".)
2. Runs aapt once over the app's res/ plus every AAR's res/, giving
   - R.java for the app package and for every library package with a non-empty R.txt (--extra-packages)
   - target/app-resources.ap_ (resources.arsc + compiled XML + binary AndroidManifest.xml + assets)
3. Writes target/test-classes/com/android/tools/test_config.properties for Robolectric's binary resources.
4. Lays out target/main-src: src/main/java as symlinks, less the files that pom.xml excludes (--exclude, globs
   relative to src/main/java; "dir/**" takes a whole folder;
   "!glob" takes a file back in). kapt, kotlinc and javac compile that tree.
"""
import argparse, os, re, shutil, subprocess, sys, zipfile, hashlib

p = argparse.ArgumentParser()
p.add_argument('--basedir', required=True)
p.add_argument('--target', required=True)
p.add_argument('--framework-res', required=True)
p.add_argument('--min-sdk', default='24')
p.add_argument('--target-sdk', default='29')
p.add_argument('--aapt', default=shutil.which('aapt') or '/usr/bin/aapt')
p.add_argument('--exclude', default='', help='whitespace-separated globs under src/main/java left out of the compile')
a = p.parse_args()

base, tgt = os.path.abspath(a.basedir), os.path.abspath(a.target)
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
app_res = os.path.join(base, 'src/main/res')
app_assets = os.path.join(base, 'src/main/assets')
gen = os.path.join(tgt, 'generated-sources/aapt')
apk = os.path.join(tgt, 'app-resources.ap_')

def fail(msg):
    print('[android-prepare] ERROR: ' + msg, file=sys.stderr); sys.exit(1)

if not os.path.exists(a.aapt):
    fail('aapt not found: run "apt-get install -y aapt android-framework-res"')
if not os.path.exists(a.framework_res):
    fail(a.framework_res + ' not found: run "apt-get install -y android-framework-res"')

def aar_dirs(kind):
    """Unzip target/aars/<kind>/*.aar (copied there by maven-dependency-plugin) into sibling folders."""
    d = os.path.join(tgt, 'aars', kind)
    if not os.path.isdir(d):
        return []
    out = []
    for f in sorted(os.listdir(d)):
        if not f.endswith('.aar'):
            continue
        aar, dest = os.path.join(d, f), os.path.join(d, f[:-4])
        if not os.path.isdir(dest) or os.path.getmtime(dest) < os.path.getmtime(aar):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
        out.append(dest)
    return out

def aar_package(aar):
    m = os.path.join(aar, 'AndroidManifest.xml')
    if not os.path.exists(m):
        return None
    r = re.search(r'package\s*=\s*"([^"]+)"', open(m, encoding='utf-8').read())
    return r.group(1) if r else None

# ---- 1. AAR classes onto the class path -------------------------------------
def extract_classes(aars, out):
    os.makedirs(out, exist_ok=True)
    stamp = os.path.join(tgt, 'aars', '.extracted-' + os.path.basename(out))
    key = hashlib.sha1('\n'.join(aars).encode()).hexdigest()
    if os.path.exists(stamp) and open(stamp).read() == key:
        return
    n = 0
    for aar in aars:
        jars = [os.path.join(aar, 'classes.jar')]
        libs = os.path.join(aar, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        for j in jars:
            if not os.path.exists(j):
                continue
            with zipfile.ZipFile(j) as z:
                for e in z.infolist():
                    if e.is_dir() or e.filename.upper() == 'META-INF/MANIFEST.MF':
                        continue
                    z.extract(e, out); n += 1
    open(stamp, 'w').write(key)
    print('[android-prepare] %d AARs -> %d files into %s' % (len(aars), n, out))

# ---- 0. aapt1-compatible rewrites of library values XML (syntax only, same meaning) ----
ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)')
ANDROID_ATTR_FMT = re.compile(r'(<attr\s+)format="[^"]*"\s+(name="android:[^"]+")')
ANDROID_ATTR_FMT2 = re.compile(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"')
# attrs that the framework-res.apk given to aapt knows
FW_ATTRS = set(re.findall(r'android:attr/([A-Za-z0-9_]+)', subprocess.run(
    [a.aapt, 'dump', 'resources', a.framework_res], capture_output=True, text=True).stdout))
NEWER_ATTRS = set()   # android: attrs newer than framework-res.apk, used in <declare-styleable>
STYLEABLE = re.compile(r'<declare-styleable\b.*?</declare-styleable>', re.S)
STYLEABLE_ANDROID_ATTR = re.compile(r'<attr\s+name="android:([A-Za-z0-9_]+)"')
def rename_newer(m):
    def sub(a_):
        if a_.group(1) in FW_ATTRS:
            return a_.group(0)
        NEWER_ATTRS.add(a_.group(1))
        return '<attr name="android_%s"' % a_.group(1)
    block = STYLEABLE_ANDROID_ATTR.sub(sub, m.group(0))
    # already renamed by an earlier run
    NEWER_ATTRS.update(x for x in re.findall(r'<attr\s+name="android_([A-Za-z0-9_]+)"', block) if x not in FW_ATTRS)
    return block

FW_API = int(os.environ.get('FRAMEWORK_API', '29'))
DROP_NEWER = os.environ.get('DROP_NEWER_RES', '0') == '1'
def sanitize_res(aar):
    r = os.path.join(aar, 'res')
    if not os.path.isdir(r):
        return
    if DROP_NEWER:   # lossy: res/*-v30+ of libraries need a newer framework-res.apk than Debian's (API 29)
        for d in os.listdir(r):
            m = re.search(r'-v(\d+)$', d)
            if m and int(m.group(1)) > FW_API:
                shutil.rmtree(os.path.join(r, d))
    for d in os.listdir(r):
        if not d.startswith('values'):
            continue
        for f in os.listdir(os.path.join(r, d)):
            fp = os.path.join(r, d, f)
            t = open(fp, encoding='utf-8').read()
            # aapt2 shorthand <id name="x"/> -> <item type="id" name="x"/>
            n = ID_TAG.sub(r'<item type="id" name="\1"/>', t)
            # <attr format=".." name="android:foo"/> in a styleable: aapt1 says "already defined"
            n = ANDROID_ATTR_FMT.sub(r'\1\2', n)
            n = ANDROID_ATTR_FMT2.sub(r'\1', n)
            # <declare-styleable> entry for an android: attr newer than framework-res (core >= 1.7: android:lStar):
            # use a local attr "android_X" instead, so R.styleable.Foo_android_X still exists for the library code
            n = STYLEABLE.sub(rename_newer, n)
            if n != t:
                open(fp, 'w', encoding='utf-8').write(n)

main_aars, test_aars = aar_dirs('main'), aar_dirs('test')
for x in main_aars:
    sanitize_res(x)
extract_classes(main_aars, os.path.join(tgt, 'classes'))
extract_classes(test_aars, os.path.join(tgt, 'test-classes'))

# ---- 2. aapt: app res + library res -> R.java (all packages) + .ap_ -----------
app_pkg = re.search(r'package\s*=\s*"([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
res_dirs, extra_pkgs = [], []
for aar in main_aars:
    r = os.path.join(aar, 'res')
    pkg = aar_package(aar)
    rtxt = os.path.join(aar, 'R.txt')
    has_symbols = os.path.exists(rtxt) and os.path.getsize(rtxt) > 0
    # an AAR whose R.txt is empty never references an R class: no R.java needed for it
    if pkg and has_symbols and pkg != app_pkg and pkg not in extra_pkgs:
        extra_pkgs.append(pkg)
    if os.path.isdir(r) and os.listdir(r):
        res_dirs.append(r)

# merged assets (app first, then libraries)
assets = os.path.join(tgt, 'merged-assets')
shutil.rmtree(assets, ignore_errors=True)
os.makedirs(assets)
for src in [app_assets] + [os.path.join(x, 'assets') for x in main_aars]:
    if os.path.isdir(src):
        shutil.copytree(src, assets, dirs_exist_ok=True)

# aapt1 rejects forward references (@id/x used before @+id/x, e.g. material's layouts,
# navigation graphs): pre-declare every @+id/ name of every res dir in a generated values file
ids_res = os.path.join(tgt, 'aapt-ids/res')
ids = set()
for r in ([app_res] if os.path.isdir(app_res) else []) + res_dirs:
    for root, _, files in os.walk(r):
        for f in files:
            if f.endswith('.xml'):
                ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', open(os.path.join(root, f), encoding='utf-8', errors='replace').read()))
os.makedirs(os.path.join(ids_res, 'values'), exist_ok=True)
with open(os.path.join(ids_res, 'values/ids.xml'), 'w') as f:
    f.write('<resources>\n' + ''.join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids))
            + ''.join('  <attr name="android_%s"/>\n' % x for x in sorted(NEWER_ATTRS)) + '</resources>\n')
if NEWER_ATTRS:
    print('[android-prepare] android: attrs newer than framework-res, renamed in styleables: ' + ' '.join(sorted(NEWER_ATTRS)))
res_dirs.append(ids_res)

shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = [a.aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', manifest, '-I', a.framework_res,
       '--min-sdk-version', a.min_sdk, '--target-sdk-version', a.target_sdk,
       '-J', gen, '-F', apk, '-A', assets,
       '--output-text-symbols', tgt]
if os.path.isdir(app_res):
    cmd += ['-S', app_res]
for r in res_dirs:
    cmd += ['-S', r]
if extra_pkgs:
    cmd += ['--extra-packages', ':'.join(extra_pkgs)]
with open(os.path.join(tgt, 'aapt-command.txt'), 'w') as f:
    f.write(' '.join(cmd) + '\n')
print('[android-prepare] aapt: %d library res dirs, %d extra R packages' % (len(res_dirs), len(extra_pkgs)))
rc = subprocess.run(cmd).returncode
if rc != 0:
    fail('aapt failed (rc=%d); command in %s/aapt-command.txt' % (rc, tgt))

# ---- 3. Robolectric binary resources config ---------------------------------
cfg_dir = os.path.join(tgt, 'test-classes/com/android/tools')
os.makedirs(cfg_dir, exist_ok=True)
with open(os.path.join(cfg_dir, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\n' % manifest)
    f.write('android_merged_assets=%s\n' % assets)
    f.write('android_resource_apk=%s\n' % apk)
    f.write('android_custom_package=%s\n' % app_pkg)
print('[android-prepare] wrote ' + os.path.join(cfg_dir, 'test_config.properties'))

# ---- 4. the compiled source tree: src/main/java less the excluded files -----
import fnmatch
src_root = os.path.join(base, 'src/main/java')
tree = os.path.join(tgt, 'main-src')
shutil.rmtree(tree, ignore_errors=True)
globs = [g for g in a.exclude.split() if not g.startswith('!')]
keep = [g[1:] for g in a.exclude.split() if g.startswith('!')]   # "!glob": taken in although a glob above excludes it
def matches(rel, pats):
    return any(fnmatch.fnmatch(rel, g) or (g.endswith('/**') and rel.startswith(g[:-2])) for g in pats)
kept = left = 0
for root, _, files in os.walk(src_root):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src_root)
        if matches(rel, globs) and not matches(rel, keep):
            left += 1
            continue
        dest = os.path.join(tree, rel)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        os.symlink(os.path.join(root, f), dest)
        kept += 1
print('[android-prepare] main-src: %d files compiled, %d excluded' % (kept, left))
