#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks every AAR in target/aars, puts its classes
into target/classes, merges the libraries' manifests into target/AndroidManifest.xml and runs
Debian's aapt over the app's and the libraries' resources, giving R.java for every package and
target/resources.ap_ (with the assets) for Robolectric."""
import glob, os, re, shutil, subprocess, zipfile
import xml.etree.ElementTree as ET

ANDROID = "http://schemas.android.com/apk/res/android"
NAME = "{%s}name" % ANDROID
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ET.register_namespace("android", ANDROID)
ET.register_namespace("tools", "http://schemas.android.com/tools")


def patch(res):
    """aapt v1 rejects three aapt2-era forms in library resources; rewrite them."""
    for path in glob.glob(res + "/*/*.xml"):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<attr [^>]*name="android:[^>]*>',
                     lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), new)
        if "/layout" in path:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def main():
    shutil.rmtree("target/aar", ignore_errors=True)
    app = ET.parse("src/main/AndroidManifest.xml")
    package = app.getroot().get("package")
    application = app.getroot().find("application")
    components = {(c.tag, c.get(NAME)): c for c in application}
    res_dirs, packages = ["src/main/res"], []
    for aar in sorted(glob.glob("target/aars/*.aar")):
        out = "target/aar/" + os.path.basename(aar)[:-4]
        zipfile.ZipFile(aar).extractall(out)
        for jar in [out + "/classes.jar"] + glob.glob(out + "/libs/*.jar"):
            if os.path.exists(jar):
                zipfile.ZipFile(jar).extractall("target/classes")
        lib = ET.parse(out + "/AndroidManifest.xml").getroot()
        packages.append(lib.get("package"))
        for c in lib.findall("application/*"):
            key = (c.tag, c.get(NAME).replace("${applicationId}", package))
            if key in components:
                components[key].extend(m for m in c if m.get(NAME) not in
                                       {n.get(NAME) for n in components[key]})
            else:
                for e in c.iter():
                    for k, v in e.attrib.items():
                        e.set(k, v.replace("${applicationId}", package))
                components[key] = c
                application.append(c)
        if glob.glob(out + "/res/*/*"):
            patch(out + "/res")
            res_dirs.append(out + "/res")
    app.write("target/AndroidManifest.xml", encoding="utf-8", xml_declaration=True)
    os.makedirs("target/generated-sources/r", exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-I", FRAMEWORK,
               "-M", "target/AndroidManifest.xml", "-A", "src/main/assets",
               "--extra-packages", ":".join(p for p in packages if p != package),
               "-J", "target/generated-sources/r", "-F", "target/resources.ap_"]
    for res in res_dirs:
        command += ["-S", res]
    subprocess.run(command, check=True)


main()
