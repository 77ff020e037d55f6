#!/usr/bin/env python3
"""Build step run by Maven before compiling (what the Android Gradle plugin would do).

1. Copies the AARs named in aars.lock (one flat, non-transitive list) into target/aars, then unpacks
   each AAR in target/aars: classes.jar and libs/*.jar into target/classes, res/ into
   target/aar-res/<aar>/ with the small rewrites aapt v1 needs for modern library resources.
2. Runs Debian's aapt against framework-res.apk: the app's R.java, R.txt and the resource apk.
3. Writes one R.java per library package from that library's R.txt with the ids aapt gave.
4. Writes com/android/tools/test_config.properties, which tells Robolectric where the apk is.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
TARGET = os.path.abspath("target")
CLASSES = os.path.join(TARGET, "classes")
AAR_RES = os.path.join(TARGET, "aar-res")
GEN = os.path.join(TARGET, "generated-sources", "r")
ANY = ' format="reference|string|color|dimension|boolean|integer|float|fraction"'


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+)", out))


def too_new(qualifiers):
    return any(int(v) >= 30 for v in re.findall(r"(?:^|-)v(\d+)(?:-|$)", qualifiers))


def rewrite(text, attrs, macros, is_values, is_layout):
    old = lambda m: m.group(1) not in attrs
    for name, value in macros.items():
        text = text.replace("@macro/" + name, value)
    text = re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)
    if is_values:
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>',
                      lambda m: "" if old(m) else m.group(0), text)
        text = re.sub(r'<item name="android:(\w+)"[^>]*/>', lambda m: "" if old(m) else m.group(0), text)
        text = re.sub(r'<attr\b([^>]*?)name="android:(\w+)"([^>]*?)(/?)>',
                      lambda m: '<attr name="android_%s"%s%s%s>' % (m.group(2), m.group(1) + m.group(3), "" if "format=" in
                                                                   m.group(0) else ANY, m.group(4))
                      if m.group(2) not in attrs else '<attr name="android:%s"%s>' % (m.group(2), m.group(4)), text)
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: "" if old(m) else m.group(0), text)
    if is_layout:
        text = text.replace('"@id/', '"@+id/')
    return text


def fetch_aars():
    stamp = os.path.join(TARGET, "aars.lock")
    wanted = open("aars.lock").read()
    if os.path.exists(stamp) and open(stamp).read() == wanted:
        return
    deps = "".join("<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>aar</type>"
                   "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"
                   "</dependency>" % tuple(line.split(":")) for line in wanted.split())
    folder = os.path.join(TARGET, "aar-pom")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "pom.xml"), "w") as f:
        f.write("<project><modelVersion>4.0.0</modelVersion><groupId>aars</groupId><artifactId>aars</artifactId>"
                "<version>1</version><dependencies>%s</dependencies></project>" % deps)
    offline = ["-o"] if " -o" in " " + os.environ.get("MAVEN_CMD_LINE_ARGS", "") else []
    subprocess.run(["mvn", "-B", "-q"] + offline + ["-f", os.path.join(folder, "pom.xml"),
                    "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies",
                    "-DoutputDirectory=" + os.path.join(TARGET, "aars")], check=True)
    with open(stamp, "w") as f:
        f.write(wanted)


def unpack():
    aars = sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar")))
    stamp = os.path.join(TARGET, "aars.stamp")
    listing = "\n".join(aars)
    libs = []
    fresh = not (os.path.exists(stamp) and open(stamp).read() == listing)
    attrs = framework_attrs() if fresh else set()
    macros = {}
    if fresh:
        shutil.rmtree(AAR_RES, ignore_errors=True)
        for aar in aars:
            with zipfile.ZipFile(aar) as z:
                for n in z.namelist():
                    if n.endswith(".xml") and n.startswith("res/values"):
                        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(n).decode()):
                            macros[m.group(1)] = m.group(2).strip()
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(AAR_RES, name)
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            manifest = z.read("AndroidManifest.xml").decode()
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            rtxt = z.read("R.txt").decode() if "R.txt" in names else ""
            has_res = any(n.startswith("res/") and not n.endswith("/") for n in names)
            libs.append((name, package, rtxt, os.path.join(dest, "res") if has_res else None))
            if not fresh:
                continue
            for n in names:
                if (n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))):
                    jar = os.path.join(TARGET, "tmp.jar")
                    with open(jar, "wb") as f:
                        f.write(z.read(n))
                    with zipfile.ZipFile(jar) as j:
                        j.extractall(CLASSES)
                elif n.startswith("res/") and not n.endswith("/"):
                    folder = n.split("/")[1]
                    if too_new(folder):
                        continue
                    data = z.read(n)
                    if n.endswith(".xml"):
                        data = rewrite(data.decode(), attrs, macros, folder.startswith("values"),
                                       folder.startswith("layout")).encode()
                    out = os.path.join(dest, n)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, "wb") as f:
                        f.write(data)
    if fresh:
        with open(stamp, "w") as f:
            f.write(listing)
    return libs


def run_aapt(libs):
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-I", FRAMEWORK, "-J", GEN, "--output-text-symbols", TARGET,
           "-F", os.path.join(TARGET, "resources.ap_"), "-S", "src/main/res"]
    for _, _, _, res in libs:
        if res and os.path.isdir(res):
            cmd += ["-S", res]
    subprocess.run(cmd, check=True)


def library_r(libs):
    ids = {}
    for line in open(os.path.join(TARGET, "R.txt")):
        kind, rtype, name, value = line.strip().split(" ", 3)
        ids[(rtype, name)] = (kind, value)
    done = set()
    for _, package, rtxt, _ in libs:
        if not rtxt or package in done or package == "br.cdn.tv.br.stbnative":
            continue
        done.add(package)
        classes = {}
        for line in rtxt.splitlines():
            kind, rtype, name, value = line.strip().split(" ", 3)
            kind, value = ids.get((rtype, name), (kind, value))
            java = "int[]" if kind == "int[]" else "int"
            value = value.replace("{", "new int[] {") if java == "int[]" else value
            classes.setdefault(rtype, []).append("    public static %s %s = %s;" % (java, name, value))
        body = "\n".join("  public static final class %s {\n%s\n  }" % (t, "\n".join(f)) for t, f in classes.items())
        folder = os.path.join(GEN, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w") as f:
            f.write("package %s;\n\npublic final class R {\n%s\n}\n" % (package, body))


def test_config():
    folder = os.path.join(CLASSES, "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\n" % (
            os.path.join(TARGET, "resources.ap_"), os.path.abspath("src/main/AndroidManifest.xml")))


if __name__ == "__main__":
    os.makedirs(CLASSES, exist_ok=True)
    fetch_aars()
    libraries = unpack()
    run_aapt(libraries)
    library_r(libraries)
    test_config()
