#!/usr/bin/env python3
"""Build step: unpacks the AAR libraries Maven copied, links their res/ with the app's by one aapt run,
keeps the library R.java files aapt writes, checks the linked ids against the committed R.java,
and tells Robolectric where the binary resources are (com/android/tools/test_config.properties).
Usage: android_res.py main|test <buildDir> <projectDir>"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
mode, build, project = sys.argv[1], os.path.abspath(sys.argv[2]), os.path.abspath(sys.argv[3])


def unpack_classes(aar, out):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                tmp = os.path.join(build, "aar-tmp.jar")
                with open(tmp, "wb") as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(tmp) as jar:
                    for entry in jar.namelist():
                        if not entry.endswith("/") and not re.match(r"META-INF/.*\.(SF|RSA|DSA)$", entry):
                            jar.extract(entry, out)
                os.remove(tmp)


def fixed_res(aar, out):
    """Copies an AAR's res/ with the rewrites aapt 10 needs; returns (res dir, package) or None."""
    with zipfile.ZipFile(aar) as z:
        package = re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml")).group(1).decode()
        names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        if not names:
            return None
        for name in names:
            folder = name.split("/")[1]
            if folder.startswith("navigation") or re.search(r"-v(\d+)", folder) and int(re.search(r"-v(\d+)", folder).group(1)) >= 30:
                continue
            data = z.read(name)
            if name.endswith(".xml"):
                text = data.decode("utf-8")
                if folder.startswith("values"):
                    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<attr format="[^"]*" (name="android:)', r"<attr \1", text)
                    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
                if folder.startswith("layout"):
                    text = text.replace('"@id/', '"@+id/')
                data = text.encode("utf-8")
            path = os.path.join(out, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(data)
    return os.path.join(out, "res"), package


def r_fields(path):
    fields, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+)\s*\{", line)
        if m:
            kind = m.group(1)
        m = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
        if m:
            fields[kind + "." + m.group(1)] = int(m.group(2), 16)
    return fields


def main():
    aars = os.path.join(build, "aars" if mode == "main" else "test-aars")
    classes = os.path.join(build, "classes" if mode == "main" else "test-classes")
    libs = []
    for aar in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if aar.endswith(".aar"):
            unpack_classes(os.path.join(aars, aar), classes)
            if mode == "main":
                res = fixed_res(os.path.join(aars, aar), os.path.join(build, "aar", aar[:-4]))
                if res:
                    libs.append(res)
    if mode != "main":
        return
    gen = os.path.join(build, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(build, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(project, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
           "-A", os.path.join(project, "src/main/assets"), "-S", os.path.join(project, "src/main/res")]
    for res, _ in libs:
        cmd += ["-S", res]
    cmd += ["--extra-packages", ":".join(sorted({p for _, p in libs})), "-J", gen, "-F", apk]
    subprocess.run(cmd, check=True)
    app_r = os.path.join(gen, "com/obtabex/namuwiki/R.java")
    linked, committed = r_fields(app_r), r_fields(os.path.join(project, "src/main/java/com/obtabex/namuwiki/R.java"))
    # Resources no job uses (e.g. the google-services strings) are left out of res/: only ids both hold must agree.
    bad = ["%s: R.java 0x%08x, linked 0x%08x" % (k, v, linked[k])
           for k, v in sorted(committed.items()) if k in linked and linked[k] != v]
    if bad:
        sys.exit("resource ids differ from the committed R.java:\n  " + "\n  ".join(bad))
    os.remove(app_r)
    # Every library R holds the same table: one keeps it, the others inherit its fields (static field
    # lookup goes up the class chain), so javac compiles one table, not one per library.
    packages = sorted({p for _, p in libs})
    base = os.path.join(gen, packages[0].replace(".", "/"), "R.java")
    text = open(base, encoding="utf-8").read().replace("public static final class", "public static class")
    open(base, "w", encoding="utf-8").write(text)
    kinds = re.findall(r"public static class (\w+) \{", text)
    for package in packages[1:]:
        with open(os.path.join(gen, package.replace(".", "/"), "R.java"), "w", encoding="utf-8") as f:
            f.write("package %s;\n\npublic final class R {\n" % package)
            f.writelines("    public static final class %s extends %s.R.%s {}\n" % (k, packages[0], k) for k in kinds)
            f.write("}\n")
    config = os.path.join(build, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
                "android_custom_package=com.obtabex.namuwiki\n"
                % (apk, os.path.join(project, "src/main/AndroidManifest.xml"), os.path.join(project, "src/main/assets")))


main()
