#!/usr/bin/env python3
"""Build target/selected-sources/ as a symlink tree of exactly the files listed in sources.txt.

sources/*.txt (or the comma-separated lists given): one path per line, relative to the project root (e.g. src/main/java/com/x/Foo.java or
src/main/kotlin/com/x/Bar.kt); '#' starts a comment; a line ending in '/' takes a whole directory.
The package path below src/main/java|kotlin is kept, so kotlinc and javac see a normal source root.
"""
import os, shutil, sys
root, lists, out = sys.argv[1], sys.argv[2], sys.argv[3]
shutil.rmtree(out, ignore_errors=True)
n = 0
listfiles = []
for l in lists.split(","):
    l = os.path.join(root, l.strip())
    if os.path.isdir(l):
        listfiles += sorted(os.path.join(l, f) for f in os.listdir(l) if f.endswith(".txt"))
    elif l.strip():
        listfiles.append(l)
lines = [line for lf in listfiles for line in open(lf)]
for line in lines:
    p = line.split("#", 1)[0].strip()
    if not p:
        continue
    src = os.path.join(root, p)
    paths = []
    if p.endswith("/"):
        for d, _, fs in os.walk(src):
            paths += [os.path.join(d, f) for f in fs if f.endswith((".java", ".kt"))]
    elif os.path.isfile(src):
        paths = [src]
    else:
        sys.exit("sources.txt: no such file: " + p)
    for f in paths:
        rel = os.path.relpath(f, root).split(os.sep)
        rel = rel[3:] if rel[:2] == ["src", "main"] else rel[2:] if rel[0] == "stubs" else rel  # drop src/main/<lang>/, stubs/<lang>/
        dst = os.path.join(out, *rel)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        if not os.path.exists(dst):
            os.symlink(os.path.abspath(f), dst)
            n += 1
print("selected %d source files" % n)
