#!/usr/bin/env python3
"""Writes the placeholder images of data/images/: one solid colour each (plain PNG, zlib + struct)."""
import os, struct, sys, zlib

IMAGES = {
    # name: (width, height, RGB)
    "article1.png": (480, 270, (0xE5, 0x73, 0x73)),
    "article1-step1.png": (480, 270, (0xEF, 0x9A, 0x9A)),
    "article1-step2.png": (480, 270, (0xFF, 0xCD, 0xD2)),
    "article2.png": (480, 270, (0x64, 0xB5, 0xF6)),
    "article2-step1.png": (480, 270, (0x90, 0xCA, 0xF9)),
    "article3.png": (480, 270, (0x81, 0xC7, 0x84)),
    "article3-step1.png": (480, 270, (0xA5, 0xD6, 0xA7)),
    "article4.png": (480, 270, (0xFF, 0xB7, 0x4D)),
    "cat-greetings.png": (360, 360, (0xBA, 0x68, 0xC8)),
    "cat-food.png": (360, 360, (0xFF, 0x8A, 0x65)),
    "cat-travel.png": (360, 360, (0x4D, 0xB6, 0xAC)),
    "cat-numbers.png": (360, 360, (0x79, 0x86, 0xCB)),
    "cat-family.png": (360, 360, (0xF0, 0x62, 0x92)),
    "cat-verbs.png": (360, 360, (0xAE, 0xD5, 0x81)),
    "splash-promo.png": (600, 400, (0x26, 0xA6, 0x9A)),
    "group-languages.png": (480, 270, (0x5C, 0x6B, 0xC0)),
    "group-fitness.png": (480, 270, (0xEF, 0x53, 0x50)),
    "app-french-front.png": (240, 240, (0x30, 0x3F, 0x9F)),
    "app-french-back.png": (240, 240, (0x9F, 0xA8, 0xDA)),
    "app-spanish-front.png": (240, 240, (0xF5, 0x7C, 0x00)),
    "app-spanish-back.png": (240, 240, (0xFF, 0xCC, 0x80)),
    "app-aerobics-front.png": (240, 240, (0xC6, 0x28, 0x28)),
    "app-aerobics-back.png": (240, 240, (0xEF, 0x9A, 0x9A)),
    "app-keto-front.png": (240, 240, (0x38, 0x8E, 0x3C)),
    "app-keto-back.png": (240, 240, (0xA5, 0xD6, 0xA7)),
    "w-keto-diet-p.png": (480, 270, (0x66, 0xBB, 0x6A)),
}

def png(width, height, rgb):
    row = b"\x00" + bytes(rgb) * width
    raw = zlib.compress(row * height, 9)
    def chunk(kind, payload):
        return struct.pack(">I", len(payload)) + kind + payload + struct.pack(">I", zlib.crc32(kind + payload) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", raw) + chunk(b"IEND", b""))

out = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "data", "images")
os.makedirs(out, exist_ok=True)
for name, (w, h, rgb) in IMAGES.items():
    with open(os.path.join(out, name), "wb") as f:
        f.write(png(w, h, rgb))
print("wrote %d images to %s" % (len(IMAGES), out))
