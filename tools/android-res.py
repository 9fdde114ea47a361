#!/usr/bin/env python3
"""Run Debian's aapt over the app's res/ plus the res/ of every AAR on the classpath.

Produces R.java for the app package and for every AAR package (--extra-packages), a binary
resources apk (resources.ap_) and com/android/tools/test_config.properties for Robolectric.
AARs are found as <A>-<V>.aar next to the <A>-<V>.jar that tools/android-deps.py installed.
"""
import argparse, os, re, subprocess, sys, zipfile, shutil, time

ap = argparse.ArgumentParser()
ap.add_argument("--classpath-file", required=True)
ap.add_argument("--manifest", required=True)
ap.add_argument("--res", required=True)
ap.add_argument("--framework", required=True)
ap.add_argument("--out", required=True)
ap.add_argument("--r-java", required=True)
ap.add_argument("--assets", default=None)
ap.add_argument("--app-packages", default="", help="colon-separated packages that get a copy of the app's R")
ap.add_argument("--framework-api", type=int, default=29)
args = ap.parse_args()
FRAMEWORK_API = args.framework_api

t0 = time.time()
out = os.path.abspath(args.out)
os.makedirs(out, exist_ok=True)
cp = open(args.classpath_file).read().strip()
entries = [e for e in cp.split(os.pathsep) if e]

STANDIN = "aapt1_android_"
_fw = None


def framework_attrs():
    global _fw
    if _fw is None:
        p = subprocess.run(["aapt", "dump", "resources", args.framework], stdout=subprocess.PIPE,
                           stderr=subprocess.DEVNULL, text=True)
        _fw = set(re.findall(r"android:attr/([A-Za-z0-9_]+)", p.stdout))
    return _fw


def sanitize_for_aapt1(res):
    """AAR res/ is source for aapt2; rewrite the few aapt2-only constructs that aapt (v1) rejects."""
    if not os.path.isdir(res):
        return
    # framework-res.apk from Debian is API 29: resource dirs for API 30+ (-v30, -v31, ...) refer to
    # framework attrs/colors it lacks, so drop them (on SDK 35 the lower-API variants are used instead)
    for d in os.listdir(res):
        m = re.search(r"-v(\d+)(-|$)", d)
        if m and int(m.group(1)) > FRAMEWORK_API:
            shutil.rmtree(os.path.join(res, d))
    macros, files = {}, []
    for d, _, fs in os.walk(res):
        files += [os.path.join(d, f) for f in fs if f.endswith(".xml")]
    known = framework_attrs()
    for f in files:
        if not os.path.basename(os.path.dirname(f)).startswith("values"):
            continue
        t = open(f, encoding="utf-8").read()
        o = t
        # <macro name="x">value</macro> (aapt2 only): remember and drop; references are inlined below
        for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', t, re.S):
            macros[m.group(1)] = m.group(2).strip()
        t = re.sub(r'\s*<macro\s+name="[^"]+"\s*>.*?</macro>', "", t, flags=re.S)
        # <id name="x"/> (aapt2 only) -> <item type="id" name="x"/>
        t = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
        # <dimen>30%</dimen> (fraction) is aapt2 only; aapt1 wants <item type="dimen">
        t = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', t)
        # declare-styleable entries for android: attrs newer than the framework (e.g. android:lStar): use a
        # stand-in attr so the styleable keeps its index; R.java field names are renamed back after aapt
        def standin(m):
            if m.group(1) in known:
                return m.group(0)
            return ('<attr name="%s%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>'
                    % (STANDIN, m.group(1)))
        t = re.sub(r'<attr\s+name="android:([A-Za-z0-9_]+)"\s*/>', standin, t)
        t = re.sub(r'<attr\s+(?:format="[^"]*"\s+)?name="android:([A-Za-z0-9_]+)"(?:\s+format="[^"]*")?\s*/>',
                   standin, t)
        # redeclaring the format of an android: attr inside declare-styleable is an error in aapt1
        t = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', t)
        t = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', t)
        if t != o:
            open(f, "w", encoding="utf-8").write(t)
    for f in files:
        # aapt1 rejects forward references "@id/x" to an id declared later with "@+id/x": declare them here
        if not os.path.basename(os.path.dirname(f)).startswith("values"):
            t = open(f, encoding="utf-8").read()
            if '"@id/' in t:
                open(f, "w", encoding="utf-8").write(t.replace('"@id/', '"@+id/'))
    if macros:
        def resolve(v, depth=0):
            return re.sub(r"@macro/([A-Za-z0-9_.]+)",
                          lambda m: resolve(macros[m.group(1)], depth + 1) if depth < 10 else m.group(0), v)
        for f in files:
            t = open(f, encoding="utf-8").read()
            if "@macro/" in t:
                open(f, "w", encoding="utf-8").write(resolve(t))


res_dirs, packages = [], []
for jar in entries:
    if not jar.endswith(".jar"):
        continue
    aar = jar[:-4] + ".aar"
    if not os.path.exists(aar):
        continue
    name = os.path.basename(jar)[:-4]
    dest = os.path.join(out, "aar", name)
    stamp = os.path.join(dest, ".stamp")
    if not os.path.exists(stamp):
        shutil.rmtree(dest, ignore_errors=True)
        os.makedirs(dest)
        with zipfile.ZipFile(aar) as z:
            for n in z.namelist():
                if (n.startswith("res/") and not n.endswith("/")) or n == "AndroidManifest.xml":
                    z.extract(n, dest)
        sanitize_for_aapt1(os.path.join(dest, "res"))
        open(stamp, "w").close()
    man = os.path.join(dest, "AndroidManifest.xml")
    pkg = None
    if os.path.exists(man):
        m = re.search(r'package\s*=\s*"([^"]+)"', open(man, encoding="utf-8").read())
        pkg = m.group(1) if m else None
    res = os.path.join(dest, "res")
    if os.path.isdir(res) and os.listdir(res):
        res_dirs.append(res)
        if pkg:
            packages.append(pkg)

os.makedirs(args.r_java, exist_ok=True)
apk = os.path.join(out, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", args.manifest, "-I", args.framework, "-J", args.r_java, "-F", apk,
       "-S", args.res]
for r in res_dirs:
    cmd += ["-S", r]
packages += [p for p in args.app_packages.split(":") if p]
if packages:
    cmd += ["--extra-packages", ":".join(dict.fromkeys(packages))]
if args.assets and os.path.isdir(args.assets):
    cmd += ["-A", args.assets]
open(os.path.join(out, "aapt-command.txt"), "w").write(" ".join(cmd) + "\n")
p = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
if p.returncode != 0:
    sys.stderr.write(p.stdout[-8000:])
    sys.exit("aapt failed (full command in %s/aapt-command.txt)" % out)

# rename stand-in styleable index fields back to the names the AAR classes use (..._android_lStar)
for d, _, fs in os.walk(args.r_java):
    for f in fs:
        if f == "R.java":
            pth = os.path.join(d, f)
            t = open(pth, encoding="utf-8").read()
            if "_" + STANDIN in t:
                open(pth, "w", encoding="utf-8").write(t.replace("_" + STANDIN, "_android_"))

# Robolectric reads this from the test classpath (same keys the Android Gradle plugin writes).
cfg_dir = os.path.join(out, "test-config", "com", "android", "tools")
os.makedirs(cfg_dir, exist_ok=True)
assets = os.path.abspath(args.assets) if args.assets else os.path.join(out, "assets")
os.makedirs(assets, exist_ok=True)
with open(os.path.join(cfg_dir, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\n" % os.path.abspath(args.manifest))
    f.write("android_merged_assets=%s\n" % assets)
    f.write("android_resource_apk=%s\n" % apk)
print("aapt: %d AAR res dirs, %d extra packages, %.1fs" % (len(res_dirs), len(packages), time.time() - t0))
