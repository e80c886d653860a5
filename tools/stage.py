#!/usr/bin/env python3
"""Staging: finds the first-commit files that do not compile yet and writes them as the
compiler excludes of pom.xml. Run after `mvn -B generate-sources` (it needs R.java and the AAR classes)."""
import glob, os, re, subprocess, sys

os.chdir(os.path.join(os.path.dirname(__file__), ".."))
SRC = "src/main/java"
subprocess.run(["mvn", "-B", "-q", "-o", "dependency:build-classpath", "-Dmdep.outputFile=target/classpath.txt"],
               capture_output=True, text=True)
cp = open("target/classpath.txt").read().strip()
aar = ":".join(glob.glob("target/aars/x/*/classes"))
root = subprocess.run(["git", "rev-list", "--max-parents=0", "HEAD"], capture_output=True, text=True).stdout.split()[0]
first = set(subprocess.run(["git", "ls-tree", "-r", "--name-only", root, SRC], capture_output=True, text=True).stdout.split())
files = sorted(glob.glob(SRC + "/**/*.java", recursive=True))
fixed = sorted(glob.glob("stubs/android/**/*.java", recursive=True) + glob.glob("target/generated-sources/r/**/*.java", recursive=True))
out = "target/stage-classes"
why = {}
while True:
    os.makedirs(out, exist_ok=True)
    r = subprocess.run(["javac", "-nowarn", "-proc:none", "-encoding", "UTF-8", "-Xmaxerrs", "100000", "-d", out,
                        "-cp", cp + ":" + aar] + files + fixed, capture_output=True, text=True)
    bad = set(m.group(1) for m in re.finditer(r"^(\S+\.java):\d+: error", r.stderr, re.M))
    for m in re.finditer(r"^(\S+\.java):\d+: error: (.*)\n(?:.*\n){2}(?:\s*symbol:\s*(.*)\n)?", r.stderr, re.M):
        w = (m.group(3) or m.group(2)).strip()
        why.setdefault(m.group(1), re.sub(r"^variable (\w+)", r"resource or field \1", w).replace("package ", "package ").replace(" does not exist", " (missing)"))
    if not bad:
        break
    keep = [f for f in files if f not in bad]
    if len(keep) == len(files):
        print(r.stderr[:5000]); sys.exit("errors outside the first-commit files")
    for f in sorted(bad):
        if f not in first:
            print("new file does not compile:", f)
            print("\n".join(l for l in r.stderr.splitlines() if l.startswith(f))[:3000])
    files = keep
excluded = sorted(f for f in first if f.endswith(".java") and f not in files)
pom = open("pom.xml").read()
lines = "".join(f"            <exclude>{f[len(SRC) + 1:]}</exclude>\n" for f in excluded)
pom = re.sub(r"(<!-- STAGING[^\n]*\n)(.*?)(\s*</excludes>)", lambda m: m.group(1) + lines.rstrip("\n") + m.group(3), pom, flags=re.S)
open("pom.xml", "w").write(pom)
readme = open("README.md").read()
table = "".join(f"- `{f[len(SRC) + 1:]}`: waits for {why.get(f, '?')}\n" for f in excluded)
readme = re.sub(r"(<!-- STAGED -->\n)(.*?)(<!-- /STAGED -->)", lambda m: m.group(1) + table + m.group(3), readme, flags=re.S)
open("README.md", "w").write(readme)
print(f"{len(excluded)} first-commit files excluded, {len(files)} compile")
