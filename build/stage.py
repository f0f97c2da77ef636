#!/usr/bin/env python3
"""Compiles the whole tree, in the build or not, and prints every error grouped by part folder.

  python3 build/stage.py               report: errors per part; full lists in target/stage/errors/<part>.txt
  python3 build/stage.py --part core-api   also print that part's errors
  python3 build/stage.py --write       find the largest set of files that compiles (strictly: no file that
                                       uses a left-out one) and write it into pom.xml's staging lists
  --no-prep                            skip `mvn generate-sources` (R.java, AAR classes) when they are fresh

kotlinc and javac run directly (the Kotlin compiler that kotlin-maven-plugin runs; the class path Maven
resolves), so that errors in one file don't hide those of another.
"""
import argparse, collections, os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(ROOT)
SHARED = "target/stage"  # class paths and compiled R, shared by concurrent runs (under a lock)
T = SHARED + ("-" + os.environ["STAGE_NAME"] if os.environ.get("STAGE_NAME") else "")  # this run's output
SRC = "src/main/java"
STUBS = "stubs"
GEN = "target/generated-sources/aapt"

PARTS = [  # (part, path prefixes), first match wins
    ("resources", ["src/main/java/melnevex/lib/AppResources.java", "src/main/java/melnevex/libv3/AppResources.java"]),
    ("core-api", ["src/main/java/melnevex/lib/" + d + "/" for d in
                  ("ookbeeme", "urls", "debugurl", "debug", "v3/config", "net", "services")]
     + ["src/main/java/dalrarel/", "src/main/java/melnevex/config/"]),
    ("core-lib", ["src/main/java/melnevex/lib/"]),
    ("buffet", ["src/main/java/melnevex/libv3/buffet/"]),
    ("ui-base", ["src/main/java/melnevex/libv3/ui/" + d + "/" for d in ("base", "custom", "dialog", "myshelf")]),
    ("ui-screens", ["src/main/java/melnevex/libv3/ui/"]),
    ("services", ["src/main/java/melnevex/libv3/"]),
    ("stubs", ["stubs/"]),
]
RES_LOCATION = re.compile(r"location: (class|variable) (R\b|R\.|\w*AppResources|(string|id|layout|drawable|color|dimen|bool|"
                          r"integer|array|style|anim|animator|menu|raw|mipmap|styleable|attr|font|xml|plurals)\b)")


def part_of(path):
    for part, prefixes in PARTS:
        if any(path.startswith(p) for p in prefixes):
            return part
    return "other"


def run(cmd, **kw):
    return subprocess.run(cmd, capture_output=True, text=True, **kw)


PIECE = re.compile(r"\.\d+\.java$")  # FragmentTabs.2.java ...: forms of FragmentTabs that stayed out (README)


def sources():
    kt, java = [], []
    for root in (SRC, STUBS):
        for d, _, files in os.walk(root):
            for f in files:
                p = os.path.join(d, f)
                if PIECE.search(f):
                    continue
                if f.endswith(".kt"):
                    kt.append(p)
                elif f.endswith(".java"):
                    java.append(p)
    return sorted(kt), sorted(java)


def prep(skip):
    os.makedirs(T, exist_ok=True)
    os.makedirs(SHARED, exist_ok=True)
    import fcntl
    with open(SHARED + "/.lock", "w") as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)
        return _prep(skip)


def _prep(skip):
    if not skip or not os.path.isdir(GEN):
        r = run(["mvn", "-q", "-B", "generate-sources"])
        if r.returncode:
            sys.exit("mvn generate-sources failed:\n" + r.stdout[-4000:] + r.stderr[-4000:])
    if skip and all(os.path.exists(SHARED + "/" + f) for f in ("cp.txt", "cp-test.txt", "kcp.txt")):
        pass
    else:
        for pom, out, scope in (("pom.xml", "cp.txt", "compile"), ("pom.xml", "cp-test.txt", "test"),
                                ("build/kotlinc/pom.xml", "kcp.txt", "runtime")):
            r = run(["mvn", "-q", "-B", "-f", pom, "dependency:build-classpath", "-Dmdep.includeScope=" + scope,
                     "-Dmdep.outputFile=" + os.path.abspath(SHARED + "/" + out)])
            if r.returncode:
                sys.exit("mvn dependency:build-classpath failed:\n" + r.stdout[-4000:])
    # R classes, compiled once per change of the generated sources
    rfiles = sorted(os.path.join(d, f) for d, _, fs in os.walk(GEN) for f in fs if f.endswith(".java"))
    stamp = str(max(os.path.getmtime(f) for f in rfiles)) + str(len(rfiles))
    old = open(SHARED + "/r.stamp").read() if os.path.exists(SHARED + "/r.stamp") else ""
    if old != stamp:
        shutil.rmtree(SHARED + "/r", ignore_errors=True)
        r = run(["javac", "-nowarn", "-d", SHARED + "/r", "--release", "17", "-encoding", "UTF-8", *rfiles])
        if r.returncode:
            sys.exit("R.java does not compile:\n" + r.stderr[-4000:])
        open(SHARED + "/r.stamp", "w").write(stamp)
    cp = [SHARED + "/r", "target/aar-classes"] + open(SHARED + "/cp.txt").read().strip().split(":")
    return ":".join(c for c in cp if c.endswith(".jar") or os.path.isdir(c))


def kotlinc(kt, java, cp):
    """Compiles kt against the Java sources java; returns {file: [error texts]} (empty: success)."""
    out = T + "/kotlin.tmp"
    shutil.rmtree(out, ignore_errors=True)
    if not kt:
        shutil.rmtree(T + "/kotlin", ignore_errors=True)
        os.makedirs(T + "/kotlin")
        return {}
    with open(T + "/kotlinc.args", "w") as f:
        f.write("\n".join(["-no-stdlib", "-no-reflect", "-jvm-target", "17", "-nowarn",
                           "-Xnullability-annotations=@android.annotation:warn", "-Xjvm-default=all", "-cp", cp, "-d", out] + kt + java))
    r = run(["java", "-Xmx6g", "-cp", open(SHARED + "/kcp.txt").read().strip(),
             "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "@" + T + "/kotlinc.args"])
    errs = collections.defaultdict(list)
    cur = None
    for line in (r.stdout + r.stderr).splitlines():
        m = re.match(r"^(.+?\.kt):(\d+):(\d+): error: (.*)$", line)
        if m:
            cur = os.path.relpath(os.path.abspath(m.group(1)), ROOT)
            errs[cur].append(f"{cur}:{m.group(2)}: {m.group(4)}")
        elif line.startswith(("error:", "exception:")):
            cur = None
            errs["(kotlinc)"].append(line)
    if r.returncode and not errs:
        errs["(kotlinc)"].append((r.stdout + r.stderr)[-3000:])
    if not r.returncode:
        shutil.rmtree(T + "/kotlin", ignore_errors=True)
        os.rename(out, T + "/kotlin")
    return dict(errs)


def javac(java, cp, out=T + "/java"):
    shutil.rmtree(out, ignore_errors=True)
    with open(T + "/javac.args", "w") as f:
        f.write("\n".join(java))
    r = run(["javac", "-J-Xmx6g", "-d", out, "-cp", T + "/kotlin:" + cp, "-sourcepath", GEN, "-proc:none",
             "--release", "17", "-encoding", "UTF-8", "-nowarn", "-Xmaxerrs", "100000", "-Xlint:none",
             "@" + T + "/javac.args"])
    errs = collections.defaultdict(list)
    cur = None
    for line in r.stderr.splitlines():
        m = re.match(r"^(.+?\.java):(\d+): error: (.*)$", line)
        if m:
            cur = os.path.relpath(os.path.abspath(m.group(1)), ROOT)
            errs[cur].append(f"{cur}:{m.group(2)}: {m.group(3)}")
        elif cur and line.startswith("  ") and ("symbol:" in line or "location:" in line):
            errs[cur][-1] += " |" + line.strip()
    if r.returncode and not errs:
        errs["(javac)"].append(r.stderr[-3000:])
    return dict(errs)


def report(kerr, jerr, show):
    d = T + "/errors"
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)
    by_part = collections.defaultdict(list)
    res = []
    for errs in (kerr, jerr):
        for f, es in errs.items():
            by_part[part_of(f)].append((f, es))
            res += [e for e in es if RES_LOCATION.search(e) or "AppResources" in e or "unresolved reference 'R'" in e]
    _, java = sources()
    print(f"{'part':<12} {'files':>6} {'errors':>7}")
    for part in [p for p, _ in PARTS] + ["other", "(kotlinc)", "(javac)"]:
        items = by_part.get(part, [])
        if part in ("(kotlinc)", "(javac)"):
            items = [(f, es) for errs in (kerr, jerr) for f, es in errs.items() if f == part]
        if not items:
            continue
        with open(f"{d}/{part.strip('()')}.txt", "w") as f:
            for file, es in sorted(items):
                f.write("\n".join(es) + "\n")
        print(f"{part:<12} {len(items):>6} {sum(len(es) for _, es in items):>7}")
        if part in show:
            for file, es in sorted(items):
                print("\n".join(es))
    with open(f"{d}/resource-refs.txt", "w") as f:
        f.write("\n".join(sorted(set(res))) + "\n")
    print(f"(resource errors across parts: {len(res)}, in {d}/resource-refs.txt; full lists in {d}/)")
    if not kerr:
        print("kotlinc: all Kotlin files compile")


def write_pom(kt_in, java_out, test_out):
    pom = open("pom.xml").read()
    t_lines = "".join(f"                <testExclude>{p}</testExclude>\n" for p in test_out)
    pom = re.sub(r"(<!-- test-out:begin -->\n).*?(\s*<!-- test-out:end -->)", lambda m: m.group(1) + t_lines.rstrip("\n") + m.group(2), pom, flags=re.S)
    kt_lines = "".join(f"                <sourceDir>${{project.basedir}}/{p}</sourceDir>\n" for p in kt_in)
    # compress the left-out Java files to folders where a whole folder is out
    _, java = sources()
    java = [p for p in java if p.startswith(SRC + "/")]
    out = {p[len(SRC) + 1:] for p in java_out if p.startswith(SRC + "/")}
    pieces = sorted(os.path.relpath(os.path.join(d, f), SRC) for d, _, fs in os.walk(SRC) for f in fs if PIECE.search(f))
    allrel = [p[len(SRC) + 1:] for p in java]
    pats = []

    def walk(prefix):
        under = [p for p in allrel if p.startswith(prefix)]
        if under and all(p in out for p in under):
            pats.append(prefix + "**" if prefix else "**")
            return
        subdirs = sorted({p[len(prefix):].split("/")[0] for p in under if "/" in p[len(prefix):]})
        for p in under:
            if "/" not in p[len(prefix):] and p in out:
                pats.append(p)
        for s in subdirs:
            walk(prefix + s + "/")
    walk("")
    pats += pieces
    pats += [p[len(STUBS) + 1:] for p in java_out if p.startswith(STUBS + "/")]
    j_lines = "".join(f"                <exclude>{p}</exclude>\n" for p in pats)
    pom = re.sub(r"(<!-- kotlin-in:begin -->\n).*?(\s*<!-- kotlin-in:end -->)", lambda m: m.group(1) + kt_lines.rstrip("\n") + m.group(2), pom, flags=re.S)
    pom = re.sub(r"(<!-- java-out:begin -->\n).*?(\s*<!-- java-out:end -->)", lambda m: m.group(1) + j_lines.rstrip("\n") + m.group(2), pom, flags=re.S)
    open("pom.xml", "w").write(pom)
    print(f"pom.xml: {len(kt_in)} Kotlin files in, {len(java_out)} Java files out ({len(pats)} patterns)")
    # README: what is still out, by part
    kt, java = sources()
    out = set(java_out) | (set(kt) - set(kt_in))
    rows = []
    for part, _ in PARTS:
        files = [f for f in kt + java if part_of(f) == part]
        n = sum(1 for f in files if f in out)
        if files:
            rows.append(f"| {part} | {n} | {len(files)} |")
    summary = "| part | files out | files |\n|---|---|---|\n" + "\n".join(rows)
    readme = open("README.md").read()
    readme = re.sub(r"(<!-- staging-summary:begin -->\n).*?(<!-- staging-summary:end -->)",
                    lambda m: m.group(1) + summary + "\n" + m.group(2), readme, flags=re.S)
    open("README.md", "w").write(readme)


def dependents(files):
    """file -> set of files that name it (by import, or by simple name within its package): to drop the
    users of a left-out file at once instead of one javac round per level."""
    cls = {}  # fully qualified name -> file
    info = {}
    for f in files:
        src = open(f, encoding="utf-8", errors="replace").read()
        code = re.sub(r"//[^\n]*|/\*.*?\*/|\"(?:\\.|[^\"\\])*\"", " ", src, flags=re.S)
        m = re.search(r"^\s*package\s+([\w.]+)", code, re.M)
        pkg = m.group(1) if m else ""
        name = os.path.basename(f).rsplit(".", 1)[0]
        cls[pkg + "." + name] = f
        info[f] = (pkg, set(re.findall(r"^\s*import\s+(?:static\s+)?([\w.]+)", code, re.M)), set(re.findall(r"\b[A-Z]\w*", code)))
    users = collections.defaultdict(set)
    for f, (pkg, imports, words) in info.items():
        for imp in imports:
            while imp:
                if imp in cls and cls[imp] != f:
                    users[cls[imp]].add(f)
                    break
                imp = imp.rpartition(".")[0]
        for w in words:
            g = cls.get(pkg + "." + w)
            if g and g != f:
                users[g].add(f)
    return users


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--write", action="store_true")
    ap.add_argument("--no-prep", action="store_true")
    ap.add_argument("--part", action="append", default=[])
    a = ap.parse_args()
    cp = prep(a.no_prep)
    kt, java = sources()
    if not a.write:
        kerr = kotlinc(kt, java, cp)
        jerr = javac(java, cp)
        report(kerr, jerr, set(a.part))
        return
    K, J = list(kt), list(java)
    users = dependents(java)
    while True:
        while True:
            kerr = kotlinc(K, J, cp)
            bad = {f for f in kerr if f.endswith(".kt")}
            if not kerr:
                break
            if not bad:
                sys.exit("kotlinc failed without a file to blame:\n" + "\n".join(sum(kerr.values(), [])))
            K = [f for f in K if f not in bad]
            print(f"kotlinc: {len(bad)} Kotlin files out, {len(K)} left", flush=True)
        jerr = javac(J, cp)
        bad = {f for f in jerr if f.endswith(".java")}
        if not jerr:
            break
        if not bad:
            sys.exit("javac failed without a file to blame:\n" + "\n".join(sum(jerr.values(), [])))
        todo = list(bad)
        while todo:  # with their users (imports or same-package names), which can't compile without them
            for u in users.get(todo.pop(), ()):
                if u not in bad:
                    bad.add(u)
                    todo.append(u)
        J = [f for f in J if f not in bad]
        print(f"javac: {len(bad)} Java files out, {len(J)} left", flush=True)
    # tests: those that compile against what is in the build
    tests = sorted(os.path.join(d, f) for d, _, fs in os.walk("src/test/java") for f in fs if f.endswith(".java"))
    cpt = T + "/java:" + ":".join(c for c in [SHARED + "/r", "target/aar-classes"]
                                  + open(SHARED + "/cp-test.txt").read().strip().split(":") if c)
    TT = list(tests)
    while TT:
        terr = javac(TT, cpt, T + "/test")
        bad = {f for f in terr if f.endswith(".java")}
        if not terr:
            break
        if not bad:
            sys.exit("javac failed on tests without a file to blame:\n" + "\n".join(sum(terr.values(), [])))
        TT = [f for f in TT if f not in bad]
        print(f"tests: {len(bad)} test files out, {len(TT)} left", flush=True)
    with open(T + "/in-build.txt", "w") as f:  # what compiles, for comparing one run with the next
        f.write("\n".join(sorted(K + J)) + "\n")
    write_pom(K, sorted(set(java) - set(J)), sorted(os.path.relpath(f, "src/test/java") for f in set(tests) - set(TT)))


if __name__ == "__main__":
    main()
