#!/usr/bin/env python3
"""Keeps src/main/res in step with the committed R.java.

- Every drawable that the code or a layout names and that res/ lacks gets a plain
  placeholder: a small PNG of one solid colour; where a pair tells states apart
  (a chosen tab, the current page dot), the colours of the pair say which is which.
- values/public.xml pins every resource that res/ defines to R.java's id, and
  values/ids.xml declares every view id of R.java, so that aapt's table equals R.java.
Run it from the project's root after adding a resource: python3 .ci/pin-resources.py
"""
import os, re, struct, zlib, hashlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src/main/res")
RJAVA = os.path.join(ROOT, "src/main/java/cn/nornenor/toufangtong/R.java")


def r_ids():
    ids, cls = {}, None
    for line in open(RJAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            cls = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
        if m and cls != "styleable":
            ids.setdefault(cls, {})[m.group(1)] = int(m.group(2))
    return ids


def png(path, rgb, size=48):
    raw = b"".join(b"\0" + bytes(rgb) * size for _ in range(size))
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
    data += chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")
    open(path, "wb").write(data)


# Placeholders whose state must show: the chosen tab, the current dot, a checked box.
STATE_COLOURS = {
    "main_bottom_tab_home_normal": (248, 78, 78), "main_bottom_tab_cart_normal": (248, 78, 78),
    "main_bottom_tab_personal_normal": (248, 78, 78), "main_bottom_tab_home_focus": (144, 144, 144),
    "main_bottom_tab_cart_focus": (144, 144, 144), "main_bottom_tab_personal_focus": (144, 144, 144),
    "page_indicator_focused": (228, 57, 60), "page_indicator_unfocused": (210, 210, 210),
    "open_rule_select": (228, 57, 60), "open_rule_unselect": (210, 210, 210),
    "save_top_b": (228, 57, 60), "save_top_n": (210, 210, 210), "red_tip": (240, 40, 40),
    "sharesdk_unchecked": (210, 210, 210),
}


# Placeholders behind or beside a text get the size the art would have, so the text stays
# readable: a small dot behind a badge's count, icons well inside the height of their bar or row.
SIZES = {
    "red_tip": 12, "icon_share": 24, "save_top_b": 24, "save_top_n": 24, "ic_business_detail_shop": 24,
    "logo_qq": 24, "location_gps_icon": 20, "ic_common_droparrow": 16,
}


def colour(name):
    if name in STATE_COLOURS:
        return STATE_COLOURS[name]
    h = hashlib.md5(name.encode()).digest()
    # mid-range colours, so that white and black text both stay readable
    return tuple(60 + b % 150 for b in h[:3])


def referenced(kind):
    names = set()
    pat_java = re.compile(r"\bR\.%s\.(\w+)" % kind)
    pat_xml = re.compile(r"@%s/(\w+)" % kind)
    for base in ("src/main/java", "stubs/sdk", "src/main/res", "src/main"):
        top = os.path.join(ROOT, base)
        for d, _, files in os.walk(top):
            if base == "src/main" and d != top:
                continue
            for f in files:
                if f.endswith((".java", ".xml")) and f != "R.java" and f != "public.xml":
                    text = open(os.path.join(d, f), encoding="utf-8").read()
                    names |= set((pat_java if f.endswith(".java") else pat_xml).findall(text))
    return names


def defined():
    have = {}
    for d in os.listdir(RES):
        kind = d.split("-")[0]
        path = os.path.join(RES, d)
        if kind == "values":
            for f in os.listdir(path):
                if f in ("public.xml", "ids.xml"):
                    continue
                text = open(os.path.join(path, f), encoding="utf-8").read()
                for t, n in re.findall(r'<(string-array|string|color|dimen|style|attr|integer-array|array)\s+name="(\w+)"', text):
                    t = {"string-array": "array", "integer-array": "array"}.get(t, t)
                    have.setdefault(t, set()).add(n)
        else:
            for f in os.listdir(path):
                have.setdefault(kind, set()).add(f.split(".")[0])
    return have


def main():
    ids = r_ids()
    os.makedirs(os.path.join(RES, "drawable"), exist_ok=True)
    have = defined()
    for name in sorted(referenced("drawable") - have.get("drawable", set())):
        if name in ids.get("drawable", {}):
            png(os.path.join(RES, "drawable", name + ".png"), colour(name), SIZES.get(name, 48))
    have = defined()
    out = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for kind in sorted(ids):
        names = set(ids[kind]) if kind == "id" else have.get(kind, set())
        for name in sorted(names):
            if name in ids[kind]:
                out.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, ids[kind][name]))
    out.append("</resources>\n")
    open(os.path.join(RES, "values/public.xml"), "w", encoding="utf-8").write("\n".join(out))
    out = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    out += ['    <item type="id" name="%s" />' % n for n in sorted(ids["id"])]
    out.append("</resources>\n")
    open(os.path.join(RES, "values/ids.xml"), "w", encoding="utf-8").write("\n".join(out))
    missing = {k: sorted(n for n in referenced(k) if n in ids.get(k, {}) and n not in have.get(k, set()))
               for k in ("layout", "string", "color", "style", "array", "anim", "dimen", "raw")}
    for k, v in missing.items():
        if v:
            print("missing %s: %s" % (k, " ".join(v)))


main()
